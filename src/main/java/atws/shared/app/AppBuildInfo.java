package atws.shared.app;

import java.util.Locale;
import utils.AppSettings;

/**
 * What kind of build the app is.
 */
public final class AppBuildInfo {

    private AppBuildInfo() {
    }

    /**
     * True for a nightly build (its version name says so).
     */
    public static boolean isNightly() {
        String version = AppSettings.getInstance().versionName();
        return version != null && version.toLowerCase(Locale.US).contains("nightly");
    }
}
