package utils;

import bb.ConstantsHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Keeps the links that the server sent at login (by link key) and the telemetry server address,
 * and masks link texts for the log.
 */
public final class LinkUtils {
    private static final Map<String, String> LINKS = new ConcurrentHashMap<>();
    private static volatile String s_telemetryServerUrl;
    private static final Pattern QUERY = Pattern.compile("\\?[^\\s,}\\]]*");

    private LinkUtils() {
    }

    /**
     * The text with every URL query ("?..." up to a separator) replaced by "?***", so tokens in
     * links don't reach the log.
     */
    public static String maskForLog(String text) {
        return text == null ? null : QUERY.matcher(text).replaceAll("?***");
    }

    public static void storeLink(ConstantsHolder type, String url) {
        LINKS.put(type.key(), url);
    }

    public static String storedLink(ConstantsHolder type) {
        return LINKS.get(type.key());
    }

    public static void setTelemetryServerUrl(String url) {
        s_telemetryServerUrl = url;
    }

    public static String getTelemetryServerUrl() {
        return s_telemetryServerUrl;
    }
}
