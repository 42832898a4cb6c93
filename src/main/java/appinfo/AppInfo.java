package appinfo;

import atws.app.TwsApp;
import java.util.Locale;
import utils.AppSettings;

/**
 * Facts about this build of the app.
 */
public final class AppInfo {
    /**
     * The application id of the main brand.
     */
    public static final String MAIN_BRAND_PACKAGE = "atws.app";

    private AppInfo() {
    }

    /**
     * True once the app is set up: its settings are attached to the application.
     */
    public static boolean isReady() {
        return AppSettings.getInstance().isAttached();
    }

    /**
     * The app's version name.
     */
    public static String getVersion() {
        return AppSettings.getInstance().versionName();
    }

    /**
     * True for the main brand build (not a partner-labelled one): the application id is the main
     * brand's.
     */
    public static boolean isMainBrandBuild() {
        return MAIN_BRAND_PACKAGE.equals(TwsApp.instance().getPackageName());
    }

    /**
     * True for a nightly build: its version name says so.
     */
    public static boolean isNightly() {
        String version = getVersion();
        return version != null && version.toLowerCase(Locale.ROOT).contains("nightly");
    }
}
