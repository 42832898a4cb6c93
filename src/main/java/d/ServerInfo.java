package d;

import login.LoginRequest;

/**
 * The server a login went to: its name, the login request and when it was sent.
 */
public class ServerInfo {
    private final String m_serverName;
    private final LoginRequest m_loginRequest;
    private final long m_timestamp;

    public ServerInfo(String serverName, LoginRequest loginRequest, long timestamp) {
        m_serverName = serverName;
        m_loginRequest = loginRequest;
        m_timestamp = timestamp;
    }

    public String getServerName() {
        return m_serverName;
    }

    public LoginRequest getLoginRequest() {
        return m_loginRequest;
    }

    public long getTimestamp() {
        return m_timestamp;
    }
}
