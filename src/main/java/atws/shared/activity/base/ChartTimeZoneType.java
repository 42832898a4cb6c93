package atws.shared.activity.base;

/**
 * The time zone charts show times in: the device's or the exchange's. Stored by its id.
 */
public enum ChartTimeZoneType {
    LOCAL("L"),
    EXCHANGE("E");

    private final String m_id;

    ChartTimeZoneType(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    public static ChartTimeZoneType byId(String id) {
        for (ChartTimeZoneType type : values()) {
            if (type.m_id.equals(id)) {
                return type;
            }
        }
        return LOCAL;
    }
}
