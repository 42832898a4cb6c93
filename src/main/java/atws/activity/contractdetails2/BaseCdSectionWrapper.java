package atws.activity.contractdetails2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings;
import atws.shared.sectype.ContractDescription2;
import atws.shared.sectype.SecurityType;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.BondFlagsList;

/**
 * One section of the contract details screen: a header (title, an extra header view of the
 * section's own, an expand icon), the section's row (its layout) and, for expandable sections, a
 * table shown while expanded. Its data comes from the section's FlagsController, which listens to
 * the record for sectionFlags() and calls onRecordUpdate.
 */
public abstract class BaseCdSectionWrapper {
    private final String m_key;
    private final ContractDetailsCallbacks m_callbacks;
    private final ContractDescription2 m_contractDescription;
    private final View m_sectionView;
    private final View m_rowView;
    private final ViewGroup m_tableContainer;
    private final View m_expandIcon;
    private FlagsController m_flagsController;
    private boolean m_expandable = true;
    private boolean m_expanded;
    private boolean m_initialized;

    protected BaseCdSectionWrapper(String key, ViewGroup root, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription,
                                   int layoutResId, int titleResId) {
        this(key, root, callbacks, contractDescription, layoutResId, titleResId == 0 ? "" : root.getContext().getString(titleResId));
    }

    /** A section with the title as text (e.g. one the server describes). */
    protected BaseCdSectionWrapper(String key, ViewGroup root, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription,
                                   int layoutResId, String title) {
        m_key = key;
        m_callbacks = callbacks;
        m_contractDescription = contractDescription;
        m_sectionView = createSectionView(title == null ? "" : title);
        m_rowView = LayoutInflater.from(root.getContext()).inflate(layoutResId, (ViewGroup) m_sectionView.findViewById(R.id.sectionContent), false);
        ((ViewGroup) m_sectionView.findViewById(R.id.sectionContent)).addView(m_rowView);
        m_tableContainer = m_sectionView.findViewById(R.id.sectionTable);
        m_expandIcon = m_sectionView.findViewById(R.id.sectionExpandIcon);
        m_sectionView.findViewById(R.id.sectionHeader).setOnClickListener(v -> toggleExpanded());
        root.addView(m_sectionView);
        onDataReady(null);
        onViewCreated();
    }

    /** The section view: a header with the title and a container for a header view of the section's own. */
    public View createSectionView(String title) {
        View view = LayoutInflater.from(m_callbacks.activity()).inflate(R.layout.cd_section, null, false);
        ((TextView) view.findViewById(R.id.sectionTitle)).setText(title);
        return view;
    }

    public String sectionId() {
        return m_key;
    }

    public ContractDetailsCallbacks callbacks() {
        return m_callbacks;
    }

    public ContractDescription2 contractDescription() {
        return m_contractDescription;
    }

    public View rowView() {
        return m_rowView;
    }

    public View sectionView() {
        return m_sectionView;
    }

    /** The section's header (its title). */
    public View titleView() {
        return m_sectionView.findViewById(R.id.sectionHeader);
    }

    /** The container of the section's row. */
    public ViewGroup contentContainer() {
        return m_sectionView.findViewById(R.id.sectionContent);
    }

    /** Shows the section, or hides it (hideSection). */
    public void setSectionVisible(boolean visible) {
        if (visible) {
            BaseUIUtil.setVisible(m_sectionView, true);
        } else {
            hideSection();
        }
    }

    /** Hides the whole section. */
    public void hideSection() {
        BaseUIUtil.setVisible(m_sectionView, false);
    }

    /** Where the expanded table of the section goes. */
    public ViewGroup tableContainer() {
        return m_tableContainer;
    }

    /** The data controller of the section: the screen's subscription's for the section's id (getOrCreateSection). */
    public FlagsController flagsController() {
        if (m_flagsController == null) {
            m_flagsController = ((BaseContractDetailsSubscription) m_callbacks.getSubscription()).getOrCreateSection(m_callbacks.activity(), m_key);
            m_flagsController.setSection(this);
        }
        return m_flagsController;
    }

    public boolean isInitialized() {
        return m_initialized;
    }

    /** The security type of the contract is known: the section is set up for it and shown. */
    void initSecType(SecurityType productType) {
        m_initialized = true;
        BaseUIUtil.setVisible(m_rowView, true);
    }

    public boolean isExpanded() {
        return m_expanded;
    }

    public void setExpandable(boolean expandable) {
        m_expandable = expandable;
        BaseUIUtil.setVisible(m_expandIcon, expandable);
        if (!expandable && m_expanded) {
            toggleExpanded();
        }
    }

    private void toggleExpanded() {
        if (!m_expandable && !m_expanded) {
            return;
        }
        m_expanded = !m_expanded;
        BaseUIUtil.setVisible(m_tableContainer, m_expanded);
        m_expandIcon.setRotation(m_expanded ? 180 : 0);
        if (m_flagsController != null) {
            // An expanded section asks for more fields (sectionFlags).
            m_flagsController.requestUpdate(true);
        }
        Record record = m_callbacks.record();
        if (record != null) {
            onRecordUpdate(record);
        }
    }

    /** The record's fields that the section shows; none by default (e.g. a section of links). */
    public BondFlagsList sectionFlags() {
        return new BondFlagsList();
    }

    /** The record has new data of the section's flags (on the UI thread); nothing by default. */
    protected void onRecordUpdate(Record rec) {
    }

    /** Hook: the section's data is ready (the contract's description); nothing by default. */
    public void onDataReady(Object dataObject) {
    }

    /** Hook: the section's views were created; nothing by default. */
    public void onViewCreated() {
    }

    /** The section goes away: its view no longer takes its controller's data (the screen's subscription removes the controllers of sections it no longer shows). */
    public void destroy() {
        if (m_flagsController != null) {
            m_flagsController.setSection(null);
        }
    }
}
