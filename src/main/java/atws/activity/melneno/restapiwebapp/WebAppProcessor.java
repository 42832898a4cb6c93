package atws.activity.melneno.restapiwebapp;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import atws.activity.melneno.WebAppView;
import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.web.ActivityHost;
import atws.shared.web.DownloadManager2;

import common.LogSink;

import melneno.WebAppRequest;

import utils.Logger;

/**
 * Loads a web app into the web view of its view (a web-driven fragment or a section's wrapper):
 * the page its subscription names (getHtmlPage) with the processor's options as query parameters,
 * or the address the subscription's URL logic composed (loadData). It follows the page's loading,
 * and carries the web app's messages: the page calls $app.sendJSON(json), which the subscription
 * processes by the json's "action"; a reply goes back to the page.
 */
public class WebAppProcessor implements ActivityHost {

    /**
     * Where local web app pages are served from.
     */
    public static final String LOCAL_PAGES_ROOT = "file:///android_asset/webapps/";

    /** The name of the script object the page talks to the app through. */
    public static final String JS_BRIDGE_NAME = "$app";

    private final WebAppView m_view;
    private final Map<String, Object> m_options;
    private final Object m_params;
    private final Logger m_logger = new Logger("WebAppProcessor");
    private WebView m_webView;
    private volatile boolean m_pageLoaded;
    private WebAppRequest m_lastRequest;
    public WebChromeClient chromeClient;

    public static WebAppProcessor create(WebAppView view) {
        return new WebAppProcessor(view);
    }

    public static WebAppProcessor create(WebAppView view, Map<String, Object> options, Object params) {
        return new WebAppProcessor(view, options, params);
    }

    public WebAppProcessor(WebAppView view) {
        this(view, null, null);
    }

    public WebAppProcessor(WebAppView view, Map<String, Object> options, Object params) {
        m_view = view;
        m_options = options != null ? new HashMap<>(options) : new HashMap<>();
        m_params = params;
    }

    public Map<String, Object> options() {
        return Collections.unmodifiableMap(m_options);
    }

    public Object params() {
        return m_params;
    }

    public LogSink webLogger() {
        return m_logger;
    }

    /**
     * The log the injected scripts report to.
     */
    public LogSink injectionContext() {
        return m_logger;
    }

    /**
     * The chrome client of the web view; none by default.
     */
    public WebChromeClient createWebChromeClient() {
        return null;
    }

    /**
     * Downloads the web app starts; none by default.
     */
    public DownloadManager2 downloadManager() {
        return null;
    }

    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return m_view.activity();
    }

    /**
     * Takes the web view over: follows its loading and gives the page the app's script bridge.
     */
    public void attachWebView(WebView webView) {
        m_webView = webView;
        m_pageLoaded = false;
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedLoading(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebDrivenSubscription subscription = m_view.subscription();
                return subscription != null && subscription.opensLinksExternally()
                        && subscription.openLink(request.getUrl().toString(), true, null, false, null, null, null);
            }
        });
        WebChromeClient client = createWebChromeClient();
        if (client != null) {
            chromeClient = client;
            webView.setWebChromeClient(client);
        }
        webView.addJavascriptInterface(new Bridge(), JS_BRIDGE_NAME);
    }

    private void onPageFinishedLoading(String url) {
        m_pageLoaded = true;
        if (m_view.subscription() != null) {
            WebDrivenSubscription.setLoadingState(false, m_view);
            m_view.subscription().onPageShown();
        }
        if (m_view instanceof WebDrivenFragment) {
            ((WebDrivenFragment<?>) m_view).onPageLoaded(url);
        }
    }

    public boolean isPageLoaded() {
        return m_pageLoaded;
    }

    /**
     * The address of the page; null when the subscription names none (the web app is then
     * loaded from the address the server gives).
     */
    public String pageUrl() {
        WebDrivenSubscription subscription = m_view.subscription();
        String page = subscription != null ? subscription.getHtmlPage() : null;
        if (page == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(page.contains("://") ? page : LOCAL_PAGES_ROOT + page);
        char separator = page.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> option : m_options.entrySet()) {
            url.append(separator).append(option.getKey()).append('=').append(Uri.encode(String.valueOf(option.getValue())));
            separator = '&';
        }
        return url.toString();
    }

    /**
     * Loads the subscription's page into the web view; false if there is none to load.
     */
    public boolean load() {
        WebView webView = m_webView;
        String url = pageUrl();
        if (webView == null || url == null) {
            return false;
        }
        m_lastRequest = null;
        m_pageLoaded = false;
        webView.loadUrl(url);
        return true;
    }

    /**
     * Loads the request's address into the web view.
     */
    public void loadData(WebAppRequest request) {
        WebView webView = m_webView;
        if (webView == null || request == null || request.getUrl() == null) {
            m_logger.warning(".loadData: nothing to load into or nothing to load: " + request);
            return;
        }
        m_lastRequest = request;
        m_pageLoaded = false;
        webView.loadUrl(request.getUrl());
    }

    /**
     * Loads the last loaded address (or the subscription's page) again.
     */
    public void reload() {
        if (m_lastRequest != null) {
            loadData(m_lastRequest);
        } else {
            load();
        }
    }

    /**
     * Hands the message to the page (a message event); false while no page is loaded.
     */
    public boolean sendToWebApp(String message) {
        final WebView webView = m_webView;
        if (webView == null || !m_pageLoaded) {
            return false;
        }
        final String script = "window.postMessage(" + JSONObject.quote(message) + ", '*');";
        webView.post(() -> webView.evaluateJavascript(script, null));
        return true;
    }

    /**
     * Hands the reply of the page's HTTP request back to it.
     */
    public void sendHttpResponse(String response) {
        sendToWebApp(response);
    }

    /**
     * Lets the web view go.
     */
    public void destroy() {
        WebView webView = m_webView;
        m_webView = null;
        m_pageLoaded = false;
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
        }
    }

    /**
     * Runs debug input (typed in the debug menu) as JavaScript in the web app's page; false when
     * the view has no web view.
     */
    public boolean handleDebugInput(String script) {
        WebView webView = m_view.webView();
        if (webView == null) {
            return false;
        }
        webView.evaluateJavascript(script, null);
        return true;
    }

    /**
     * A message of the page: the subscription processes its action; a reply goes back to the page.
     * Unreadable messages are logged and dropped.
     */
    public String onWebAppMessage(String json) {
        WebDrivenSubscription subscription = m_view.subscription();
        if (subscription == null) {
            return null;
        }
        try {
            JSONObject message = new JSONObject(json);
            String action = message.optString("action", null);
            String reply = action != null ? subscription.processAction(message, action) : subscription.processData(message);
            if (reply != null) {
                sendToWebApp(reply);
            }
            return reply;
        } catch (JSONException e) {
            m_logger.err(".onWebAppMessage: not a message: " + json, e);
            return null;
        }
    }

    /** The object the page sees as $app. */
    private class Bridge {
        @JavascriptInterface
        public void sendJSON(String json) {
            onWebAppMessage(json);
        }
    }
}
