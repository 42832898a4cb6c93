package atws.shared.web;

/**
 * The base address of the news web pages, as the server gave it at login.
 */
public final class NewsUrls {
    private static volatile String s_baseUrl;

    private NewsUrls() {
    }

    public static void setBaseUrl(String baseUrl) {
        s_baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return s_baseUrl;
    }

    /** The address of a news page under the base (null while no base is known). */
    public static String url(String path) {
        String base = s_baseUrl;
        if (base == null) {
            return null;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }
}
