/*
 * Generic web-app section fragment that links the fragment lifecycle to a
 * ContractDetailsSubscription. onAttachGuarded builds SectionFragmentLogic from the arguments, and
 * only after that does sectionData return a config. createSubscription, sectionName, the layout
 * choice and the header all depend on that config, so the subscription must not be created before
 * attach. The view is optionally wrapped in a separator wrapper and given margins, header views
 * are looked up after creation and filled on resume, and the instance is retained so its views can
 * be reused on recreation.
 */
package atws.impact.contractdetails3.sections.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.melneno.restapiwebapp.RestWebAppFragment;
import atws.app.R;
import atws.impact.contractdetails3.config.ContractDetails3SectionConfig;
import atws.impact.contractdetails3.sections.ContractDetailsSection;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.WebAppParams;

import control.Record;

import org.json.JSONException;

import v3.SectionContainer;

import app.orders.ui2.SectionFragmentLogic;

import melneno.WebAppType;

import l8.StringUtils;

/**
 * Web app section hosted in a contract details container. Its config comes from the fragment
 * arguments through SectionFragmentLogic, which is created in onAttachGuarded, so sectionData() is null
 * before attach.
 */
public class ContractDetailsWebappFragment<SubsT extends ContractDetailsSubscription> extends RestWebAppFragment<SubsT>
        implements ContractDetailsSection {

    /**
     * Set by setContainer; its title becomes the origin passed to openMoreUrl, and "" is used
     * while it is null.
     */
    private SectionContainer m_container;
    private TextView m_titleView;
    private TextView m_linkView;
    private ViewGroup m_sectionHeader;
    /**
     * Null when the config asks for no separator; kept across recreation because the instance is
     * retained.
     */
    ViewGroup m_wrapperContainer;
    /**
     * Last record passed to updateUiFromRecord; null until the first update.
     */
    private Record m_record;

    /**
     * Null before onAttachGuarded, which makes sectionData null as well.
     */
    private SectionFragmentLogic m_fragLogic;

    @Override
    public SubsT newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        // Subclasses override this with their own subscription type; the base builds a plain
        // ContractDetailsSubscription cast to SubsT.
        return (SubsT) new ContractDetailsSubscription(key, initData);
    }

    /**
     * Throws when called before attach or when the arguments carry no config, because the
     * subscription's web params come from config.toWebConfig().
     */
    @Override
    public SubsT createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        ContractDetails3SectionConfig sectionConfig = null;
        if (m_fragLogic != null) {
            sectionConfig = m_fragLogic.getConfig();
        }
        if (sectionConfig != null) {
            return newSubscriptionInstance(key, sectionConfig.toWebConfig());
        } else {
            throw new IllegalStateException("Section data was not found");
        }
    }

    @Override
    public void onAttachGuarded(Context activity) {
        super.onAttachGuarded(activity);
        m_fragLogic = new SectionFragmentLogic(getArguments());
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
        super.onCreateGuarded(savedInstanceState);
        // Retaining the instance keeps m_wrapperContainer and the other fields, which the
        // view-reuse branch in onCreateViewGuarded relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation within the same activity context, the views this retained instance already
        // built are returned as they are instead of inflating a second copy. The wrapper wins,
        // because it is what was returned the first time.
        if (savedInstanceState != null) {
            View contentView = m_wrapperContainer != null ? m_wrapperContainer : contentView();
            if (contentView != null && contentView.getContext() == inflater.getContext()) {
                return contentView;
            }
        }

        // With a wrapper, the web layout is inflated against the wrapper's cd_section area and
        // added to it here. Without one, it is inflated against the given container and returned
        // directly.
        ViewGroup rootWebViewContainer = null;
        m_wrapperContainer = ContractDetailsSection.createSectionWrapper(sectionData(), inflater, container);

        if (m_wrapperContainer != null) {
            rootWebViewContainer = m_wrapperContainer.findViewById(R.id.cd_section);
        }
        View fragContainer = super.onCreateViewGuarded(inflater, rootWebViewContainer != null ? rootWebViewContainer : container, savedInstanceState);
        if (rootWebViewContainer != null) {
            rootWebViewContainer.addView(fragContainer);
        }

        // Margins go on the web_app_container child inside the fragment view, not on the wrapper.
        updateMargins(fragContainer, sectionData(), R.id.web_app_container);

        return m_wrapperContainer != null ? m_wrapperContainer : fragContainer;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        updateHeader();
    }

    /**
     * Hides the header when the config disables it or the title is empty. Otherwise it sets the
     * title and shows the link only when there is link text; when there is none, the link view is
     * left untouched.
     */
    private void updateHeader() {
        ContractDetails3SectionConfig sectionDesc = sectionData();
        if (sectionDesc == null) {
            logger().err(".updateHeader section descriptor is null");
            return;
        }
        String title = sectionDesc.getTitle();
        if (!sectionDesc.isShowHeader()  || !StringUtils.isNotEmpty(title)) {
            BaseUIUtil.setVisible(m_sectionHeader, false);
        } else {
            if (m_titleView != null) {
                m_titleView.setText(title);
                BaseUIUtil.setVisible(m_titleView, true);
            }
            String linkTxt = sectionDesc.getMoreLinkTitle();
            boolean showLink = StringUtils.isNotEmpty(linkTxt);
            if (m_linkView != null && showLink) {
                m_linkView.setText(linkTxt);
                BaseUIUtil.setVisible(m_linkView, true);
                // The listener is set again on each resume and gets or creates the subscription at
                // click time.
                m_linkView.setOnClickListener(view -> {
                    String titleOfContainer = m_container != null ? m_container.title() : "";
                    getOrCreateSubscription().openMoreUrl(titleOfContainer);
                });
            }
            BaseUIUtil.setVisible(m_sectionHeader, true);
        }
    }

    public SectionContainer container() {
        return m_container;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_titleView = view.findViewById(R.id.section_title);
        m_linkView = view.findViewById(R.id.section_link);
        m_sectionHeader = view.findViewById(R.id.cd_section_header);
    }

    @Override
    public boolean isWebViewVScrollVisible() {
        return false;
    }

    @Override
    public boolean isWebViewHScrollVisible() {
        return false;
    }

    @Override
    public String loggerName() {
        return "ContractDetailsWebappFragment";
    }

    /**
     * Built once and cached. The counter comes from the fragment arguments, then from the activity
     * intent, and otherwise stays -1, in which case the key has no counter. The object id joins
     * the class name with sectionName, so a key built before attach ends with "_null".
     */
    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        if (m_subscriptionKey == null) {
            int counter = -1;
            Bundle extras = getArguments();
            if (extras != null) {
                counter = extras.getInt("atws.intent.counter", -1);
            }
            Activity activity = getActivityEarly();
            if (activity == null) {
                // A missing activity is only logged; the key is still built without the intent's
                // counter.
                logger().err(new IllegalStateException("MOBILEPLAT-8158: No activity for fragment key creation. Fragment: " + this));
            }
            if (counter == -1 && activity != null) {
                Intent intent = activity.getIntent();
                counter = intent.getIntExtra("atws.intent.counter", -1);
            }
            String objectId = getClass().getName() + "_" + sectionName();
            BaseSubscription.SubscriptionKey activityKey = createActivitySubscriptionKey();
            m_subscriptionKey = counter == -1
                    ? new BaseSubscription.SubscriptionKey(objectId, activityKey)
                    : new BaseSubscription.SubscriptionKey(objectId, activityKey, counter);
        }
        return m_subscriptionKey;
    }

    @Override
    public WebAppType webappType() {
        return WebAppType.RestApi_SSO;
    }

    /**
     * Integer.MIN_VALUE counts as unset, like null. For example, a config returning MIN_VALUE
     * falls back to web_driven_layout_cd_section.
     */
    @Override
    public int getWebDrivenLayout() {
        Integer layoutId = null;
        ContractDetails3SectionConfig sectionDesc = sectionData();
        if (sectionDesc != null) {
            layoutId = sectionDesc.getLayoutResId();
        }
        return layoutId != null && layoutId != Integer.MIN_VALUE ? layoutId : R.layout.web_driven_layout_cd_section;
    }

    @Override
    public String sectionName() {
        String name = null;
        ContractDetails3SectionConfig sectionDesc = sectionData();
        if (sectionDesc != null) {
            name = sectionDesc.getCodeName();
        }
        return name;
    }

    @Override
    public ContractDetails3SectionConfig sectionData() {
        return m_fragLogic != null ? m_fragLogic.getConfig() : null;
    }

    @Override
    public Record record() {
        return m_record;
    }

    @Override
    public void updateUiFromRecord(Record rec) {
        m_record = rec;
    }

    @Override
    public void setContainer(SectionContainer v3SectionContainer) {
        m_container = v3SectionContainer;
    }

    /**
     * Applied only when the view with the given id exists and is a ViewGroup; otherwise margins
     * are skipped silently.
     */
    public void updateMargins(View fragContainer, ContractDetails3SectionConfig sectionConfig, int id) {
        if (sectionConfig != null) {
            View webViewContainer = fragContainer.findViewById(id);
            if (webViewContainer instanceof ViewGroup) {
                ContractDetailsSection.applyMargins(webViewContainer, sectionConfig);
            }
        }
    }

    @Override
    public void sendMessageToWebApp(String data) {
        sendToWebApp(data);
    }

}
