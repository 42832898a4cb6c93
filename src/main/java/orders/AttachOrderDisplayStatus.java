package orders;

/**
 * The status of an attached (or OCA) order as shown on the order screen, by its code.
 */
public enum AttachOrderDisplayStatus {
    PENDING("P", "Pending"),
    ACTIVE("A", "Active"),
    FILLED("F", "Filled"),
    CANCELLED("C", "Cancelled"),
    INACTIVE("I", "Inactive");

    private final String m_code;
    private final String m_label;

    AttachOrderDisplayStatus(String code, String label) {
        m_code = code;
        m_label = label;
    }

    /**
     * The status with the given code (its text form), or null.
     */
    public static AttachOrderDisplayStatus fromCode(Object code) {
        if (code == null) {
            return null;
        }
        String text = code.toString();
        for (AttachOrderDisplayStatus s : values()) {
            if (s.m_code.equals(text)) {
                return s;
            }
        }
        return null;
    }

    public String code() {
        return m_code;
    }

    public String getLabel() {
        return m_label;
    }
}
