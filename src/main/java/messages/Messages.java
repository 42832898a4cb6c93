package messages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Texts the server may send for named situations; the built-in English text is used until it
 * does. format fills "{0}", "{1}" ... with the arguments.
 */
public final class Messages {
    public static final String AUTH_FAILED = "auth_failed";
    public static final String AUTH_FAILED_READ_ONLY = "auth_failed_read_only";

    private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    static {
        TEXTS.put(AUTH_FAILED, "Authentication failed. Please log in again.");
        TEXTS.put(AUTH_FAILED_READ_ONLY, "Authentication failed. The session stays read-only.");
    }

    private Messages() {
    }

    public static void set(String key, String text) {
        TEXTS.put(key, text);
    }

    /**
     * The text for key, or the key itself when none is known.
     */
    public static String get(String key) {
        String text = TEXTS.get(key);
        return text != null ? text : key;
    }

    public static String format(String text, String... args) {
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
