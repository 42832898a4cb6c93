package records;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored record of numbered text fields (1, 2, 3 ...), encoded as one line: the fields in order,
 * separated by SEPARATOR. Inside a field '\' is written "\\", the separator "\s", and a missing
 * field "\n"; so an encoded record never holds two separators in a row, and a doubled separator can
 * separate records in a list.
 */
public class Record implements Encodable, Decodable {
    public static final String SEPARATOR = "\u001f";

    private final List<String> m_fields = new ArrayList<>();

    public Record() {
    }

    /**
     * A record decoded from the text encode() wrote.
     */
    public Record(String encoded) {
        decode(encoded);
    }

    public String getString(int index) {
        return index >= 1 && index <= m_fields.size() ? m_fields.get(index - 1) : null;
    }

    public void setString(int index, String value) {
        while (m_fields.size() < index) {
            m_fields.add(null);
        }
        m_fields.set(index - 1, value);
    }

    public boolean getBoolean(int index) {
        return "1".equals(getString(index));
    }

    public void setBoolean(int index, boolean value) {
        setString(index, value ? "1" : "0");
    }

    /**
     * The number in the field; 0 when it is missing or not a number.
     */
    public long getLong(int index) {
        String s = getString(index);
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setLong(int index, long value) {
        setString(index, Long.toString(value));
    }

    @Override
    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_fields.size(); i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            String f = m_fields.get(i);
            if (f == null) {
                sb.append("\\n");
            } else {
                for (int k = 0; k < f.length(); k++) {
                    char c = f.charAt(k);
                    if (c == '\\') {
                        sb.append("\\\\");
                    } else if (c == SEPARATOR.charAt(0)) {
                        sb.append("\\s");
                    } else {
                        sb.append(c);
                    }
                }
                if (f.isEmpty()) {
                    sb.append("\\e");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void decode(String encoded) {
        m_fields.clear();
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String part : encoded.split(SEPARATOR, -1)) {
            if ("\\n".equals(part)) {
                m_fields.add(null);
                continue;
            }
            StringBuilder sb = new StringBuilder(part.length());
            for (int k = 0; k < part.length(); k++) {
                char c = part.charAt(k);
                if (c == '\\' && k + 1 < part.length()) {
                    char n = part.charAt(++k);
                    if (n == 's') {
                        sb.append(SEPARATOR);
                    } else if (n == 'e') {
                        // empty field marker
                    } else {
                        sb.append(n);
                    }
                } else {
                    sb.append(c);
                }
            }
            m_fields.add(sb.toString());
        }
    }

    @Override
    public String toString() {
        return "Record" + m_fields;
    }
}
