package ccpcloud;

/**
 * The actions of scanner storage requests, by their wire id.
 */
public enum ScannerStorageAction {
    GET_AND_SUBSCRIBE("SG", true),
    LOAD("SL", true),
    SAVE("SS", true),
    UPDATE("SU", true),
    UPGRADE("SP", true),
    REMOVE("SR", false);

    private final String m_id;
    private final boolean m_saveHashValue;

    ScannerStorageAction(String id, boolean saveHashValue) {
        m_id = id;
        m_saveHashValue = saveHashValue;
    }

    public String id() {
        return m_id;
    }

    /**
     * Whether the reply's hash is stored on the local page.
     */
    public boolean saveHashValue() {
        return m_saveHashValue;
    }

    /**
     * The action with this wire id, or null.
     */
    public static ScannerStorageAction findActionById(String id) {
        for (ScannerStorageAction a : values()) {
            if (a.m_id.equals(id)) {
                return a;
            }
        }
        return null;
    }
}
