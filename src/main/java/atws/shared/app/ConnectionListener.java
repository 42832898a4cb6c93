package atws.shared.app;

import android.util.Log;

import com.connection.connect.Connection;
import com.connection.connect.ConnectError;
import com.connection.connect.ConnectionError;

import core.LoginEvent;

import messaging.CrashDetector;

import utils.Logger2;

/**
 * The client's listener of the server connection (AppController.setConnection): once connected
 * the client sends the login of its current session; a restart or a timeout reconnects, a drop
 * goes to the client's onDisconnected, the rest is logged.
 */
public class ConnectionListener implements com.connection.connect.ConnectionListener {
    private static final String TAG = "ConnectionListener";

    private final BaseClient m_client;

    public ConnectionListener(BaseClient client) {
        m_client = client;
    }

    @Override
    public void onRestart() {
        log("connection restart");
        m_client.reconnectNow();
    }

    @Override
    public boolean isActive() {
        return m_client.isConnectionActive();
    }

    @Override
    public void onConnected(long sessionTime, boolean timezoneChanged) {
        log("connected, session time " + sessionTime + (timezoneChanged ? ", time zone changed" : ""));
        if (m_client.getCurrentUserSession() != null) {
            m_client.login();
            // A crash of the last run is reported once a user connects (its screen is there).
            CrashDetector.onConnected();
        }
    }

    /** The drop goes to the client; it reconnects when the error allows it. */
    @Override
    public void onDisconnected(ConnectionError error, Connection conn) {
        m_client.onDisconnected(new ConnectError(error, error != null && error.canReconnect()));
    }

    @Override
    public void log(String msg) {
        Logger2.write(Log.INFO, TAG, msg, null);
    }

    @Override
    public void onMessage(String msg) {
        log(msg);
    }

    @Override
    public void onTimeout() {
        log("connection timeout");
        m_client.reconnectNow();
    }

    @Override
    public void onEvent(LoginEvent event) {
        log("login event " + event);
    }
}
