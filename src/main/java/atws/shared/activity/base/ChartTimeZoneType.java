package atws.shared.activity.base;

import res.StringIds;

import resources.StringResources;

/**
 * The time zone charts show times in: the device's or the exchange's. Stored by its id.
 */
public enum ChartTimeZoneType {
    LOCAL("L", StringIds.chart_time_zone_local),
    EXCHANGE("E", StringIds.chart_time_zone_exchange);

    private final String m_id;
    private final int m_settingName;

    ChartTimeZoneType(String id, int settingName) {
        m_id = id;
        m_settingName = settingName;
    }

    /**
     * The name shown for this choice in the chart settings ("Local time" / "Exchange time").
     */
    public String getSettingDisplayName() {
        return StringResources.getString(m_settingName);
    }

    public String getId() {
        return m_id;
    }

    public static ChartTimeZoneType getById(String id) {
        for (ChartTimeZoneType type : values()) {
            if (type.m_id.equals(id)) {
                return type;
            }
        }
        return LOCAL;
    }
}
