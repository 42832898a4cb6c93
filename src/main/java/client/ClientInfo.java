package client;

import android.os.Build;
import atws.shared.app.BaseClient;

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
        BaseClient client = BaseClient.getInstance();
        return client != null ? client.buildClientInfo() : new ClientInfo(null, Build.MODEL, "Android " + Build.VERSION.RELEASE);
    }
}
