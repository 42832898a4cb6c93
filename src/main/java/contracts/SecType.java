package contracts;

/**
 * A security type by its wire code ("STK", "OPT", ...). UNKNOWN stands for a missing or empty code.
 */
public final class SecType {
    public static final SecType UNKNOWN = new SecType("");

    private final String m_value;

    private SecType(String value) {
        m_value = value;
    }

    /**
     * The type of a code; null or empty gives UNKNOWN.
     */
    public static SecType from(String code) {
        return code == null || code.trim().isEmpty() ? UNKNOWN : new SecType(code.trim());
    }

    public static boolean isUnknown(SecType type) {
        return type == null || type.m_value.isEmpty();
    }

    public String value() {
        return m_value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SecType && ((SecType) o).m_value.equals(m_value);
    }

    @Override
    public int hashCode() {
        return m_value.hashCode();
    }

    @Override
    public String toString() {
        return m_value;
    }
}
