package atws.activity.melneno.restapiwebapp;

import android.app.Activity;
import android.text.TextUtils;

import account.Account;

import atws.activity.melneno.WebAppHost;
import atws.activity.melneno.WebAppView;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.activity.login.LocaleProvider;
import atws.shared.web.WebAppParams;

import java.util.Map;

import l8.StringUtils;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.Logger2;
import utils.UrlBuilder;

import melneno.WebAppRequest;

/**
 * Composes the URL of a Rest Web App from its initialization data (base url, relative url, url
 * parameter, placeholders, SSO parameters) and hands it to the host to load. Subclasses tell
 * how the page is shown and which parameters it takes.
 */
public abstract class RestWebAppUrlLogic {

    /** Error code reported to the host when the URL can't be composed or SSO fails. */
    public static final int URL_ERROR_CODE = 300;

    /**
     * How the url parameter goes into the URL: in place of the placeholders of the template, or
     * appended to the path.
     */
    public enum UrlParamInjectMethod { REPLACE, APPEND }

    /**
     * The URL can't be composed from the initialization data.
     */
    public static class URLComposeException extends Exception {
        public URLComposeException(String message) {
            super(message);
        }
    }

    public final WebAppHost host;
    public WebAppParams webAppInitData;
    private String m_loadingUrl;
    private boolean m_destroyed;
    /** Counts loads; an SSO reply of an older load (or one before reset) is dropped. */
    private int m_loadId;

    public RestWebAppUrlLogic(WebAppHost host) {
        this(null, host);
    }

    public RestWebAppUrlLogic(WebAppParams initData, WebAppHost host) {
        this.host = host;
        this.webAppInitData = initData;
    }

    public void init() {
        m_destroyed = false;
    }

    /**
     * Loads the web app unless destroyed.
     */
    public void load() {
        if (!m_destroyed && isAllowed()) {
            loadWebApp();
        }
    }

    /**
     * Drops the URL being loaded; a pending SSO reply is ignored.
     */
    public void reset() {
        m_loadId++;
        m_loadingUrl = null;
    }

    public void destroy() {
        reset();
        m_destroyed = true;
    }

    /**
     * Composes the URL from webAppInitData, with SSO parameters first when required, and asks the
     * host to load it.
     */
    public void loadWebApp() {
        final int loadId = ++m_loadId;
        if (requiresSso()) {
            Activity activity = host.activity();
            RestWebAppSsoParamsMgr.request(activity, getSsoType(), new RestWebAppSsoParamsMgr.ISsoParametersListener() {
                @Override
                public void onError(String errMsg, ErrorCode error) {
                    if (loadId == m_loadId) {
                        host.onWebAppError(URL_ERROR_CODE, errMsg);
                    }
                }

                @Override
                public void onParams(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
                    if (loadId == m_loadId) {
                        loadUrl(ssoParams);
                    }
                }
            });
        } else {
            loadUrl(null);
        }
    }

    private void loadUrl(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
        try {
            m_loadingUrl = appendUrlParams(ssoParams).toString();
        } catch (URLComposeException e) {
            Logger2.err("RestWebAppUrlLogic: " + e.getMessage());
            host.onWebAppError(URL_ERROR_CODE, e.getMessage());
            return;
        }
        if (isDevModeEnabled()) {
            Logger2.log("RestWebAppUrlLogic: loading " + m_loadingUrl);
        }
        host.handleWebAppRequest(new WebAppRequest(m_loadingUrl, false));
    }

    /**
     * @return base url joined with the relative url; "" without init data or base url.
     */
    public String getUrlPrefix() {
        WebAppParams data = webAppInitData;
        if (data == null || StringUtils.isEmpty(data.getBaseUrl())) {
            return "";
        }
        String base = data.getBaseUrl();
        String rel = data.getRelUrl();
        if (StringUtils.isEmpty(rel)) {
            return base;
        }
        if (base.endsWith("/") && rel.startsWith("/")) {
            return base + rel.substring(1);
        }
        return base.endsWith("/") || rel.startsWith("/") ? base + rel : base + "/" + rel;
    }

