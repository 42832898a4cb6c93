/*
 * Holds the last reported connection and login state in one shared instance, for status display
 * and diagnostics. Callers write it as events happen: onLoginSent moves the state to LOGIN_SENT
 * and records the login's options and send time, onDisconnected moves it back to DISCONNECTED, and
 * onError keeps the latest error. Every instance field is volatile, so each write is seen by other
 * threads, but a reader may see fields from different events together.
 */
package control;

/**
 * The state of the connection and login as last reported, for status display and diagnostics.
 */
public class ConnectionStatus {

    /**
     * Connection and login stages.
     */
    public enum State {
        DISCONNECTED,
        LOGIN_SENT
    }

    private static final ConnectionStatus INSTANCE = new ConnectionStatus();

    private volatile State m_state = State.DISCONNECTED;
    private volatile String m_lastError;
    private volatile boolean m_switchToRw;
    private volatile String m_loginId;
    private volatile boolean m_secLogin;
    private volatile long m_authFlags;
    private volatile boolean m_tokenSent;
    private volatile long m_loginSentTime;

    public static ConnectionStatus instance() {
        return INSTANCE;
    }

    public void onDisconnected() {
        m_state = State.DISCONNECTED;
    }

    public void onError(String error) {
        m_lastError = error;
    }

    public void setSwitchToRw(boolean switchToRw) {
        m_switchToRw = switchToRw;
    }

    /**
     * Only this method sets LOGIN_SENT; secLogin, authFlags and tokenSent are read back only
     * through toString.
     */
    public void onLoginSent(boolean secLogin, long authFlags, boolean tokenSent) {
        m_state = State.LOGIN_SENT;
        m_secLogin = secLogin;
        m_authFlags = authFlags;
        m_tokenSent = tokenSent;
        m_loginSentTime = System.currentTimeMillis();
    }

    public void setLoginId(String loginId) {
        m_loginId = loginId;
    }

    public State state() {
        return m_state;
    }

    public String lastError() {
        return m_lastError;
    }

    public boolean isSwitchToRw() {
        return m_switchToRw;
    }

    public String loginId() {
        return m_loginId;
    }

    @Override
    public String toString() {
        return "ConnectionStatus[" + m_state + ", loginId=" + m_loginId + ", secLogin=" + m_secLogin + ", authFlags="
                + m_authFlags + ", token=" + m_tokenSent + ", rw=" + m_switchToRw + ", error=" + m_lastError + "]";
    }
}
