package atws.impact.contractdetails3.config;

import atws.app.R;
import atws.impact.contractdetails3.sections.ContractDetailsGreeksFragment;
import atws.impact.contractdetails3.sections.ContractDetailsLegsFragment;
import atws.impact.contractdetails3.sections.ContractDetailsOptPerfDetailFragment;
import atws.shared.sectype.SecurityType;

import utils.LayoutParamsHolder;

/**
 * The sections the Impact contract details screen can show, known by their code names (the user's
 * section settings name them). A section without a fragment for a security type is not shown for
 * it.
 */
public enum ContractDetails3SectionDescriptor {
    LEGS("legs", ContractDetailsLegsFragment.class, R.layout.contract_details_3_legs),
    GREEKS("greeks", ContractDetailsGreeksFragment.class, R.layout.contract_details_3_greeks),
    OPTION_PERFORMANCE("opt_perf", ContractDetailsOptPerfDetailFragment.class, R.layout.contract_details_3_opt_perf_detail),
    UNKNOWN("", null, 0);

    /**
     * Where a section goes on the screen; this build has the main list only.
     */
    public enum SectionPosition {
        MAIN;

        /**
         * The container of its own the section goes in; null for the main list.
         */
        public Integer specificContainerId() {
            return null;
        }
    }

    private final String m_codeName;
    private final Class m_fragmentClass;
    private final int m_layoutResId;

    ContractDetails3SectionDescriptor(String codeName, Class fragmentClass, int layoutResId) {
        m_codeName = codeName;
        m_fragmentClass = fragmentClass;
        m_layoutResId = layoutResId;
    }

    public String codeName() {
        return m_codeName;
    }

    /**
     * The section with the code name; UNKNOWN (shows nothing) for a name this build has no section
     * for.
     */
    public static ContractDetails3SectionDescriptor resolveByCodeName(String codeName) {
        for (ContractDetails3SectionDescriptor d : values()) {
            if (d != UNKNOWN && d.m_codeName.equals(codeName)) {
                return d;
            }
        }
        return UNKNOWN;
    }

    public Class fragmentClass(SecurityType secType) {
        return m_fragmentClass;
    }

    public int layoutResId(SecurityType secType) {
        return m_layoutResId;
    }

    /**
     * A title of the section's own instead of the settings' default; null for none.
     */
    public String customTitle() {
        return null;
    }

    public String showMoreLinkTitle() {
        return null;
    }

    public boolean showHeader() {
        return this != UNKNOWN;
    }

    /**
     * The side margins of the section; null for the screen's default.
     */
    public LayoutParamsHolder sideMargins() {
        return null;
    }

    /**
     * The extra top margin of the section in pixels.
     */
    public int topMargin() {
        return 0;
    }

    public boolean needBottomSeparator() {
        return true;
    }
}
