package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN part (see StandInServer): one message of the wire format, fields "tag=value" separated
 * by SOH, with the escapes of stubs/WIRE-FORMAT.md. Tags may repeat (groups); get gives the first.
 */
public final class WireMessage {
    public static final int TYPE = 35;
    public static final int REQUEST_ID = 11;
    public static final int ERROR = 58;
    private static final char SOH = '\u0001';

    private final List<int[]> m_tags = new ArrayList<>();
    private final List<String> m_values = new ArrayList<>();

    public WireMessage(String type) {
        add(TYPE, type);
    }

    private WireMessage() {
    }

    public static WireMessage parse(String line) {
        WireMessage m = new WireMessage();
        for (String field : line.split(String.valueOf(SOH))) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                try {
                    m.add(Integer.parseInt(field.substring(0, eq)), unescape(field.substring(eq + 1)));
                } catch (NumberFormatException e) {
                    // not a field
                }
            }
        }
        return m;
    }

    public String get(int tag) {
        for (int i = 0; i < m_tags.size(); i++) {
            if (m_tags.get(i)[0] == tag) {
                return m_values.get(i);
            }
        }
        return null;
    }

    /** A message of the same type that answers this one (same request id). */
    public WireMessage reply() {
        WireMessage r = new WireMessage(get(TYPE));
        return r.put(REQUEST_ID, get(REQUEST_ID));
    }

    /** Sets a tag (replacing its first value); null values are left out. */
    public WireMessage put(int tag, String value) {
        if (value == null) {
            return this;
        }
        for (int i = 0; i < m_tags.size(); i++) {
            if (m_tags.get(i)[0] == tag) {
                m_values.set(i, value);
                return this;
            }
        }
        return add(tag, value);
    }

    /** Appends a tag, also when it is there already (repeating groups). */
    public WireMessage add(int tag, String value) {
        if (value != null) {
            m_tags.add(new int[] {tag});
            m_values.add(value);
        }
        return this;
    }

    public String format() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_tags.size(); i++) {
            if (i > 0) {
                sb.append(SOH);
            }
            sb.append(m_tags.get(i)[0]).append('=').append(escape(m_values.get(i)));
        }
        return sb.toString();
    }

    private static String escape(String v) {
        StringBuilder sb = new StringBuilder();
        for (char c : v.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case SOH: sb.append("\\1"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length()) {
                char n = v.charAt(++i);
                sb.append(n == '1' ? SOH : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
