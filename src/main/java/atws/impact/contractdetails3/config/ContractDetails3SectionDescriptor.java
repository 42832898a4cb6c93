package atws.impact.contractdetails3.config;

import atws.app.R;
import atws.impact.contractdetails3.sections.ContractDetails3OrdersFragment;
import atws.impact.contractdetails3.sections.ContractDetailsGreeksFragment;
import atws.impact.contractdetails3.sections.ContractDetailsLegsFragment;
import atws.impact.contractdetails3.sections.ContractDetailsOptPerfDetailFragment;
import atws.impact.contractdetails3.sections.ContractDetailsUnderlyingFragment;
import atws.impact.contractdetails3.sections.MarketDataFragment;
import atws.impact.contractdetails3.sections.MarketOptDataFragment;
import atws.shared.sectype.SecurityType;

import android.os.Bundle;

import app.orders.ui2.SectionFragmentLogic;

import atws.activity.contractdetails.ContractDetailsData;
import atws.shared.persistent.PersistentSettings;

import control.AppType;
import control.Record;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Stream;

import utils.LayoutParamsHolder;

/**
 * The sections the Impact contract details screen can show, known by their code names (the user's
 * section settings name them). A section without a fragment for a security type is not shown for
 * it.
 */
public enum ContractDetails3SectionDescriptor {
    /** The fragments' own layouts; each hides itself for the types it doesn't serve. */
    MKT_DATA("mkt_data", MarketDataFragment.class, R.layout.contract_details_3_mkt_data),
    OPT_MKT_DATA("opt_mkt_data", MarketOptDataFragment.class, R.layout.contract_details_3_mkt_data_option),
    /** The derivative's underlying (derivatives only: other types have none). */
    UNDERLYING("underlying", ContractDetailsUnderlyingFragment.class, R.layout.contract_details_3_underlying),
    /** The account's working orders of the contract; hides itself without any. */
    LIVE_ORDERS("live_orders", ContractDetails3OrdersFragment.class, R.layout.contract_details_3_live_orders),
    /** A combo's legs (combos only). */
    LEGS("legs", ContractDetailsLegsFragment.class, R.layout.contract_details_3_legs),
    /** The greeks and the option performance (options and futures options only). */
    GREEKS("greeks", ContractDetailsGreeksFragment.class, R.layout.contract_details_3_greeks),
    OPTION_PERFORMANCE("opt_perf", ContractDetailsOptPerfDetailFragment.class, R.layout.contract_details_3_opt_perf_detail),
    /** The GlobalTrader section that shows whenever the record names a group type; no fragment of this build fills it. */
    GT_MONOLITH("gt_monolith", null, 0),
    UNKNOWN("", null, 0);

    /**
     * Where a section goes on the screen; this build has the main list only.
     */
    public enum SectionPosition {
        MAIN, MAIN_TOP;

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
        if (this == UNDERLYING && !SecurityType.isDerivative(secType) || this == LEGS && !SecurityType.isBagType(secType)
                || (this == GREEKS || this == OPTION_PERFORMANCE) && !SecurityType.isOptionOrFop(secType)) {
            return null;
        }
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

    /**
     * The configs of the sections shown at the position for the record: every section of this build
     * goes in the main list; one without a fragment for the security type is left out.
     */
    public static Stream<ContractDetails3SectionConfig> descriptors(AppType appType, Record record, SecurityType secType, SectionPosition position) {
        if (position != SectionPosition.MAIN) {
            return Stream.empty();
        }
        return Arrays.stream(values())
                .filter(d -> d != UNKNOWN)
                .map(d -> ContractDetails3SectionConfig.create(new PersistentSettings(d.codeName(), null, true, false, null), record, secType, position))
                .filter(Objects::nonNull);
    }

    /**
     * The tag of a section's fragment: its code name, the name showSection and the record's
     * subsections use.
     */
    public static String fragmentTagName(SectionPosition position, ContractDetails3SectionConfig config) {
        return config.getCodeName();
    }

    /**
     * The arguments of a section's fragment: the screen's contract (with its conidExchange, which
     * the market data section hands on to the dividends screen) and the section's config.
     */
    public static Bundle prepareFragmentBundle(ContractDetails3SectionConfig config, ContractDetailsData cdData) {
        Bundle bundle = cdData.toBundle();
        bundle.putString("atws.activity.conidExchange", cdData.getConid().key());
        bundle.putSerializable(SectionFragmentLogic.SECTION_CONFIG, config);
        return bundle;
    }
}
