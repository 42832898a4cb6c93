package client;

/**
 * What the client tells the server about itself at login: app version, device and OS.
 */
public class ClientInfo {
    private final String m_version;
    private final String m_device;
    private final String m_os;

    public ClientInfo(String version, String device, String os) {
        m_version = version;
        m_device = device;
        m_os = os;
    }

    public String version() {
        return m_version;
    }

    public String device() {
        return m_device;
    }

    public String os() {
        return m_os;
    }

    @Override
    public String toString() {
        return m_version + ";" + m_device + ";" + m_os;
    }

    /** What this client tells the server: built by the login client, or a plain one before it exists. */
    public static ClientInfo get() {
        atws.shared.app.BaseClient client = atws.shared.app.BaseClient.getInstance();
        return client != null ? client.buildClientInfo() : new ClientInfo(null, android.os.Build.MODEL, "Android " + android.os.Build.VERSION.RELEASE);
    }
}
