package utils;

/**
 * Builds URLs with query parameters.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * Appends "name=value" with '?' before the first parameter and '&' before later ones. The
     * value must already be encoded.
     */
    public static StringBuilder appendParam(StringBuilder url, String name, String value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(value);
        return url;
    }
}
