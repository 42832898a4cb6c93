/*
 * Adapts the base login telemetry manager to this app: each socket, session and login hook records
 * a named checkpoint asynchronously, and a login error reports a failure. Uploads pass straight to
 * the base implementation. The pre-login sid and the web-app flag are kept in volatile fields, so
 * a value set on one thread is seen by the others.
 */
package app.bridge;

import control.LoginTelemetryManager;

import org.json.JSONObject;

/**
 * The app's login telemetry (utils.AppHost.getLoginTelemetry()): the checkpoints of the session's
 * socket and login steps, uploaded by the base's REST upload.
 */
public class TwsLoginTelemetry extends LoginTelemetryManager {
    private volatile boolean m_webAppEnabled;
    private volatile String m_preLoginSid;

    public TwsLoginTelemetry() {
        super("LoginTelemetry");
    }

    /** The device gives no advertising id here. */
    @Override
    public String getAdvertisingId() {
        return null;
    }

    @Override
    public void setWebAppEnabled(boolean enabled) {
        m_webAppEnabled = enabled;
    }

    @Override
    public void onLoginError() {
        // Reports the failure with a null argument, since the hook carries no error detail.
        reportFailure(null);
    }

    @Override
    public void uploadTelemetryData(JSONObject jsonObject, String preparedUser, boolean forceVerbose) {
        uploadTelemetryImpl(jsonObject, preparedUser, forceVerbose);
    }

    @Override
    public void onSocketReady() {
        addCheckPointAsync("socket_ready");
    }

    @Override
    public void onSessionCreated() {
        addCheckPointAsync("session_created");
    }

    @Override
    public void onSessionCleared() {
        addCheckPointAsync("session_cleared");
    }

    @Override
    public void onLoginRequested() {
        addCheckPointAsync("login_requested");
    }

    @Override
    public String getPreLoginSid() {
        // Null until setPreLoginSid has been called.
        return m_preLoginSid;
    }

    @Override
    public void setPreLoginSid(String sid) {
        m_preLoginSid = sid;
    }
}
