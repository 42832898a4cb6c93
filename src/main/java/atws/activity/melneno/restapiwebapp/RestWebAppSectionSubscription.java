/*
 * Loads the REST web app for one contract details section, with its URL built from the section's
 * persisted settings and the contract record. Subscribing calls the URL logic's load, and
 * unsubscribing destroys the URL logic and resets the state. The pageReady flag records whether
 * the last load worked: a "loaded" request sets it, and a web app error clears it and shows the
 * error in the consumer view. The section view reads this flag to decide whether to show its "show
 * more" link. Loading waits in canLoad until the section is visible, a conid has been set and a
 * URL exists.
 */
package atws.activity.melneno.restapiwebapp;

import android.app.Activity;
import android.content.Intent;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.WebAppView;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.persistent.PersistentSettings;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.util.ActivityResults;
import atws.shared.web.WebAppParams;

import webapp.section.CdSectionWebAppSubscription;

import control.Record;

import atws.shared.dialogs.NavigationHolder;

import org.json.JSONException;
import org.json.JSONObject;

import l8.StringUtils;

import urllogic.BaseSectionUrlLogic;

import utils.AppSettings;
import utils.Logger2;

import melneno.WebAppRequest;
import melneno.WebDrivenCommand;
import melneno.WebDrivenPage;

import app.performance.PerformanceDetailsWebViewWrapper;

/**
 * Prepares and loads the REST web app of a Contract Details section for a conid.
 */
public class RestWebAppSectionSubscription extends CdSectionWebAppSubscription {
    /**
     * Settings for this section, which give the subscription key, the URLs and the page name.
     */
    public final PersistentSettings source;
    public final Record record;
    /**
     * Created once in the constructor and kept for the subscription's lifetime, so a subscribe
     * after an unsubscribe loads through the destroyed instance again.
     */
    public final SectionUrlLogic urlLogic;
    /**
     * Written by setVisible and checked by canLoad, so a hidden section never loads.
     */
    public boolean visible;
    /**
     * Null until setConId is called, and canLoad blocks loading while it is null.
     */
    public Integer conId;
    /**
     * Starts true, so the page counts as ready before any error has been reported.
     */
    public boolean pageReady = true;
    /**
     * As an inner class it reads the outer getConId on every conid() call, so a conid set after
     * construction is still used.
     */
    public class SectionUrlLogic extends BaseSectionUrlLogic {
        public SectionUrlLogic(WebAppParams params, WebAppHost barrier) { super(params, barrier); }

        @Override
        public boolean isSectionMode() { return true; }
        @Override
        public Integer conid() { return getConId(); }

        @Override
        public RestWebAppUrlLogic.UrlParamInjectMethod getUrlParamInjectMethod() { return RestWebAppUrlLogic.UrlParamInjectMethod.REPLACE; }
    }

    /**
     * The params get whatever getConId returns at this point, which is null unless setConId was
     * called earlier; the URL logic reads the conid later through conid().
     */
    public RestWebAppSectionSubscription(PersistentSettings source, boolean visible, Record record) {
        super(source.key());
        this.source = source;
        this.visible = visible;
        this.record = record;
        final PersistentSettings.UrlHolder urls = source.urls();
        WebAppParams params = new WebAppParams().setRelUrl(urls.relativeUrl()).setConid(getConId())
                .setTradingIneligibilityReasons(record.getTradingIneligibilityReasons());

        // In dev mode, a non-empty custom URL from the registry replaces the settings' base URL
        // and also turns off SSO authentication; otherwise the settings' base URL is used.
        String customUrl = PersistentSettings2.registry.customWebAppUrl();
        if (AppSettings.getInstance().isDevMode() && StringUtils.isNotEmpty(customUrl)) {
            params.setBaseUrl(customUrl);
            params.setSkipSsoAuthentication(true);
            Logger2.warning("RestWebAppSectionSubscription: is using custom URL, it will skip SSO authentication");
        } else {
            params.setBaseUrl(urls.baseUrl());
        }
        this.urlLogic = createUrlLogic(params);
    }

    @Override
    public boolean handleWebAppRequest(WebAppRequest webAppRequest) {
        // The flag is set before the superclass handles the request, so anything that reacts to
        // the request already sees the page as ready.
        if (webAppRequest.isLoaded()) {
            this.pageReady = true;
        }
        boolean handled = super.handleWebAppRequest(webAppRequest);
        // Progress is updated only when the superclass handled the request.
        if (handled) {
            WebDrivenSubscription.updateProgress(true, consumer());
        }
        return handled;
    }

