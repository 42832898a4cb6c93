package keys;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * A key kept as text: getValue() gives the text. A key made with a radix is a number written in
 * that radix (e.g. 16 for hex); toBytes() gives its bytes.
 */
public class KeyBytes {
    private final String m_value;
    private final int m_radix;

    public KeyBytes(String value) {
        this(value, 0);
    }

    /**
     * @param radix the radix the value is written in, or 0 for plain text
     */
    public KeyBytes(String value, int radix) {
        m_value = value;
        m_radix = radix;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * The bytes of the number for a key with a radix (when the text is such a number), otherwise
     * the UTF-8 bytes of the text.
     */
    public byte[] toBytes() {
        if (m_value == null) {
            return new byte[0];
        }
        if (m_radix > 1) {
            try {
                return new BigInteger(m_value, m_radix).toByteArray();
            } catch (NumberFormatException e) {
                // not a number in that radix: the text itself is the key
            }
        }
        return m_value.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "KeyBytes[<hidden>]";
    }
}
