package l8;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import atws.shared.persistent.PersistentSettings2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

/**
 * Null-safe text and value helpers. Emptiness: null or no characters (texts), no elements
 * (collections, maps, arrays). Equality: two texts are equal when their characters are, other values
 * by equals(); two nulls are equal. An int or long of Integer.MAX_VALUE counts as unset.
 */
public final class StringUtils {
    public static final int UNSET_INT = Integer.MAX_VALUE;

    private StringUtils() {
    }

    // --- emptiness ---

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Bundle b) {
        return b == null || b.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * An id such as a conid is empty when it is not set (0 or less).
     */
    public static boolean isEmpty(int id) {
        return id <= 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Map<?, ?> m) {
        return !isEmpty(m);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isNullOrEmpty(Map<?, ?> m) {
        return isEmpty(m);
    }

    public static boolean isNotBlank(CharSequence text) {
        return hasText(text);
    }

    /**
     * True when the text has a character that is not whitespace.
     */
    public static boolean hasText(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isUnset(int value) {
        return value == UNSET_INT;
    }

    public static boolean isUnset(long value) {
        return value == UNSET_INT;
    }

    public static boolean isUnset(String value) {
        if (isEmpty(value)) {
            return true;
        }
        try {
            return Long.parseLong(value.trim()) == UNSET_INT;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isZero(long value) {
        return value == 0L;
    }

    /**
     * A text counts as zero when it is empty or reads as the number 0.
     */
    public static boolean isZero(String value) {
        if (isEmpty(value)) {
            return true;
        }
        try {
            return Double.parseDouble(value.trim()) == 0d;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // areEqual, notEquals, nullToEmpty, isNotEmpty, hasText, isEmpty, equalsIgnoreCase and isEqualId
    // are the names kept; the other forms delegate to them only until their callers are pointed at
    // the kept names (requests DEG2-to-A/B/C), then they go.

    // --- null to empty ---

    public static String notNull(String text) {
        return nullToEmpty(text);
    }

    public static String nonNull(String text) {
        return nullToEmpty(text);
    }

    /**
     * "" for null, else the text.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String normalize(String text) {
        return nullToEmpty(text);
    }

    /**
     * The text form of a value; null for null.
     */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    // --- equality ---

    /**
     * Alias of areEqual, kept until its callers are pointed at areEqual (requests DEG2-to-A/B/C).
     */
    public static boolean equals(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean notEquals(Object a, Object b) {
        return !areEqual(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    /**
     * Equal values; texts (any CharSequence) compare by their characters. Two nulls are equal.
     */
    public static boolean areEqual(Object a, Object b) {
        if (a instanceof CharSequence && b instanceof CharSequence) {
            return a.toString().equals(b.toString());
        }
        return Objects.equals(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean stringsEqual(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean textEquals(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /**
     * Ids compare by their text forms, trimmed; a missing id equals nothing.
     */
    public static boolean isEqualId(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        return a.toString().trim().equals(b.toString().trim());
    }

    public static boolean isAssignable(Class<?> target, Class<?> type) {
        return target != null && type != null && target.isAssignableFrom(type);
    }

    // --- further forms used by other screens ---

    public static boolean hasValue(CharSequence text) {
        return isNotEmpty(text);
    }

    public static boolean isValid(CharSequence text) {
        return isNotEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return !hasText(text);
    }

    public static boolean isSame(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean isSameString(Object a, Object b) {
        return areEqual(a, b);
    }

    public static boolean contentEquals(Object a, Object b) {
        return areEqual(a, b);
    }

    /**
     * True for "true" (any case) and "1".
     */
    public static boolean isTrue(String text) {
        return text != null && ("1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim()));
    }

    /**
     * True when the text is not empty and has letters only.
     */
    public static boolean isAlpha(CharSequence text) {
        if (isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first character, or null for an empty text.
     */
    public static Character firstChar(String text) {
        return isEmpty(text) ? null : text.charAt(0);
    }

    /**
     * The text to show for a value: "" for null.
     */
    public static String toDisplayText(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    public static boolean allNotNull(Object... values) {
        if (values == null) {
            return false;
        }
        for (Object v : values) {
            if (v == null) {
                return false;
            }
        }
        return true;
    }

    // --- encoding ---

    /**
     * URL form encoding (UTF-8) of the value's text; "" for null.
     */
    public static String encode(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Escapes backslash, quote, CR, LF and tab so the text fits one line inside quotes.
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * SHA-256 of salt followed by the text's UTF-8 bytes, in lower-case hex.
     */
    public static String hash(String text, byte[] salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (salt != null) {
                digest.update(salt);
            }
            byte[] bytes = digest.digest(notNull(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The active network of the device, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Whether connections use TLS: the user's SSL setting. */
    public static boolean isSecureConnection(Context context) {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.isUseSsl();
    }
}
