package feature.fyi.lib.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The FYI delivery preferences of the user: one preference per device (and channel) the
 * notifications go to, each switched on or off.
 */
public final class DeliveryPrefs {
    private DeliveryPrefs() {
    }

    /**
     * The delivery preferences the server returned.
     */
    public static class Response {
        private final List<DeliveryPreference> m_preferences;

        public Response(List<DeliveryPreference> preferences) {
            m_preferences = preferences != null ? new ArrayList<>(preferences) : new ArrayList<>();
        }

        public List<DeliveryPreference> getPreferences() {
            return Collections.unmodifiableList(m_preferences);
        }
    }

    /**
     * One delivery target, named by its device, and whether notifications go to it.
     */
    public static class DeliveryPreference {
        private final String m_deviceName;
        private boolean m_enabled;

        public DeliveryPreference(String deviceName, boolean enabled) {
            m_deviceName = deviceName;
            m_enabled = enabled;
        }

        public String getDeviceName() {
            return m_deviceName;
        }

        public boolean isEnabled() {
            return m_enabled;
        }

        public void setEnabled(boolean enabled) {
            m_enabled = enabled;
        }
    }

    /**
     * The delivery to a mobile device; its id is the device's push registration id.
     */
    public static class DeliveryMobilePreference extends DeliveryPreference {
        private final String m_id;

        public DeliveryMobilePreference(String id, String deviceName, boolean enabled) {
            super(deviceName, enabled);
            m_id = id;
        }

        public String getId() {
            return m_id;
        }
    }
}
