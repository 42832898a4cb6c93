package notifications;

import atws.shared.persistent.PersistentSettings2;

/**
 * Whether push notifications are turned on for this device.
 */
public final class PushFeature {
    private PushFeature() {
    }

    public static boolean isEnabled() {
        String value = PersistentSettings2.PersistentSettingsRegistry.getString("PUSH_FEATURE_ENABLED");
        return value == null || Boolean.parseBoolean(value);
    }
}
