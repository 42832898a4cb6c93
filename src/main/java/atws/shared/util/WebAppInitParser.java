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

    /** Loads the web app page at url into the view. */
    public static void loadUrl(android.webkit.WebView webView, String url) {
        webView.loadUrl(url);
    }

    /** The parameters in the extras; null when there are none. */
    @SuppressWarnings("deprecation")
    public static WebAppParams parseParams(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Object value = extras.getParcelable(PARAMS_EXTRA);
        return value instanceof WebAppParams ? (WebAppParams) value : null;
    }
}
