/*
 * Writes the app's log lines to android.util.Log and appends them to a log file, and offers small
 * null, emptiness, number and flag checks used around it. Every writing method here ends in
 * write(priority, tag, msg, t), after its level method has asked Log.isLoggable about TAG whether
 * the line goes out at all. Plain log lines need VERBOSE loggability unless forced, and debug
 * lines need DEBUG unless forced. Info, warning and error lines are written with no check. File
 * appends share one lock on the class, so lines from different threads are written one at a time.
 */
package utils;

import android.util.Log;

import atws.app.TwsApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app-wide log (android.util.Log under TAG, and the log file that the log upload sends) and the small value checks that go with it.
 * Prices and quantities use Double.MAX_VALUE, Integer.MAX_VALUE and Long.MAX_VALUE as "unset".
 * Debug lines are written while the tag is loggable at DEBUG, extended lines at VERBOSE.
 */
public final class Logger2 {
    /**
     * TAG is the logcat tag, and write() compares against it to leave the tag out of file lines;
     * lines written under any other tag carry "tag: " in the file.
     */
    public static final String TAG = "aTws";

    private Logger2() {
    }

    // ---- log levels

    public static boolean isDebugEnabled() {
        // Log.isLoggable reports whether the tag's configured level lets DEBUG through; isDebug
        // gives the same answer.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebug() {
        return isDebugEnabled();
    }

