/*
 * Keeps message texts by key in insertion order and round-trips them through one string. serialize
 * writes one escaped "key=text" line per entry, and load clears the store and rebuilds it from
 * such text. Every method that touches the items is synchronized on the store, so serialize and
 * items see a consistent set.
 */
package messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stored message texts by key, saved as one string: entries "key=text" separated by newlines,
 * with backslash, "=" and newline in keys and texts escaped.
 */
public class MessagesStore {

    /**
     * What kind of messages a store keeps.
     */
    public static class KindAttribute {
        private final String m_name;

        public KindAttribute(String name) {
            m_name = name;
        }

        public String name() {
            return m_name;
        }
    }

    public static final KindAttribute DEFAULT_KIND = new KindAttribute("messages");

    private final Map<String, String> m_items = new LinkedHashMap<>();

    public KindAttribute getKind() {
        return DEFAULT_KIND;
    }

    public synchronized void put(String key, String text) {
        // A null text is stored as "", so get can still tell a missing key (null) from an empty
        // text.
        m_items.put(key, text == null ? "" : text);
    }

    public synchronized String get(String key) {
        return m_items.get(key);
    }

    public synchronized List<MessageItem> items() {
        List<MessageItem> result = new ArrayList<>();
        for (Map.Entry<String, String> e : m_items.entrySet()) {
            result.add(new MessageItem(e.getKey(), e.getValue()));
        }
        return Collections.unmodifiableList(result);
    }

    public synchronized void clear() {
        m_items.clear();
    }

    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m_items.entrySet()) {
            sb.append(escape(e.getKey())).append('=').append(escape(e.getValue())).append('\n');
        }
        return sb.toString();
    }

    /**
     * Replaces the items by those of a serialized store.
     */
    public synchronized void load(String text) {
        // Clearing comes before the null check, so load(null) empties the store.
        m_items.clear();
        if (text == null) {
            return;
        }
        for (String line : text.split("\n")) {
            // The split is at the first unescaped "=". For example, key "a=b" with text "c" is
            // written as "a\eb=c", which splits at index 4.
            int eq = indexOfUnescaped(line, '=');
            // Lines with no separator, or with an empty key (eq 0), are dropped.
            if (eq > 0) {
                m_items.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
            }
        }
    }

    private static String escape(String s) {
        // Backslashes are doubled first, so the backslashes added by the later escapes are not
        // doubled again.
        return s.replace("\\", "\\\\").replace("=", "\\e").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                // "\e" gives "=", "\n" gives a newline, and any other escaped char gives itself,
                // so "\\" gives one backslash. A lone trailing backslash is kept as it is.
                sb.append(n == 'e' ? '=' : n == 'n' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int indexOfUnescaped(String s, char target) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                // Skips the char after a backslash, so an escaped char never counts as the target.
                i++;
            } else if (c == target) {
                return i;
            }
        }
        return -1;
    }
}
