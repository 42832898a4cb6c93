package subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The market data fields an option chain request subscribes its legs to; sent as one code, the
 * field ids joined by ",".
 */
public final class ManageDevicesSubscription {
    private final List<String> m_fields = new ArrayList<>();

    public ManageDevicesSubscription(List fields) {
        for (Object field : fields) {
            m_fields.add(String.valueOf(field));
        }
    }

    /**
     * Defined when there is at least one field to send.
     */
    public static boolean isDefined(ManageDevicesSubscription subscription) {
        return subscription != null && !subscription.m_fields.isEmpty();
    }

    public static String getCode(ManageDevicesSubscription subscription) {
        return String.join(",", subscription.m_fields);
    }
}
