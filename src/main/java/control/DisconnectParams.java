package control;

/**
 * How a logout or disconnect is done. By default the logout message is sent, the account is
 * dropped, the first-login flag is kept and the connection is not wiped.
 */
public class DisconnectParams {
    private boolean m_keepAccount;
    private boolean m_resetFirstLogin;
    private boolean m_sendLogout = true;
    private boolean m_wipeConnection;
    private boolean m_unconditional;
    private boolean m_reconnect;

    public DisconnectParams withSendLogout(boolean value) {
        m_sendLogout = value;
        return this;
    }

    public DisconnectParams withUnconditional(boolean value) {
        m_unconditional = value;
        return this;
    }

    public DisconnectParams withReconnect(boolean value) {
        m_reconnect = value;
        return this;
    }

    public boolean keepAccount() {
        return m_keepAccount;
    }

    public boolean resetFirstLogin() {
        return m_resetFirstLogin;
    }

    public boolean sendLogout() {
        return m_sendLogout;
    }

    public boolean wipeConnection() {
        return m_wipeConnection;
    }

    public boolean unconditional() {
        return m_unconditional;
    }

    public boolean reconnect() {
        return m_reconnect;
    }

    @Override
    public String toString() {
        return "DisconnectParams[keepAccount=" + m_keepAccount + ", resetFirstLogin=" + m_resetFirstLogin + ", sendLogout="
                + m_sendLogout + ", wipeConnection=" + m_wipeConnection + ", unconditional=" + m_unconditional
                + ", reconnect=" + m_reconnect + "]";
    }
}
