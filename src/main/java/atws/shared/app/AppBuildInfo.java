package atws.shared.app;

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
        return version != null && version.toLowerCase(java.util.Locale.US).contains("nightly");
    }
}
