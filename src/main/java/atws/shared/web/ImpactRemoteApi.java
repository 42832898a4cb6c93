/*
 * Issues authenticated REST calls to backend services and delivers each result to a callback as a
 * String, a JSONObject or a JSONArray. Each endpoint method builds its query parameters and calls
 * request, which uses the IMPACT_API link type, or calls resolveAndRequest directly with another
 * link type. LinksCache supplies the base URL, and a built-in fallback base is used when no link
 * matches or the lookup fails. RestApiAccessTask runs on HttpClient, and the response bytes become
 * a String. JsonObjectCallback or JsonArrayCallback then parse that String before forwarding it,
 * and the static requestCounter is shared by every buildHeaders call.
 */
package atws.shared.web;

import android.content.Context;

import atws.shared.activity.login.LocaleProvider;
import atws.shared.util.ThemeUtils;

import links.AccountManagementLink;
import bb.ConstantsHolder;
import links.CostReportListener;

import control.AppController;
import control.LinksCache;

import embedded.EmbeddedInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import res.ResourceIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.HttpClient;
import http.RestRequestTask;

import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoAction;

import utils.FeaturesHelper;
import utils.Logger2;
import utils.ResponseCallback;

import resources.StringResources;

public abstract class ImpactRemoteApi {

    /**
     * Shared sequence for the x-request-id header; buildHeaders post-increments it, so the first
     * request sends "0", the next "1", and so on for the life of the process.
     */
    public static int requestCounter;

    /**
     * Adapter that turns the String delivered by the transport into a JSONObject for the wrapped
     * callback; errors pass through unchanged.
     */
    public static class JsonObjectCallback implements ResponseCallback {

        public final ResponseCallback callback;

        public JsonObjectCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(String message) {
            callback.onError(message);
        }

        @Override
        public void onSuccess(Object o) {
            // The transport hands a String here; any other type would fail this cast with
            // ClassCastException.
            parse((String) o);
        }

        public void parse(String response) {
            // If the text is not a JSON object, for example a top-level array or an empty body,
            // the JSONException becomes onError with the raw response appended, so onSuccess is
            // never called with partial data.
            try {
                callback.onSuccess(new JSONObject(response));
            } catch (JSONException je) {
                callback.onError("Can't parse service response to JSON: " + response);
            }
        }
    }

    /**
     * Same as JsonObjectCallback except that the response must be a top-level JSON array;
     * postCesConfig uses it.
     */
    public static class JsonArrayCallback implements ResponseCallback {

        public final ResponseCallback callback;

        public JsonArrayCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(String message) {
            callback.onError(message);
        }

        @Override
        public void onSuccess(Object o) {
            parse((String) o);
        }

        public void parse(String response) {
            try {
                callback.onSuccess(new JSONArray(response));
            } catch (JSONException je) {
                callback.onError("Can't parse service response to JSON: " + response);
            }
        }
    }

    /**
     * HTTP task for these endpoints: it keeps the superclass request handling but fixes the SSO
     * type and tags every request with an X-SERVICE header.
     */
    public static class RestApiAccessTask extends RestRequestTask {

        public RestApiAccessTask(HttpClient client, String url, String body, String method, Map<String, String> headers,
                                 Map<String, String> params, Context context) {
            super(client, url, body, method, headers, params, context);
        }

        @Override
        public RestWebAppSsoParamsMgr.SSOTypeForWebApps getSsoType() {
            return RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2;
        }

        @Override
        public String taskName() {
            return "RestAPIAccessHTTPTask";
        }

        @Override
        public Map<String, String> getHeaders(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParamsHolder) {
            // Starts from the superclass headers so the SSO-derived entries are kept, then adds
            // X-SERVICE carrying the enum constant name of SsoAction.SERVICE.
            Map<String, String> headers = super.getHeaders(ssoParamsHolder);
            headers.put("X-SERVICE", SsoAction.SERVICE.name());
            return headers;
        }
    }