    /**
     * The URL: prefix, placeholders filled, url parameter appended (APPEND), then from, context, the
     * init data's query (uriQuery) and the SSO token as query parameters.
     */
    public StringBuilder composeURL(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) throws URLComposeException {
        String prefix = getUrlPrefix();
        if (StringUtils.isEmpty(prefix)) {
            throw new URLComposeException("no base url for web app");
        }
        StringBuilder sb = new StringBuilder(prefix);
        fillPlaceholders(sb);
        String param = urlParam();
        if (getUrlParamInjectMethod() == UrlParamInjectMethod.APPEND && StringUtils.isNotEmpty(param)) {
            sb.append(sb.charAt(sb.length() - 1) == '/' ? "" : "/").append(param);
        }
        if (StringUtils.isNotEmpty(from())) {
            UrlBuilder.appendParam(sb, "from", from());
        }
        if (StringUtils.isNotEmpty(context())) {
            UrlBuilder.appendParam(sb, "context", context());
        }
        Map<?, ?> query = webAppInitData != null ? webAppInitData.getUriQuery() : null;
        if (query != null) {
            for (Map.Entry<?, ?> e : query.entrySet()) {
                UrlBuilder.appendParam(sb, String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        if (isActionMode()) {
            UrlBuilder.appendParam(sb, "action", getActionType());
        }
        Integer conid = getConid();
        if (conid != null) {
            UrlBuilder.appendParam(sb, "conid", conid.toString());
        }
        Account account = getAccount();
        if (account != null && passAccountParams()) {
            UrlBuilder.appendParam(sb, "acct", accountParam(account));
        }
        if (applyDisplayRules()) {
            UrlBuilder.appendParam(sb, "displayRules", TextUtils.join(",", webAppInitData.getDisplayRules()));
        }
        if (ssoParams != null && StringUtils.isNotEmpty(ssoParams.getToken())) {
            UrlBuilder.appendParam(sb, "token", ssoParams.getToken());
        }
        return sb;
    }

    /**
     * @return the URL last composed for loading, null before it or after reset.
     */
    public String getLoadingUrl() {
        return m_loadingUrl;
    }

    public UrlParamInjectMethod getUrlParamInjectMethod() {
        return UrlParamInjectMethod.REPLACE;
    }

    /**
     * Fills the placeholders of the URL template; none by default.
     */
    public void fillPlaceholders(StringBuilder sb) {
    }

    public String urlParam() {
        return null;
    }

    public String from() {
        return webAppInitData != null ? webAppInitData.from : null;
    }

    public String context() {
        return webAppInitData != null ? webAppInitData.context : null;
    }

    /**
     * SSO is needed unless the init data skips it.
     */
    public boolean requiresSso() {
        return webAppInitData != null && !webAppInitData.isSkipSsoAuthentication();
    }

    public RestWebAppSsoParamsMgr.SSOTypeForWebApps getSsoType() {
        RestWebAppSsoParamsMgr.SSOTypeForWebApps type = webAppInitData != null ? webAppInitData.getSsoType() : null;
        return type != null ? type : RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2;
    }

    public boolean isDevModeEnabled() {
        return false;
    }

    public boolean isActionMode() {
        return false;
    }

    public String getActionType() {
        return null;
    }

    public boolean isStandalone() {
        return false;
    }

    public boolean hasNavigation() {
        return false;
    }

    public boolean hasToolbar() {
        return false;
    }

    /**
     * The value of the URL's account parameter for the web app's account: its id.
     */
    public String accountParam(Account account) {
        return account.accountCode();
    }

    /** True when the web app's account goes into the URL. */
    public boolean passAccountParams() {
        return true;
    }

    /** True when the page is told the app's theme. */
    public boolean passThemeParams() {
        return true;
    }

    /** True when the page is told the app's language. */
    public boolean passLocaleParams() {
        return true;
    }

    /** True when the page may be served from the web view's cache. */
    public boolean useCachedPage() {
        return true;
    }

    /** True when the page needs the account's trading permissions. */
    public boolean requireTradingPermissions() {
        return true;
    }

    /** True when the app's toolbar shows the header the page sends. */
    public boolean showNativeHeader() {
        return false;
    }

    /** True when the page may navigate inside the web view. */
    public boolean allowNavigationInside() {
        return false;
    }

    /** True when the page signs in with the SSO parameters. */
    public boolean useSsoLogin() {
        return requiresSso();
    }

    /** True when outside links open in the app instead of the browser. */
    public boolean openExternalLinksInApp() {
        return !openLinksExternally();
    }

    /**
     * True when the links the page opens go to the browser instead of the web view.
     */
    public boolean openLinksExternally() {
        return false;
    }

    /**
     * True when the init data's display rules go into the URL.
     */
    public boolean applyDisplayRules() {
        return false;
    }

    /**
     * An action of the web app that the URL logic handles itself; none by default.
     */
    public boolean interceptAction(String actionType, WebAppView view) {
        return false;
    }

    /** The account the web app is shown for: the host's. */
    public Account getAccount() {
        return host instanceof WebDrivenSubscription ? ((WebDrivenSubscription) host).account() : null;
    }

    /** The contract the web app is shown for, sent as "conid"; none by default. */
    public Integer getConid() {
        return null;
    }

    /** The URL with what must not be logged masked; the base URL logic masks nothing. */
    public String maskAccountInUrl(String url) {
        return url;
    }

    /** The locale the page is told (the app's language); subclasses may add the country. */
    public String localeString() {
        return LocaleProvider.getLanguage();
    }
    /** Whether the page may load (load() loads only an allowed page). */
    public boolean isAllowed() {
        return true;
    }

    /** The URL to load with all its parameters: the composed URL, to which a page adds its own. */
    public StringBuilder appendUrlParams(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) throws URLComposeException {
        return composeURL(ssoParams);
    }

    /** True when the page is told the client's own parameters; this logic adds none. */
    public boolean addClientParams() {
        return false;
    }

    /** True when the web app keeps the SSO session alive while it shows; no by default. */
    public boolean keepSessionAlive() {
        return false;
    }

    /** True when the URL carries a timestamp; this logic adds none. */
    public boolean addTimestampParam() {
        return false;
    }

    /** True when the URL carries the device's parameters; this logic adds none. */
    public boolean addDeviceParams() {
        return false;
    }

    /** True when the URL tells a paper account; this logic adds none. */
    public boolean addPaperParam() {
        return false;
    }

    /** True when the logic adds URL parameters of its own in composeURL; no by default. */
    public boolean hasCustomUrlParams() {
        return false;
    }

    /** How a logic composes and opens its page (the gen2 web view's CQE logic sets its own). */
    public boolean isLogoutRequired() { return false; }

    public boolean usesLegacyLogin() { return false; }

    public boolean allowsRetry() { return true; }

    public boolean hasFallbackUrl() { return false; }

    public boolean isMobileWeb() { return true; }

    public boolean isSecure() { return true; }

    public String getLogicName() { return getClass().getSimpleName(); }

    public boolean usesCqeService() { return false; }

    public boolean needsAuthCookie() { return false; }

    public boolean isSsoEnabled() { return requiresSso(); }

    public boolean skipsWebLogin() { return false; }

    public boolean needsRedirect() { return false; }
}
