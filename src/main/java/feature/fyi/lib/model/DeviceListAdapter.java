package feature.fyi.lib.model;

/**
 * An FYI notification type: its code (such as "TP" for trade push), name and description.
 */
public final class DeviceListAdapter {
    private final String m_code;
    private final String m_name;
    private final String m_description;

    public DeviceListAdapter(String code, String name, String description) {
        m_code = code;
        m_name = name;
        m_description = description;
    }

    public String getCode() {
        return m_code;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }
}
