package com.ibpush.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.connection.connect.ConnectLogic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in (stubs/) for the push library's connection engine, which is outside this program: it
 * connects to the host and port of the app's connect logic (the server stand-in), pings it, hands
 * each JSON message it receives (tag 9600 of a line, as in stubs/WIRE-FORMAT.md) to onPushMessageJson,
 * and keeps the connection's life (stop, reconnect after a delay).
 */
public abstract class BasePushConnectionHandler {
    /** How long a "no such farm" answer suspends the connection: 6 hours. */
    public static final long SUSPEND_TIME = 6 * 60 * 60 * 1000L;

    private final Context m_context;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private volatile boolean m_connected;
    private volatile Socket m_socket;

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
        logPush("connect to " + logic.host() + ":" + logic.port() + " " + params, true);
        Thread reader = new Thread(() -> run(logic.host(), logic.port()), "IBPushConnection");
        reader.setDaemon(true);
        reader.start();
    }

    private void run(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 10000);
            m_socket = socket;
            m_connected = true;
            OutputStream out = socket.getOutputStream();
            out.write(("35=P\u000152=" + System.currentTimeMillis() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                for (String field : line.split("\u0001")) {
                    if (field.startsWith("9600=")) {
                        onPushMessageJson(field.substring(5));
                    }
                }
            }
            onDisconnect("closed by server");
        } catch (IOException e) {
            onDisconnect(e.toString());
        } finally {
            m_connected = false;
            close(socket);
        }
    }

    public void stopConnection() {
        m_connected = false;
        Socket socket = m_socket;
        m_socket = null;
        close(socket);
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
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
