package utils;

import control.LoginTelemetryManager;

import login.LoginRequest;

/**
 * Holds the app-level services that the connection layer reports to: the login telemetry and the
 * current session state.
 */
public final class AppHost {
    private static volatile LoginTelemetryManager s_loginTelemetry;
    private static final SessionState SESSION_STATE = new SessionState();

    private AppHost() {
    }

    public static LoginTelemetryManager getLoginTelemetry() {
        return s_loginTelemetry;
    }

    /**
     * Registers the login telemetry that getLoginTelemetry() hands out.
     */
    public static void setLoginTelemetry(LoginTelemetryManager telemetry) {
        s_loginTelemetry = telemetry;
    }

    public static SessionState getSessionState() {
        return SESSION_STATE;
    }

    /**
     * Whether the login is the first one of this user on this device.
     */
    public static boolean isNewUser(LoginRequest loginRequest) {
        return loginRequest != null && loginRequest.isNewUser();
    }

    /**
     * The id of the current user session; null while there is none.
     */
    public static final class SessionState {
        private volatile String m_sessionId;

        public void update(String sessionId) {
            m_sessionId = sessionId;
        }

        public String sessionId() {
            return m_sessionId;
        }
    }
}
