package atws.shared.ui.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * A WebView, with checks for devices where the WebView provider is missing or being updated
 * (then creating a WebView or using the CookieManager throws).
 */
public class GuardedWebView extends WebView {
    private static volatile Boolean s_available;

    public GuardedWebView(Context context) {
        super(context);
    }

    public GuardedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True when the WebView provider works (checked once through the CookieManager). */
    public static boolean isAvailable() {
        Boolean available = s_available;
        if (available == null) {
            try {
                CookieManager.getInstance();
                available = Boolean.TRUE;
            } catch (Throwable t) {
                available = Boolean.FALSE;
            }
            s_available = available;
        }
        return available;
    }

    /** Available, or an Android version before the updatable WebView, where it is always there. */
    public static boolean isAvailableOrOld() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || isAvailable();
    }

    /** Lets web views keep cookies of file:// pages (the downloaded web apps). */
    @SuppressWarnings("deprecation")
    public static void setAcceptFileSchemeCookies() {
        if (isAvailable()) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }
    }
}
