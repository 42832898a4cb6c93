package atws.shared.activity.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens web-app pages for the screen of its host.
 */
public class WebAppOpener {

    private final Host m_host;

    public WebAppOpener(Host host) {
        m_host = host;
    }

    public static Host getHost(WebAppOpener opener) {
        return opener.m_host;
    }

    /**
     * The screen that shows web-app pages.
     */
    public interface Host {
        /**
         * The activity the page is opened from, or null when the screen is not shown.
         */
        Activity activity();

        /**
         * Opens the page at url.
         *
         * @param localFile   whether url names a file stored on the device
         * @param title       the title shown over the page
         * @param closeOnBack whether back closes the page rather than going back in its history
         * @param data        data handed to the page, or null
         * @param extras      extras for the page's screen, or null
         * @param onClosed    runs when the page is closed, or null
         */
        void openWebApp(String url, boolean localFile, String title, boolean closeOnBack, String data, Bundle extras, Runnable onClosed);
    }
}
