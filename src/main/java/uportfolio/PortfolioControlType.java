package uportfolio;

/**
 * How the portfolio table is fed: by a snapshot asked for on each start and refresh, or by a
 * stream of updates. Stored in the settings as its value.
 */
public enum PortfolioControlType {
    SNAPSHOT(0), STREAMING(1);

    private final int m_value;

    PortfolioControlType(int value) {
        m_value = value;
    }


    /** The type of the stored value; SNAPSHOT for an unknown one. */
    public static PortfolioControlType fromValue(int value) {
        for (PortfolioControlType type : values()) {
            if (type.m_value == value) {
                return type;
            }
        }
        return SNAPSHOT;
    }
}
