package atws.activity.melneno.restapiwebapp;

import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import atws.activity.melneno.WebDrivenFragment;
import atws.activity.melneno.WebDrivenSubscription;

/**
 * Loads a fragment's web app into its web view: the page its subscription names (getHtmlPage),
 * with the processor's options (e.g. which configuration pages the web app offers) passed as query
 * parameters.
 */
public class WebAppProcessor {

    /**
     * Where local web app pages are served from.
     */
    public static final String LOCAL_PAGES_ROOT = "file:///android_asset/webapps/";

    private final WebDrivenFragment<?> m_fragment;
    private final Map<String, Object> m_options;
    private final Object m_params;

    public static WebAppProcessor create(WebDrivenFragment<?> fragment, Map<String, Object> options, Object params) {
        return new WebAppProcessor(fragment, options, params);
    }

    public WebAppProcessor(WebDrivenFragment<?> fragment, Map<String, Object> options, Object params) {
        m_fragment = fragment;
        m_options = options != null ? new HashMap<>(options) : new HashMap<>();
        m_params = params;
    }

    public Map<String, Object> options() {
        return Collections.unmodifiableMap(m_options);
    }

    public Object params() {
        return m_params;
    }

    /**
     * The address of the page; null when the subscription names none (the web app is then
     * loaded from the address the server gives).
     */
    public String pageUrl() {
        WebDrivenSubscription subscription = m_fragment.subscription();
        String page = subscription != null ? subscription.getHtmlPage() : null;
        if (page == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(page.contains("://") ? page : LOCAL_PAGES_ROOT + page);
        char separator = page.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> option : m_options.entrySet()) {
            url.append(separator).append(option.getKey()).append('=').append(option.getValue());
            separator = '&';
        }
        return url.toString();
    }

    /**
     * Loads the page into the fragment's web view; false if there is none to load.
     */
    public boolean load() {
        WebView webView = m_fragment.webView();
        String url = pageUrl();
        if (webView == null || url == null) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }

    /**
     * Runs debug input (typed in the debug menu) as JavaScript in the web app's page; false when
     * the fragment has no web view.
     */
    public boolean handleDebugInput(String script) {
        WebView webView = m_fragment.webView();
        if (webView == null) {
            return false;
        }
        webView.evaluateJavascript(script, null);
        return true;
    }
}