    @Override
    public boolean onWebAppError(int errorCode, String description) {
        // The flag is cleared even when no consumer exists, so "show more" stays hidden after any
        // error.
        this.pageReady = false;
        // The consumer is cast to the performance wrapper type; false tells the caller that no
        // view showed the error.
        PerformanceDetailsWebViewWrapper consumer = (PerformanceDetailsWebViewWrapper) consumer();
        if (consumer == null) {
            Logger2.err("RestWebAppSectionSubscription.onSsoRequestFailed: no consumer found");
            return false;
        }
        WebAppView.showLoadResult(errorCode, description, consumer);
        return true;
    }

    @Override
    public void requestInitData() {
        // do nothing
    }

    @Override
    public String webAppPage() { return source.pageName() + ".html"; }

    public Integer getConId() { return conId; }

    public void setConId(Integer conId) {
        this.conId = conId;
    }

    public SectionUrlLogic createUrlLogic(WebAppParams webParams) {
        return new SectionUrlLogic(webParams, this);
    }

    public boolean isPageReady() {
        return pageReady;
    }

    public void openMoreUrl(String title) {
        Activity act = activity();
        // A destroyed activity cannot start a new one, so this case is only logged.
        if (act != null && !act.isDestroyed()) {
            String relUrl = source.urls().moreUrl();
            Integer cid = getConId();
            logger().log(String.format("RestWebAppSectionSubscription.openMoreUrl %s (%s)", relUrl, cid));
            // createIntent can return null, and that case is logged below instead of being
            // started.
            Intent i =  NavigationHolder.getOrderNavigation().createIntent(act, relUrl, cid, record.symbol(), record.getTradingIneligibilityReasons(), title, "CD", null);
            if (i != null) {
                act.startActivityForResult(i, ActivityResults.WEB_APP_REQUEST);
            } else {
                logger().err(".openMoreUrl: can't start new activity, FUNDAMENTALS webapp descriptor is missing.");
            }
        } else {
            logger().err(".openMoreUrl: activity is null OR already destroyed");
        }
    }

    /**
     * The expanded state is also updated, so the superclass reacts to the same value.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        onExpandedChanged(visible);
    }

    @Override
    public WebDrivenPage webDrivenPage() {
        return null;
    }

    @Override
    public WebDrivenCommand.Type commandType() {
        return WebDrivenCommand.Type.FUNDUMENTALS;
    }

    @Override
    public BaseSubscription.SurvivalLevel getSurvivalLevel() { return BaseSubscription.SurvivalLevel.UNSUBSCRIBE_ON_DISCONNECT; }

    @Override
    public void onSubscribeImpl() {
        Logger2.debug(toString() + ".onSubscribeImpl", true);
        // Loading happens only on subscribe, and canLoad decides whether the page actually loads.
        urlLogic.load();
    }

    @Override
    public void unsubscribe() {
        Logger2.debug("RestWebAppSectionSubscription.unsubscribe", true);
        // The URL logic is destroyed before the state is reset, and the field keeps its instance
        // for a later subscribe.
        urlLogic.destroy();
        resetState(true);
    }

    @Override
    public String loggerName() { return "RestWebAppSectionSubscription"; }

    @Override
    public String toString() { return getClass().getSimpleName() + ":" + source.key() + ";conidForURL=" + getConId(); }

    @Override
    public boolean canLoad() {
        // For example, a visible section with conid 8314 but an empty getUrl() returns false, and
        // so does any section whose conid is still null.
        return super.canLoad() && visible && getConId() != null && !StringUtils.isEmpty(getUrl());
    }

    @Override
    public String processAction(JSONObject payload, String actionType) throws JSONException {
        // An action taken by the URL logic returns null, so the superclass never processes it.
        if (urlLogic.interceptAction(actionType, consumer()))
            return null;
        return super.processAction(payload, actionType);
    }

    @Override
    public void openUrl(String page, String use2Mode) {
        // the requested page is the one already loaded
        if (Logger2.areEqual(getUrl(), page)) {
            return;
        }
        super.openUrl(page, use2Mode);
    }

    @Override
    public String storageKey() {
        // The key is appended so that each section has its own storage entry.
        return super.storageKey() + "_" + key;
    }
}
