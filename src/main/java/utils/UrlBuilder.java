package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

    /**
     * Puts the value in place of each occurrence of the placeholder (e.g. "{newsId}").
     */
    public static StringBuilder replace(StringBuilder url, String placeholder, String value) {
        String v = value != null ? value : "";
        for (int i = url.indexOf(placeholder); i >= 0; i = url.indexOf(placeholder, i + v.length())) {
            url.replace(i, i + placeholder.length(), v);
        }
        return url;
    }

    /** Appends the parameter as appendParam does, unless the value is empty. */
    public static StringBuilder addParam(StringBuilder url, String name, String value) {
        return value == null || value.isEmpty() ? url : appendParam(url, name, value);
    }

    /** Appends the parameter with its value URL-encoded (free text), unless the value is empty. */
    public static StringBuilder addEncodedParam(StringBuilder url, String name, String value) {
        if (value == null || value.isEmpty()) {
            return url;
        }
        try {
            return appendParam(url, name, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
