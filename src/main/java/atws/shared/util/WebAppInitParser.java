package atws.shared.util;

import android.os.Bundle;

import atws.shared.web.WebAppParams;

/**
 * Reads the web app start parameters that an intent carries (extra "atws.activity.webapp.url.data").
 */
public final class WebAppInitParser {
    public static final String PARAMS_EXTRA = "atws.activity.webapp.url.data";

    private WebAppInitParser() {
    }

    /**
     * Inflates the layout of a web app; a layout whose web view can't be made (no WebView on the
     * device) gives the "web view unavailable" layout instead. The pair: inflated (true) or not,
     * and the view.
     */
    public static android.util.Pair<Boolean, android.view.View> inflateView(android.view.LayoutInflater inflater, int layoutId, android.view.ViewGroup root, boolean attachToRoot, boolean logError, boolean fallback) {
        try {
            return new android.util.Pair<>(Boolean.TRUE, inflater.inflate(layoutId, root, attachToRoot));
        } catch (RuntimeException e) {
            if (logError) {
                utils.Logger2.error("Unable to inflate the web app layout", e);
            }
            android.view.View view = fallback ? inflater.inflate(res.LayoutIds.webview_unavailable, root, attachToRoot) : null;
            return new android.util.Pair<>(Boolean.FALSE, view);
        }
    }

    /**
     * Puts a new web view in place of the content's web view (id tws_web_view); null when it has none.
     */
    public static android.webkit.WebView createWebView(android.view.View contentView) {
        android.view.View old = contentView != null ? contentView.findViewById(atws.app.R.id.tws_web_view) : null;
        if (old == null || !(old.getParent() instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup parent = (android.view.ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        android.webkit.WebView webView = new android.webkit.WebView(contentView.getContext());
        webView.setId(old.getId());
        parent.removeViewAt(index);
        parent.addView(webView, index, old.getLayoutParams());
        if (old instanceof android.webkit.WebView) {
            ((android.webkit.WebView) old).destroy();
        }
        return webView;
    }

    /** Loads the web app page at url into the view. */
    public static void loadUrl(android.webkit.WebView webView, String url) {
        webView.loadUrl(url);
    }

    /** The parameters in the extras; null when there are none. */
    @SuppressWarnings("deprecation")
    public static WebAppParams parseInitData(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Object value = extras.getParcelable(PARAMS_EXTRA);
        return value instanceof WebAppParams ? (WebAppParams) value : null;
    }
}
