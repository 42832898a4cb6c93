package com.ibpush.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connection.connect.ConnectLogic;

import java.util.List;

/**
 * Stand-in (stubs/) for the push library's connection engine, which is outside this program: it
 * keeps the app's handler hooks and the connection's life (connect, stop, reconnect after a delay);
 * it opens no socket to any push server.
 */
public abstract class BasePushConnectionHandler {
    /** How long a "no such farm" answer suspends the connection: 6 hours. */
    public static final long SUSPEND_TIME = 6 * 60 * 60 * 1000L;

    private final Context m_context;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private volatile boolean m_connected;

    protected BasePushConnectionHandler(Context context) {
        m_context = context;
        initContext();
    }

    public static void logPush(String message, boolean force) {
        PushJobSchedulerService.log(message, force, "IBPush: ");
    }

    public Context getContext() {
        return m_context;
    }

    public boolean isConnected() {
        return m_connected;
    }

    /** Starts the connection with the app's connect logic and params. */
    public void connect() {
        ConnectLogic logic = getConnectLogic();
        PushConnectParams params = createConnectParams();
        m_connected = true;
        logPush("connect to " + logic.host() + ":" + logic.port() + " " + params, true);
    }

    public void stopConnection() {
        m_connected = false;
    }

    public void reconnect() {
        stopConnection();
        connect();
    }

    public void scheduleReconnect(long delay) {
        m_handler.postDelayed(this::reconnect, delay);
    }

    public abstract void initContext();

    public abstract void onAuthError(String error);

    public abstract void saveSuppressedMessageIds(List suppressedPushMessageIds);

    public abstract ConnectLogic getConnectLogic();

    public abstract Class getJobServiceClass();

    public abstract void onNoSuchFarmSuppressTimeOver();

    public abstract void onNoSuchFarm();

    public abstract void onDisconnect(String reason);

    public abstract void onAuthCompleted();

    public abstract List loadSuppressedMessageIds();

    public abstract void onPushMessageJson(String json);

    public abstract PushConnectParams createConnectParams();
}