    public static boolean isTraceEnabled() {
        // Trace and extended logging both hang on VERBOSE loggability, so enabling one enables the
        // other.
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static boolean isExtLog() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static boolean extLogEnabled() {
        return isExtLog();
    }

    public static boolean isInfoEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static boolean isLogEnabled() {
        return isInfoEnabled();
    }

    // ---- writing

    /**
     * Written when extended logging is on, or always when force is set.
     */
    public static void log(String msg, boolean force) {
        // Forced lines skip the VERBOSE check but are still written at INFO priority, not VERBOSE.
        if (force || isExtLog()) {
            write(Log.INFO, msg, null);
        }
    }

    public static void log(String msg) {
        log(msg, false);
    }

    public static void logWithFlag(String msg, boolean force) {
        log(msg, force);
    }

    public static void logMessage(String msg) {
        log(msg, false);
    }

    public static void logMessage(String msg, boolean force) {
        log(msg, force);
    }

    public static void extLog(String msg) {
        // Unlike log(), extended lines are written at VERBOSE priority and have no force flag.
        if (isExtLog()) {
            write(Log.VERBOSE, msg, null);
        }
    }

    public static void trace(String msg) {
        if (isTraceEnabled()) {
            write(Log.VERBOSE, msg, null);
        }
    }

    public static void debug(String msg) {
        debug(msg, false);
    }

    public static void debug(String msg, boolean force) {
        if (force || isDebugEnabled()) {
            write(Log.DEBUG, msg, null);
        }
    }

    public static void logDebug(String msg) {
        debug(msg, false);
    }

    public static void logDebug(String msg, boolean force) {
        debug(msg, force);
    }

    public static void info(String msg) {
        write(Log.INFO, msg, null);
    }

    public static void info(String msg, boolean force) {
        write(Log.INFO, msg, null);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logInfo(String msg, boolean force) {
        info(msg);
    }

    public static void warning(String msg) {
        write(Log.WARN, msg, null);
    }

    /** A warning; with force it is also written to the extended log. */
    public static void warning(String msg, boolean force) {
        // The WARN line always goes out; the extra INFO line prefixed "WARNING: " is added only
        // when forced and extended logging is off, so with it on a forced warning still gives one
        // line.
        warning(msg);
        if (force && !isExtLog()) {
            log("WARNING: " + msg, true);
        }
    }

    public static void warn(String msg) {
        warning(msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, msg, null);
    }

    public static void error(String msg, Throwable t) {
        write(Log.ERROR, msg, t);
    }

    public static void err(String msg) {
        error(msg);
    }

    public static void err(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logError(String msg, boolean force) {
        error(msg);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logError(Throwable t) {
        logException(t);
    }

    public static void logException(Throwable t) {
        // The exception's toString becomes the message, so the file shows it above its own stack
        // trace.
        write(Log.ERROR, String.valueOf(t), t);
    }

    public static void logException(String msg, Throwable t) {
        write(Log.ERROR, msg, t);
    }

    static void write(int priority, String msg, Throwable t) {
        // Used by Logger so its lines go out under TAG, which write() leaves out of the file line.
        write(priority, TAG, msg, t);
    }

    /**
     * Writes the line to android.util.Log under the tag and appends it to the app's log file (files/logs/atws.log, which
     * the log upload sends): the time, the level's letter, the tag unless it is TAG, and the text, with the stack trace of t.
     */
    public static void write(int priority, String tag, String msg, Throwable t) {
        // With a throwable, the text from Log.getStackTraceString follows the message on new
        // lines; without one, String.valueOf turns a null msg into "null".
        String text = t == null ? String.valueOf(msg) : msg + "\n" + Log.getStackTraceString(t);
        // Logcat gets the line before the app check, so lines logged before the app instance
        // exists still reach logcat, just not the file.
        Log.println(priority, tag, text);
        TwsApp app = TwsApp.instance();
        if (app == null) {
            return;
        }
        File dir = new File(app.getFilesDir(), "logs");
        // Directory creation and the append happen under one class lock, so each line lands whole
        // even when several threads log at once.
        synchronized (Logger2.class) {
            // mkdirs runs on every write, so a logs folder deleted while the app runs is
            // recreated; its result is not checked because an existing folder also returns false.
            dir.mkdirs();
            // The level letter is found by indexing with the android.util.Log constant: VERBOSE is
            // 2 and ASSERT 7, so WARN (5) gives 'W' and ERROR (6) gives 'E'; the two leading '?'
            // fill indexes 0 and 1, and priority has to stay within 2..7.
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " "
                    + "??VDIWEA".charAt(priority) + " " + (TAG.equals(tag) ? "" : tag + ": ") + text + "\n";
            try {
                // CREATE with APPEND makes the file on first use and otherwise adds to its end;
                // each call opens and closes the file.
                Files.write(new File(dir, "atws.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                // A failed append is reported only through Log.w, not through write(), so it does
                // not lead to another file write.
                Log.w(TAG, "log file: " + e);
            }
        }
    }

    /**
     * The values' texts joined by the separator; null gives an empty text.
     */
    public static String join(Collection values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                // Elements are appended through their toString, so a null element shows as "null";
                // for example [1, 2] with ", " gives "1, 2".
                sb.append(value);
            }
        }
        return sb.toString();
    }

    // ---- emptiness

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(Collection c) {
        return !isEmpty(c);
    }

    public static boolean isNotEmpty(Object[] a) {
        return !isEmpty(a);
    }

    public static boolean isEmptyList(Collection c) {
        return isEmpty(c);
    }

    public static boolean hasItems(Collection c) {
        return !isEmpty(c);
    }

    public static boolean isNullOrEmpty(Collection c) {
        return isEmpty(c);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** Whether the two texts are equal (both null counts as equal). */
    public static boolean textEquals(Object a, Object b) {
        // Comparing toString results makes values of different types with the same text equal:
        // Integer 5 and "5" give true, while null and "null" stay unequal.
        return Objects.equals(a == null ? null : a.toString(), b == null ? null : b.toString());
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * A conid that is null, empty, blank or zero.
     */
    public static boolean isEmptyId(String id) {
        // Blank text counts as empty, so " " gives true before any parsing.
        if (id == null || id.trim().isEmpty()) {
            return true;
        }
        try {
            // Surrounding spaces and leading zeros still parse, so " 00 " is empty; non-numeric
            // text such as "abc" counts as a real id and gives false.
            return Long.parseLong(id.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmptyId(Number id) {
        return id == null || id.longValue() == 0;
    }

    public static CharSequence notNull(CharSequence s) {
        return s == null ? "" : s;
    }

    public static <T> T valueOrDefault(T value, T fallback) {
        return value != null ? value : fallback;
    }

    // ---- numbers

    public static boolean isValid(double d) {
        return !isInvalid(d);
    }

    public static boolean isValid(Double d) {
        return d != null && isValid(d.doubleValue());
    }

    public static boolean isValid(Number n) {
        return n != null && isValid(n.doubleValue());
    }

    /**
     * NaN, infinite or the unset marker Double.MAX_VALUE.
     */
    public static boolean isInvalid(double d) {
        // Both signs of MAX_VALUE are markers, so -Double.MAX_VALUE is invalid too, while ordinary
        // values such as 0.0 or -5 are valid.
        return Double.isNaN(d) || Double.isInfinite(d) || d == Double.MAX_VALUE || d == -Double.MAX_VALUE;
    }

    public static boolean isInvalid(Double d) {
        return d == null || isInvalid(d.doubleValue());
    }

    public static boolean isInvalid(Number n) {
        return n == null || isInvalid(n.doubleValue());
    }

    public static boolean isInvalidValue(double d) {
        return isInvalid(d);
    }

    public static boolean isInvalidValue(Number n) {
        return isInvalid(n);
    }

    /**
     * An unset or negative quantity.
     */
    public static boolean isInvalidQuantity(Number n) {
        // isInvalid returns true for null first, so doubleValue is called only on a non-null n; 0
        // is a valid quantity, -1 is not.
        return isInvalid(n) || n.doubleValue() < 0;
    }

    public static boolean isInvalidQuantity(double d) {
        return isInvalid(d) || d < 0;
    }

    public static boolean isZero(double d) {
        // With a tolerance of 1e-10, both 1e-11 and -1e-11 count as zero, but 1e-9 does not.
        return Math.abs(d) < 1e-10;
    }

    public static boolean isUnset(int i) {
        return i == Integer.MAX_VALUE;
    }

    public static boolean isUnset(long l) {
        // An int marker widened to long still counts, so both 2147483647L and Long.MAX_VALUE are
        // unset.
        return l == Long.MAX_VALUE || l == Integer.MAX_VALUE;
    }

    public static boolean isUnset(Integer i) {
        return i == null || i == Integer.MAX_VALUE;
    }

    /**
     * A missing, unset or non-positive id (conids are positive).
     */
    public static boolean isInvalidId(Integer id) {
        // null and Integer.MAX_VALUE are caught by isUnset before id is unboxed, so the comparison
        // never sees null; 0 and -3 are invalid, 42 is valid.
        return isUnset(id) || id <= 0;
    }

    public static boolean isUnset(Long l) {
        return l == null || isUnset(l.longValue());
    }

    public static boolean isUnset(Double d) {
        return isInvalid(d);
    }

    public static int intValue(Integer i, int fallback) {
        return i != null ? i : fallback;
    }

    /**
     * The double of a number or numeric text; null when it is neither.
     */
    public static Double toDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                // The text is trimmed before parsing, so " 1.5 " gives 1.5; any Number, an Integer
                // included, is widened with doubleValue.
                return Double.valueOf(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static boolean isNumber(String s) {
        if (isEmpty(s)) {
            return false;
        }
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- booleans

    /**
     * A Boolean, or a flag text ("true"/"Y"/"1", "false"/"N"/"0"); anything else gives fallback.
     */
    public static boolean toBoolean(Object value, boolean fallback) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return parseBoolean((String) value, fallback);
        }
        return fallback;
    }

    public static boolean parseBoolean(String s, boolean fallback) {
        if (s == null) {
            return fallback;
        }
        String t = s.trim();
        // The words and letters compare case-insensitively after trimming: "TRUE", "y" and " Y "
        // give true, while "yes" or "" fall back.
        if ("true".equalsIgnoreCase(t) || "Y".equalsIgnoreCase(t) || "1".equals(t)) {
            return true;
        }
        if ("false".equalsIgnoreCase(t) || "N".equalsIgnoreCase(t) || "0".equals(t)) {
            return false;
        }
        return fallback;
    }

    public static boolean booleanOr(Boolean b, boolean fallback) {
        return b != null ? b : fallback;
    }

    public static boolean booleanOrDefault(Boolean b, boolean fallback) {
        return booleanOr(b, fallback);
    }

    public static boolean booleanValue(Boolean b, boolean fallback) {
        return booleanOr(b, fallback);
    }

    public static boolean isTrue(Boolean b) {
        // Boolean.TRUE.equals takes null, giving false rather than failing to unbox.
        return Boolean.TRUE.equals(b);
    }

    public static boolean isTrue(AtomicBoolean b) {
        return b != null && b.get();
    }

    // ---- equality

    public static boolean sameValue(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean stringsEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * Equal texts, null counting as empty.
     */
    public static boolean sameText(String a, String b) {
        // null and "" compare equal here, whereas stringsEqual tells them apart.
        return notNull(a).equals(notNull(b));
    }

    /**
     * The text ready for a view: "" for null, else the text with its styling spans.
     */
    public static CharSequence wrapText(CharSequence s) {
        return s == null ? "" : s;
    }

    /** True for null and 0. */
    public static boolean isNullOrZero(Integer i) {
        return i == null || i == 0;
    }

    /** True for null and 0.0. */
    public static boolean isNullOrZeroValue(Double d) {
        // d is unboxed for the numeric comparison, so -0.0 also counts as zero.
        return d == null || d == 0;
    }

    /** The value, or the fallback for null. */
    public static double toDouble(Double d, double fallback) {
        return d != null ? d : fallback;
    }
}
