/*
 * Holds one login attempt's fixed facts (request, start time, connection type, disabled and
 * permanent flags) beside volatile progress state that other threads may set and read. The
 * redirect, started and logged-in flags only go from false to true through their mark methods,
 * while relogin and the farm name can be set either way. withTokens makes a new session rather
 * than changing this one.
 */
package session;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.ConnectionType;

import login.LoginRequest;

/**
 * One login session of a user: the request it logs in with, when it started, the kind of
 * connection, the farm (server) it is on and how far the login got.
 */
public class UserSession {
    private final LoginRequest m_loginRequest;
    private final long m_timestamp;
    private final ConnectionType m_type;
    private final boolean m_disabled;
    private final boolean m_permanent;
    private volatile boolean m_relogin;
    /**
     * Volatile so a farm name set on one thread is seen by readers on others without locking.
     */
    private volatile String m_farmName;
    private volatile boolean m_redirect;
    private volatile boolean m_started;
    private volatile boolean m_loggedIn;

    public UserSession(LoginRequest loginRequest, long timestamp, boolean relogin, ConnectionType type, boolean disabled,
            boolean permanent) {
        m_loginRequest = loginRequest;
        m_timestamp = timestamp;
        m_relogin = relogin;
        m_type = type;
        m_disabled = disabled;
        m_permanent = permanent;
    }

    /**
     * A session starting now.
     */
    public UserSession(LoginRequest loginRequest, boolean relogin, ConnectionType type, boolean disabled, boolean permanent) {
        this(loginRequest, System.currentTimeMillis(), relogin, type, disabled, permanent);
    }

    /**
     * The same session logging in with other tokens.
     */
    public UserSession withTokens(LoadedTokenDataList tokens) {
        // The copy keeps username, password and guest-brokerage flag and swaps only the tokens; it
        // carries over the start time, constructor flags, current relogin value and farm name, but
        // its redirect, started and logged-in flags start false again.
        LoginRequest r = m_loginRequest;
        UserSession copy = new UserSession(new LoginRequest(r.getUsername(), r.getPassword(), tokens, r.isGuestBrokerage()),
                m_timestamp, m_relogin, m_type, m_disabled, m_permanent);
        copy.m_farmName = m_farmName;
        return copy;
    }

    public LoginRequest getLoginRequest() {
        return m_loginRequest;
    }

    public long getTimestamp() {
        return m_timestamp;
    }

    public ConnectionType getType() {
        return m_type;
    }

    public boolean isDisabled() {
        return m_disabled;
    }

    public boolean isPermanent() {
        return m_permanent;
    }

    public boolean isRelogin() {
        return m_relogin;
    }

    public void setRelogin(boolean relogin) {
        m_relogin = relogin;
    }

    public String getFarmName() {
        return m_farmName;
    }

    public void setFarmName(String farmName) {
        m_farmName = farmName;
    }

    public boolean isRedirect() {
        return m_redirect;
    }

    public void markRedirected() {
        m_redirect = true;
    }

    public boolean isStarted() {
        return m_started;
    }

    public void markStarted() {
        m_started = true;
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    public void markLoggedIn() {
        m_loggedIn = true;
    }

    @Override
    public String toString() {
        // Prints the request through its own toString; ", logged in" is added only after
        // markLoggedIn has run, and the farm shows null until it is set.
        return "UserSession[" + m_loginRequest + ", " + m_type + ", farm=" + m_farmName + (m_loggedIn ? ", logged in" : "") + "]";
    }
}
