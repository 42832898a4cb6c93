/*
 * Keeps an insertion-ordered map of texts behind methods that all lock the object, and turns it to
 * and from line text. serialize escapes each key and value and writes one line per entry in map
 * order; load clears the map and rebuilds it from such lines. A round trip gives back every key
 * and value, except that null is written as empty and so reads back as "". Subclasses only supply
 * mode().
 */
package yb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A persisted map of texts. serialize() writes "key=value" lines (backslash, "=" and line breaks
 * in keys and values are escaped); load() reads them back. mode() tells how the map is kept.
 */
public abstract class PersistentMap implements Loadable, Savable {
    /**
     * How a map is kept: with every change (DEFAULT) or only when the store commits.
     */
    public enum Mode {
        IMMEDIATE,
        ON_COMMIT
    }

    public static final Mode DEFAULT_MODE = Mode.ON_COMMIT;

    /**
     * Insertion order makes serialize write entries in the order their keys were first put;
     * putting an existing key again keeps its place.
     */
    private final Map<String, String> m_map = new LinkedHashMap<>();

    public abstract Mode mode();

    public synchronized String get(String key) {
        return m_map.get(key);
    }

    public synchronized void put(String key, String value) {
        m_map.put(key, value);
    }

    public synchronized boolean containsKey(String key) {
        return m_map.containsKey(key);
    }

    public synchronized void clear() {
        m_map.clear();
    }

    @Override
    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m_map.entrySet()) {
            sb.append(escape(e.getKey())).append('=').append(escape(e.getValue())).append('\n');
        }
        return sb.toString();
    }

    @Override
    public synchronized void load(String data) {
        // load replaces the whole content rather than merging; null data leaves the map empty.
        m_map.clear();
        if (data == null) {
            return;
        }
        for (String line : data.split("\n")) {
            if (line.isEmpty()) {
                continue;
            }
            // Any "=" inside a key was written as "\e", so the first unescaped "=" is the
            // separator; lines without one are dropped.
            int eq = indexOfUnescaped(line, '=');
            if (eq < 0) {
                continue;
            }
            m_map.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes are doubled first, or the backslashes added by the later replacements would
        // be doubled too; "a=b" becomes "a\eb".
        return s.replace("\\", "\\\\").replace("=", "\\e").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A lone trailing backslash is kept as it is, and any other escaped character comes
            // back as itself, so "\\" gives one backslash.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'e' ? '=' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int indexOfUnescaped(String s, char ch) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The character after a backslash is skipped, so in "x\\=y" the "=" after the escaped
            // backslash is found at index 3.
            if (c == '\\') {
                i++;
            } else if (c == ch) {
                return i;
            }
        }
        return -1;
    }
}
