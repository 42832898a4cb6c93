package appinfo;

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
     * True for the main brand build (not a partner-labelled one).
     */
    public static boolean isMainBrandBuild() {
        return MAIN_BRAND_PACKAGE.equals(atws.app.R.class.getPackage().getName());
    }
}
