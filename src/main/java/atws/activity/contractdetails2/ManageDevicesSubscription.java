package atws.activity.contractdetails2;

import android.view.View;
import android.view.ViewGroup;

import app.performance.PerformanceDetailsWebViewWrapper;

import atws.app.R;
import atws.shared.sectype.ContractDescription2;
import atws.shared.util.BaseUIUtil;

import control.Record;

import melneno.WebAppType;

import mktdata.BondFlagsList;

/**
 * A contract details section whose content is a web app (the base of RestWebAppSectionView): its
 * row holds the section's web view (sectionWebApp, inflated from the web layout given), in which
 * the section's web-app subscription loads its page; the section's data comes from the web app,
 * not from the record. The web view is built once (initView): when the section first shows, or at
 * once by an embedded section, which shows no header of its own.
 */
public abstract class ManageDevicesSubscription extends BaseCdSectionWrapper {
    private final int m_webLayoutId;
    private PerformanceDetailsWebViewWrapper m_sectionWebApp;

    protected ManageDevicesSubscription(String key, ViewGroup parent, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription,
                                        int webLayoutId, String title) {
        super(key, parent, callbacks, contractDescription, R.layout.cd_web_section, title);
        m_webLayoutId = webLayoutId;
    }

    /** The section's data from its web app. */
    public abstract void onData(Object data);

    /** The kind of web app the section shows. */
    public WebAppType webAppType() {
        return WebAppType.RestApi;
    }

    /** Hook: the contract's id for the web app's address became known (null: it has none); nothing by default. */
    public void onConIdReceived(Integer conId) {
    }

    /** The section's web view; null until initView built it. */
    public PerformanceDetailsWebViewWrapper sectionWebApp() {
        return m_sectionWebApp;
    }

    /** An embedded section shows its web app without a header. */
    public boolean isEmbedded() {
        return false;
    }

    /** Builds the section's web view once, in its row, and returns the section view (its header and row). */
    public View createContentView(String contentTag) {
        if (m_sectionWebApp == null) {
            rowView().setTag(contentTag);
            m_sectionWebApp = new PerformanceDetailsWebViewWrapper(rowView(), callbacks().activity(), webAppType(), m_webLayoutId) {
            };
        }
        return sectionView();
    }

    /** Builds the section's web view (createContentView) and sets up its header. */
    public void initView() {
        createContentView(sectionId());
        BaseUIUtil.setVisible(titleView(), !isEmbedded());
        updateTitle();
        updateExpandIcon(isExpanded());
    }

    /** Hook: the section's header title is set up; nothing by default. */
    public void updateTitle() {
    }

    /** Hook: the expand icon shows whether the section is expanded; nothing by default. */
    public void updateExpandIcon(boolean expanded) {
    }

    /** The section shows or is hidden; when it first shows its web view is built. */
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible && m_sectionWebApp == null) {
            initView();
        }
        setSectionVisible(isVisible);
    }

    /** The section shows its web app, not fields of the record. */
    @Override
    public BondFlagsList sectionFlags() {
        return new BondFlagsList();
    }

    @Override
    protected void onRecordUpdate(Record rec) {
    }
}