    /**
     * Builds the session, embedding and request-id headers; each call consumes one requestCounter
     * value, so a fresh map is built per request rather than reused.
     */
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>(3);
        headers.put("x-ccp-session-id", AppController.getInstance().getLinksKey());
        headers.put("x-embedded-in", EmbeddedInfo.getEmbeddedIn());
        headers.put("x-request-id", Integer.toString(ImpactRemoteApi.requestCounter++));
        return headers;
    }

    public static void postCesConfig(Context context, String configuration, ResponseCallback callback) {
        // The configuration string is sent unchanged as the POST body, and the reply is parsed as
        // a JSON array.
        request(context, "tws.proxy/ces/config", configuration, "POST", null, null, new JsonArrayCallback(callback));
    }

    public static void loadImpactSettings(Context context, String ids, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        // ids is passed as-is in the accounts query parameter; nothing is split or joined here.
        params.put("accounts", ids);
        request(context, "tws.proxy/impact/settings/load", null, "GET", null, params, new JsonObjectCallback(callback));
    }

    public static void restoreSettings(Context context, ResponseCallback callback) {
        // No JSON wrapper: the callback receives the raw response String.
        request(context, "tws.proxy/impact/settings/restore", null, "POST", null, null, callback);
    }

    /**
     * Unlike the other endpoints, this resolves its host through the DISCOVER link type and sends
     * the buildHeaders map, along with client display settings: theme, language, the default time
     * zone ID (e.g. America/New_York), the A/B feature string and a font size read from an integer
     * resource.
     */
    public static void requestDiscoverHandshake(Context context, ResponseCallback callback) {
        Map<String, String> headers = buildHeaders();
        Map<String, String> params = new HashMap<>(5);
        params.put("theme", ThemeUtils.getTheme(context));
        params.put("lang", LocaleProvider.getLanguage());
        params.put("tz", TimeZone.getDefault().getID());
        params.put("abfeatures", FeaturesHelper.instance().getAbFeatures());
        params.put("font_size", Integer.toString(StringResources.getInteger(ResourceIds.R1)));
        resolveAndRequest(context,
                ConstantsHolder.DISCOVER,
                "https://service.example/",
                "/entry_points/discover/handshake",
                null, "GET",
                headers, params, new JsonObjectCallback(callback)
        );
    }

    public static void getPopular(Context context, String contracts, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", contracts);
        request(context, "tws.proxy/impact/popular/get", null, "GET", null, params, new JsonObjectCallback(callback));
    }

    public static void getRecurringInvestmentTrade(Context context, String tradeId, ResponseCallback callback) {
        // MessageFormat substitutes tradeId for {0}; a String argument is inserted unchanged, so
        // tradeId T1 gives .../trade/T1/recurringInvestmentId. The callback receives the raw
        // String.
        request(context, MessageFormat.format("tws.proxy/recinv/recurringInvestments/trade/{0}/recurringInvestmentId", tradeId),
                null, "GET", null, null, callback);
    }

    public static void getRecurringInvestments(Context context, List accountIds, ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Account IDs are joined with commas, so [A1, A2] becomes "A1,A2" and an empty list sends
        // an empty string; the callback receives the raw response String.
        params.put("custacctnumber", String.join(",", accountIds));
        request(context, "tws.proxy/recinv/recurringInvestment", null, "GET", null, params, callback);
    }

    public static void getAccountCapabilities(Context context, String accountId, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        request(context, "tws.proxy/acesws/accountCapabilities", null, "GET", null, params, new JsonObjectCallback(callback));
    }

    public static void getApplicationStatus(Context context, String accountNumber, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", accountNumber);
        request(context, "tws.proxy/acesws/applicationStatus", null, "GET", null, params, new JsonObjectCallback(callback));
    }

    //
    // Underlying implementation
    //

    public static void resolveAndRequest(Context context, ConstantsHolder type, String baseUrl, String path,
                                         String body, String method, Map<String, String> headers, Map<String, String> params, ResponseCallback callback) {
        // Host resolution is asynchronous: the request is sent only from onLinks or onError, so
        // nothing goes out until LinksCache answers.
        LinksCache.getInstance().requestLinks(type, new CostReportListener() {

            @Override
            public void onLinks(Map data) {
                AccountManagementLink resolved = LinksCache.findLinkByType(type, data);
                // A matching link's URL replaces the fallback base; with no match, the fallback
                // base is used.
                String url = resolved != null ? resolved.getUrl() : baseUrl;
                sendRequest(url, path, body, method, headers, params, context, callback);
            }

            @Override
            public void onError(String message) {
                Logger2.error("ImpactRemoteAPI.resolveAPIHostAndRequest can't receive link with type '" + type + "' from iServer. Reason: '" + message + "'");
                // A failed lookup is only logged and never reaches the caller; the request still
                // goes to the fallback base.
                sendRequest(baseUrl, path, body, method, headers, params, context, callback);
            }

            private void sendRequest(String baseUrl, String path, String body, String method, Map<String, String> headers, Map<String, String> params, Context clientContext, ResponseCallback callback) {
                // Base and path are joined as-is, with no separator added or removed; a base
                // ending in "/" plus "tws.proxy/impact/popular/get" yields exactly one slash
                // between them.
                String url = baseUrl + path;
                HttpClient client = HttpClient.getInstance();
                client.execute(
                        new RestApiAccessTask(client, url, body, method, headers, params, clientContext),
                        new ResponseCallback() {
                            @Override
                            public void onError(String message) {
                                callback.onError(message);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // HttpClient delivers a byte array here; it is decoded with the
                                // platform default charset before reaching the caller's callback,
                                // which may itself be a JSON wrapper.
                                handleBytes((byte[]) o);
                            }

                            public void handleBytes(byte[] body) {
                                callback.onSuccess(new String(body));
                            }
                        }
                );
            }
        });
    }

    /**
     * Default entry point: every endpoint except the handshake goes through here with the
     * IMPACT_API link type and the built-in fallback base.
     */
    public static void request(Context context, String path, String body, String method, Map<String, String> headers, Map<String, String> params, ResponseCallback callback) {
        resolveAndRequest(context,
                ConstantsHolder.IMPACT_API,
                "https://service.example/",
                path,
                body,
                method,
                headers,
                params,
                callback);
    }
}
