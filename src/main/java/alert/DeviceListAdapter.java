package alert;

import java.util.List;

/**
 * List checks of the alert logic.
 */
public final class DeviceListAdapter {
    private DeviceListAdapter() {
    }

    /** Whether the list has any entry (null has none). */
    public static boolean hasEntries(List list) {
        return list != null && !list.isEmpty();
    }
}
