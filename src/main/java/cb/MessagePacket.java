package cb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wire form of a message: one line of tagged fields "tag=value", separated by SOH (\u0001).
 * The first field is the message type (tag 35), then the send time (tag 52) and the request id
 * (tag 11) when present. Backslash, SOH, CR and LF inside a value are escaped as \\, \1, \r, \n, so
 * a message never spans lines. Tag 58 carries an error text in a reply.
 */
public class MessagePacket {
    public static final char SEPARATOR = '\u0001';
    public static final int TYPE_TAG = 35;
    public static final int TIME_TAG = 52;
    public static final int REQUEST_ID_TAG = 11;
    public static final int ERROR_TAG = 58;

    private final String m_type;
    private final List<TagValue> m_tagValues;
    private final Map<Integer, String> m_fields = new LinkedHashMap<>();

    public MessagePacket(String type, List<TagValue> tagValues) {
        m_type = type;
        m_tagValues = Collections.unmodifiableList(new ArrayList<>(tagValues));
        for (TagValue tv : tagValues) {
            // The first occurrence wins for keyed reads; repeated groups stay in tagValues.
            m_fields.putIfAbsent(tv.getTag(), tv.getValue());
        }
    }

    /**
     * Parses one line. Fields that are not "number=value" are skipped.
     */
    public static MessagePacket parse(String line) {
        List<TagValue> tvs = parseFields(line);
        String type = "";
        List<TagValue> body = new ArrayList<>(tvs.size());
        for (TagValue tv : tvs) {
            if (tv.getTag() == TYPE_TAG && type.isEmpty()) {
                type = tv.getValue();
            } else {
                body.add(tv);
            }
        }
        return new MessagePacket(type, body);
    }

    public static List<TagValue> parseFields(String text) {
        List<TagValue> result = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return result;
        }
        int start = 0;
        int len = text.length();
        while (start <= len) {
            int end = text.indexOf(SEPARATOR, start);
            if (end < 0) {
                end = len;
            }
            String field = text.substring(start, end);
            int eq = field.indexOf('=');
            if (eq > 0) {
                try {
                    int tag = Integer.parseInt(field.substring(0, eq).trim());
                    result.add(new TagValue(tag, unescape(field.substring(eq + 1))));
                } catch (NumberFormatException e) {
                    // not a tagged field
                }
            }
            start = end + 1;
        }
        return result;
    }

    /**
     * Builds the line for a message: type, time when not empty, then the fields in order.
     */
    public static String encode(String type, String time, Map<Integer, String> fields) {
        StringBuilder sb = new StringBuilder();
        sb.append(TYPE_TAG).append('=').append(escape(type));
        if (time != null && !time.isEmpty() && !fields.containsKey(TIME_TAG)) {
            sb.append(SEPARATOR).append(TIME_TAG).append('=').append(escape(time));
        }
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            if (e.getValue() != null) {
                sb.append(SEPARATOR).append(e.getKey()).append('=').append(escape(e.getValue()));
            }
        }
        return sb.toString();
    }

    public static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case SEPARATOR: sb.append("\\1"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String unescape(String value) {
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(++i);
                switch (n) {
                    case '1': sb.append(SEPARATOR); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    default: sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getType() {
        return m_type;
    }

    public String getString(int tag) {
        return m_fields.get(tag);
    }

    public boolean hasField(int tag) {
        return m_fields.containsKey(tag);
    }

    public String requestId() {
        return m_fields.get(REQUEST_ID_TAG);
    }

    public String error() {
        return m_fields.get(ERROR_TAG);
    }

    public Map<Integer, String> fields() {
        return Collections.unmodifiableMap(m_fields);
    }

    /**
     * All fields in wire order, repeated tags included.
     */
    public List<TagValue> tagValues() {
        return m_tagValues;
    }

    /**
     * The body without the type field, in wire form; repeated groups keep their order.
     */
    public String rawBody() {
        StringBuilder sb = new StringBuilder();
        for (TagValue tv : m_tagValues) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(tv.getTag()).append('=').append(escape(tv.getValue()));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "MessagePacket[" + m_type + " " + m_fields + "]";
    }
}
