/*
 * Defines a contract-details news section shown as an embedded, non-expandable web-app view, whose
 * title and expand-icon updates are no-ops. Its subscription is created through
 * createSubscription, is always constructed as expanded and supplies URL logic tagged "CD" in
 * section mode. When the expanded state changes, the subscription makes the "lasthot" section
 * visible and shows or hides the host web view's content.
 */
package atws.activity.contractdetails2;

import android.view.View;
import android.view.ViewGroup;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.restapiwebapp.RestWebAppSectionSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppSectionView;
import atws.shared.persistent.PersistentSettings;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.WebAppParams;

import atws.shared.sectype.ContractDescription2;

import control.Record;

import app.performance.PerformanceDetailsWebViewWrapper;

import melneno.WebAppType;

public class HotNewsWebAppSection extends RestWebAppSectionView {
    public HotNewsWebAppSection(PersistentSettings setting, ViewGroup parent, ContractDetailsCallbacks uiListener, ContractDescription2 description, int layoutId) {
        super(setting, parent, uiListener, description, layoutId);
        setExpandable(false);
        // initView runs after setExpandable(false), so the view is built already non-expandable.
        initView();
    }

    @Override
    public WebAppType webAppType() {
        return WebAppType.RestApi_SSO;
    }

    @Override
    public HotNewsSubscription createSubscription(PersistentSettings persistentSetting, boolean expanded, Record record) {
        return new HotNewsSubscription(persistentSetting, record);
    }

    @Override
    public boolean isEmbedded() {
        return true;
    }

    @Override
    public void updateTitle() {
        // nothing to do
    }

    @Override
    public void updateExpandIcon(boolean expanded) {
        // nothing to do
    }


    public static class HotNewsSubscription extends RestWebAppSectionSubscription {
        public HotNewsSubscription(PersistentSettings setting, Record record) {
            // The true passed here starts the subscription as expanded, regardless of the view's
            // state.
            super(setting, true, record);
        }

        /**
         * The "lasthot" section is always made visible; only the host's content view follows the
         * expanded flag, VISIBLE when true and GONE when false. Both steps are skipped when the
         * activity or host view is absent.
         */
        @Override
        public void onExpandedChanged(boolean expanded) {
            ContractDetailsActivity2 activity = (ContractDetailsActivity2) activity();
            if (activity != null) {
                BaseCdSectionWrapper section = activity.getSection("lasthot");
                if (section != null) {
                    BaseUIUtil.setVisible(section.sectionView(), true);
                }
            }

            // The host view is expected to be a PerformanceDetailsWebViewWrapper; any other type
            // throws ClassCastException here.
            PerformanceDetailsWebViewWrapper w = (PerformanceDetailsWebViewWrapper) hostView();
            if (w != null) {
                int visibility = expanded ? View.VISIBLE : View.GONE;
                w.contentView().setVisibility(visibility);
            }
        }

        @Override
        public SectionUrlLogic createUrlLogic(WebAppParams params) {
            return new CdHotNewsSectionItem(params, this);
        }

        @Override
        public String loggerName() {
            return "HotNewsWebAppSectionSubscription";
        }

        public class CdHotNewsSectionItem extends SectionUrlLogic {
            public CdHotNewsSectionItem(WebAppParams webAppParams, WebAppHost sub) {
                super(webAppParams, sub);
            }

            @Override
            public String sourceTag() {
                return "CD";
            }

            @Override
            public boolean isSectionMode() {
                return true;
            }
        }
    }
}
