/*
 * A contract details section view that hosts a REST web app. It finds its subscription through the
 * screen's contract details subscription, using the section's settings. It keeps that
 * subscription's visibility in step with the section, subscribes it when the section is shown, and
 * adds a header link that opens the settings' "more" URL. The link is shown only while the section
 * is visible and expanded, a "more" URL is set, and the subscription reports its page ready.
 */
package atws.activity.melneno.restapiwebapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.contractdetails2.BaseContractDetailsSubscription;
import atws.activity.contractdetails2.ContractDetailsCallbacks;
import atws.activity.contractdetails2.ManageDevicesSubscription;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.PersistentSettings;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.ContractDescription2;

import control.Record;

import l8.StringUtils;

import melneno.WebAppType;

/**
 * Views for the Web Driven Section
 */
public class RestWebAppSectionView extends ManageDevicesSubscription {
    /**
     * Created in createContentView, so it is null before the content view exists.
     */
    public TextView showMoreLink;
    public final PersistentSettings source;

    public RestWebAppSectionView(PersistentSettings source, ViewGroup parent, ContractDetailsCallbacks callbacks, ContractDescription2 contractDescription, int permission) {
        // The section title comes from the settings' title resource, resolved through the parent's
        // context.
        super(source.key(), parent, callbacks, contractDescription, permission, parent.getContext().getString(source.titleResId()));
        this.source = source;
    }

    @Override
    public void onData(Object data) {}

    public RestWebAppSectionSubscription createSubscription(PersistentSettings source, boolean visible, Record record) {
        return new RestWebAppSectionSubscription(source, visible, record);
    }

    @Override
    public WebAppType webAppType() { return WebAppType.RestApi_SSO; }

    @Override
    public void onConIdReceived(Integer conId) {
        // Only a null conid triggers an update, which treats the section as visible.
        if (conId == null) {
            updateShowMoreVisibility(true);
        }
    }

    public RestWebAppSectionSubscription findSubscription() {
        // The screen's subscription must be a BaseContractDetailsSubscription, and the lookup by
        // settings can return null.
        return ((BaseContractDetailsSubscription) callbacks().getSubscription()).getRestApiSection(source);
    }

    public void reloadWebApp(boolean force) {
        // The reload happens only when forced and a section web app exists.
        if (sectionWebApp() != null && force) {
            sectionWebApp().webAppProcessor().reload();
        }
    }

    public final void onShowMoreClicked(View v) {
        RestWebAppSectionSubscription sub = findSubscription();
        if (sub != null) {
            // The screen's header title becomes the title of the opened page.
            sub.openMoreUrl(callbacks().headerTitle().toString());
        }
    }

    public final RestWebAppSectionSubscription setSubscriptionVisible(boolean visible) {
        RestWebAppSectionSubscription sub = findSubscription();
        if (sub != null) {
            sub.setVisible(visible);
        }
        return sub;
    }

    @Override
    public View createContentView(String contentTag) {
        View sectionContentView = super.createContentView(contentTag);
        // adds the hidden "show more" link to the section header
        ViewGroup container0 = (ViewGroup)sectionContentView.findViewById(R.id.sectionTitleExtraContainer);
        LayoutInflater inflater = LayoutInflater.from(sectionContentView.getContext());
        // With a root given, inflate attaches the header extra layout to the container and returns
        // the container, so the link is found inside it.
        View sectionHeaderExtraView = inflater.inflate(R.layout.reuters_section_extra_header, container0);
        TextView showMoreLink0 = (TextView)sectionHeaderExtraView.findViewById(R.id.show_more_link);
        // The link stays hidden until updateShowMoreVisibility finds that all its conditions are
        // met.
        showMoreLink0.setVisibility(View.GONE);
        this.showMoreLink = showMoreLink0;
        this.showMoreLink.setOnClickListener(v -> onShowMoreClicked(v));
        return sectionContentView;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Visibility is set before subscribing, so canLoad already sees the section as visible
        // when subscribe loads.
        BaseSubscription sub = setSubscriptionVisible(isVisible);
        if (isVisible && sub != null && !sub.subscribed()) {
            sub.subscribe();
        }
        updateShowMoreVisibility(isVisible);
    }

    public final void updateShowMoreVisibility(boolean sectionIsVisible) {
        RestWebAppSectionSubscription sub = findSubscription();
        if (sub != null) {
            // For example, a visible section that is collapsed, or one whose page failed with an
            // error, keeps the link hidden; without a subscription the link is left unchanged.
            boolean visible = sectionIsVisible && isExpanded() && StringUtils.isNotEmpty(source.urls().moreUrl()) && sub.isPageReady();
            // wait until WebApp signals valid page
            BaseUIUtil.setVisible(showMoreLink, visible);
        }
    }
}
