package atws.impact.promo;

/**
 * The promotion web apps of the Impact app: asking for, or waiting for, options trading
 * permission. Each is a page under the promo web app's address.
 */
public enum ImpactPromoWebAppType {
    OPTIONS_REQUEST("/options/request"),
    OPTIONS_PENDING("/options/pending");

    private final String m_urlPath;

    ImpactPromoWebAppType(String urlPath) {
        m_urlPath = urlPath;
    }

    public String getUrlPath() {
        return m_urlPath;
    }
}
