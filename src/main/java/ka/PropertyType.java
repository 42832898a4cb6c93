package ka;

/**
 * A property of an FYI notification type that the user can limit with a range (code and display
 * name, as the server sends them).
 */
public final class PropertyType {
    private final String m_code;
    private final String m_name;

    public PropertyType(String code, String name) {
        m_code = code;
        m_name = name;
    }

    public String getCode() {
        return m_code;
    }

    public String getName() {
        return m_name;
    }
}
