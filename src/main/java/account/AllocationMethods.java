package account;

/**
 * How an advisor order is split among accounts, by its one-letter key.
 */
public enum AllocationMethods {
    EQUAL_QUANTITY('E', "Equal quantity"),
    NET_LIQUIDITY('N', "Net liquidity"),
    AVAILABLE_EQUITY('A', "Available equity"),
    PctChange('P', "Percent change"),
    RATIO('R', "Ratio"),
    /** No method that the user may choose (a value not of the list). */
    INVALID('\0', "");

    private final char m_key;
    private final String m_displayValue;

    AllocationMethods(char key, String displayValue) {
        m_key = key;
        m_displayValue = displayValue;
    }

    public String getDisplayValue() {
        return m_displayValue;
    }

    /** The method shown as the text, or null. */
    public static AllocationMethods findByString(String text) {
        for (AllocationMethods m : values()) {
            if (m != INVALID && m.m_displayValue.equalsIgnoreCase(text)) {
                return m;
            }
        }
        return null;
    }

    public char key() {
        return m_key;
    }

    /**
     * The method with the key, or null.
     */
    public static AllocationMethods findByKey(char key) {
        for (AllocationMethods m : values()) {
            if (m.m_key == key) {
                return m;
            }
        }
        return null;
    }
}
