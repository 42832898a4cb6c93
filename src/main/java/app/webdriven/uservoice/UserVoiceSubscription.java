/*
 * Web-app subscription for the UserVoice page. Its URL logic sets the relative URL, turns off
 * trading permissions, theme, locale and account parameters and the cached page, keeps SSO login,
 * the native header and in-app navigation, and appends a clientVersion parameter. Actions the URL
 * logic does not handle are checked for native_header, whose data is parsed on the UI thread by a
 * callback that sets the toolbar's left icon and refreshes the toolbar.
 */
package app.webdriven.uservoice;

import atws.activity.melneno.WebDrivenSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppInitLogic;
import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.activity.melneno.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AppBuildInfo;
import atws.shared.ui.TwsToolbar;
import atws.shared.web.WebAppParams;

import webapp.WebAppCallback;

import org.json.JSONObject;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.AppSettings;
import utils.Logger2;
import utils.UrlBuilder;

import melneno.RestWebAppType;

/**
 * Subscription for the UserVoice web app.
 */
public class UserVoiceSubscription extends RestWebAppSubscription {

    public WebDrivenSubscription.LeftIconType m_leftIconType;

    public UserVoiceSubscription(BaseSubscription.SubscriptionKey subscriptionKey, WebAppParams webAppParams) {
        super(subscriptionKey, webAppParams);
    }

    @Override
    public RestWebAppUrlLogic createUrlLogic() {
        WebAppParams initData = this.webAppConfig;
        // Missing init data is replaced with a fresh WebAppParams so the relative URL can still be
        // set on it.
        if (initData == null) {
            logger().warning(".newLogicInstance no webapp init data. New one created");
            initData = new WebAppParams();
        }

        initData.setRelUrl("userVoice");
        return new UserVoiceUrlLogic(initData);
    }

    public class UserVoiceUrlLogic extends RestWebAppInitLogic {

        public UserVoiceUrlLogic(WebAppParams initData) {
            // As an inner class it passes the enclosing subscription to the base logic.
            super(UserVoiceSubscription.this, RestWebAppType.CES_and_RATING2, initData);
        }

        @Override
        public boolean requireTradingPermissions() {
            return false;
        }

        @Override
        public boolean passThemeParams() {
            return false;
        }

        @Override
        public boolean useCachedPage() {
            return false;
        }

        @Override
        public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) throws URLComposeException {
            StringBuilder builder = super.composeURL(ssoParams);
            // The value is Android, then Nightly or Prod by build type, then the app's version
            // name, joined with slashes, e.g. Android/Prod/ followed by the version name.
            UrlBuilder.appendParam(builder, "clientVersion",
                    "Android" + "/" + (AppBuildInfo.isNightly() ?  "Nightly" : "Prod") + "/" + AppSettings.getInstance().versionName());
            return builder;
        }

        @Override
        public boolean showNativeHeader() {
            return true;
        }

        @Override
        public boolean passLocaleParams() {
            return false;
        }

        @Override
        public boolean allowNavigationInside() {
            return true;
        }

        @Override
        public boolean useSsoLogin() {
            return true;
        }

        @Override
        public boolean openExternalLinksInApp() {
            return false;
        }

        @Override
        public boolean passAccountParams() {
            return false;
        }
    }

    public boolean isCloseIcon() {
        return m_leftIconType == WebDrivenSubscription.LeftIconType.CLOSE;
    }

    @Override
    public String loggerName() {
        return "UserVoiceSubscription";
    }

    @Override
    public String processAction(JSONObject data, String action) {
        // Actions handled by the URL logic stop here; every path in this method returns null.
        boolean handled = isHandledByUrlLogic(action);
        if (handled) {
            return null;
        }

        if (Logger2.isEqual("native_header", action)) {
            // Parsing is moved to the UI thread because the callback it reaches changes the
            // toolbar.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    handleNativeHeader(data);
                }
            });
        }
        return null;
    }

    private void handleNativeHeader(JSONObject data) {
	    webAppCallback.parseHeader(data);
    }

    // Updates the toolbar's navigation icon from the header sent by the web app
    public final WebAppCallback webAppCallback = new WebAppCallback() {
        @Override
        public void onHeaderData(String name, String data, String reference) {
            super.onHeaderData(name, data, reference);
		    // A null icon type from getByCodeName falls back to the back arrow; isCloseIcon reads
		    // the same field later.
		    m_leftIconType = WebDrivenSubscription.LeftIconType.getByCodeName(reference);
		    setNavDrawable(m_leftIconType != null ? m_leftIconType.navDrawable() : TwsToolbar.NavDefaultDrawable.BACK);
		    refreshToolbar();
	    }
    };
}
