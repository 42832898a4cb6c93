package ka;

import feature.fyi.lib.model.DeviceListAdapter;

import java.util.Map;

/**
 * One FYI notification configuration: its type, whether it is enabled, and the bounds of each of
 * its properties.
 */
public final class CheckScanParser {
    private final DeviceListAdapter m_type;
    private final boolean m_enabled;
    private final Map<PropertyType, PropertyBounds> m_properties;

    public CheckScanParser(DeviceListAdapter type, boolean enabled, Map<PropertyType, PropertyBounds> properties) {
        m_type = type;
        m_enabled = enabled;
        m_properties = properties;
    }

    public DeviceListAdapter getType() {
        return m_type;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    /** PropertyType to PropertyBounds. */
    public Map getProperties() {
        return m_properties;
    }
}
