package account;

/**
 * How an advisor order is split among accounts, by its one-letter key.
 */
public enum AllocationMethods {
    EQUAL_QUANTITY('E'),
    NET_LIQUIDITY('N'),
    AVAILABLE_EQUITY('A'),
    PctChange('P'),
    RATIO('R');

    private final char m_key;

    AllocationMethods(char key) {
        m_key = key;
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
