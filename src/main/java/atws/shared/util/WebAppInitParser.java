package atws.shared.util;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import atws.app.R;
import atws.shared.web.WebAppParams;

import res.LayoutIds;

import utils.Logger2;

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
    public static Pair<Boolean, View> inflateView(LayoutInflater inflater, int layoutId, ViewGroup root, boolean attachToRoot, boolean logError, boolean fallback) {
        try {
            return new Pair<>(Boolean.TRUE, inflater.inflate(layoutId, root, attachToRoot));
        } catch (RuntimeException e) {
            if (logError) {
                Logger2.error("Unable to inflate the web app layout", e);
            }
            View view = fallback ? inflater.inflate(LayoutIds.webview_unavailable, root, attachToRoot) : null;
            return new Pair<>(Boolean.FALSE, view);
        }
    }

    /**
     * Puts a new web view in place of the content's web view (id tws_web_view); null when it has none.
     */
    public static WebView createWebView(View contentView) {
        View old = contentView != null ? contentView.findViewById(R.id.tws_web_view) : null;
        if (old == null || !(old.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        WebView webView = new WebView(contentView.getContext());
        webView.setId(old.getId());
        parent.removeViewAt(index);
        parent.addView(webView, index, old.getLayoutParams());
        if (old instanceof WebView) {
            ((WebView) old).destroy();
        }
        return webView;
    }

    /** Loads the web app page at url into the view. */
    public static void loadUrl(WebView webView, String url) {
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
