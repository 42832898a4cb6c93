package orders;

import atws.shared.persistent.PersistentSettings2;

/**
 * Which live orders a list shows by their status: all, or only the working ones. The choice is
 * kept in the settings (LIVE_ORDER_STATUS_FILTER); all orders unless set.
 */
public enum LiveOrderStatusFilterFlagType {
    ALL, WORKING;

    public static LiveOrderStatusFilterFlagType getBySharedPref() {
        String name = PersistentSettings2.PersistentSettingsRegistry.getString("LIVE_ORDER_STATUS_FILTER");
        for (LiveOrderStatusFilterFlagType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return ALL;
    }

    /** The filter a list shows unless the user chose another: all orders. */
    public static LiveOrderStatusFilterFlagType getDefault() {
        return ALL;
    }
}
