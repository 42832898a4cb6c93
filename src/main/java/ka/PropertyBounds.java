package ka;

/**
 * The bounds of an FYI property as the server encodes them ("min:max:step:digits").
 */
public final class PropertyBounds {
    private final String m_encode;

    public PropertyBounds(String encode) {
        m_encode = encode;
    }

    public String getEncode() {
        return m_encode;
    }
}
