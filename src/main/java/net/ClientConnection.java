/*
 * Runs one socket session per generation. start claims a generation under the lock and spawns a
 * daemon thread that waits out the backoff, opens the socket, reports the connect and reads lines
 * until the stream ends. Close and restart bump the generation, so a thread of an older generation
 * that wakes, connects or fails afterwards quits without touching the shared socket or calling the
 * listener. Without autoStart, callers set the listener and then call start.
 */
package net;

import cb.ResponseMessage;

import com.connection.connect.ConnectTask;
import com.connection.connect.Connection;
import com.connection.connect.ConnectionError;
import com.connection.connect.ConnectionListener;
import com.connection.connect.ConnectionParams;
import com.connection.connect.Message;

import control.ConnectReason;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import transport.ConnectionWrapper;

import utils.Logger;

/**
 * A socket connection to host:port of a ConnectTask, opened by the ConnectionWrapper that the
 * wrapper factory makes (a plain socket by default). Messages go out one per line; a reader
 * thread parses each received line and hands it to the dispatcher. Ping replies are consumed
 * here. The listener hears of the connect and of every end that was not asked for by close.
 */
public class ClientConnection extends Connection {
    private static final Logger LOG = new Logger("ClientConnection");
    private static final long MAX_BACKOFF_MS = 30000L;

    private final ConnectTask m_task;
    private final Dispatcher m_dispatcher;
    private final boolean m_autoStart;
    /**
     * Guards m_socket, m_writer, m_generation and m_started; writes also hold it, so lines sent
     * from two threads never interleave.
     */
    private final Object m_lock = new Object();
    private volatile ConnectionListener m_listener;
    private Socket m_socket;
    private Writer m_writer;
    private int m_generation;
    private boolean m_started;
    private volatile boolean m_connected;
    /**
     * Starts true, so isPingReceived reports true until the first ping is sent.
     */
    private volatile boolean m_pingReceived = true;
    private volatile String m_loginId;
    /**
     * Consecutive failed connects; reset to zero after a successful open and used to size the
     * backoff.
     */
    private volatile int m_failures;

    /**
     * previous is the connection this one replaces; its login id is carried over. With autoStart
     * the connect begins as soon as the listener is set.
     */
    public ClientConnection(ConnectTask task, ClientConnection previous, boolean autoStart) {
        m_task = task;
        m_autoStart = autoStart;
        m_dispatcher = new Dispatcher(this);
        if (previous != null) {
            m_loginId = previous.m_loginId;
        }
    }

    public static ConnectionError createError(Throwable cause, String text, int reasonCode) {
        return new ConnectionError(cause, text, reasonCode);
    }

    public ConnectTask task() {
        return m_task;
    }

    public void setListener(ConnectionListener listener) {
        m_listener = listener;
        // Without autoStart the listener is only stored and start must be called separately.
        if (m_autoStart) {
            start();
        }
    }

    /**
     * Connects on a new thread; does nothing when already started.
     */
    public void start() {
        final int generation;
        synchronized (m_lock) {
            if (m_started) {
                return;
            }
            m_started = true;
            generation = ++m_generation;
        }
        Thread t = new Thread(() -> connectAndRead(generation), "ClientConnection-" + m_task.host() + ":" + m_task.port());
        t.setDaemon(true);
        t.start();
    }

    /**
     * Delay before a new attempt after failed ones: 1 s doubling up to 30 s, so restarts after
     * failures do not hammer an absent server.
     */
    private long backoffMs() {
        int failures = m_failures;
        // Example: 1 failure gives 1000 ms, 3 give 4000 ms, and 6 give 32000 ms capped to 30000;
        // the shift stops at 5, so more failures stay at the cap.
        return failures == 0 ? 0L : Math.min(MAX_BACKOFF_MS, 1000L << Math.min(failures - 1, 5));
    }

    private void connectAndRead(int generation) {
        long backoff = backoffMs();
        if (backoff > 0L) {
            try {
                Thread.sleep(backoff);
            } catch (InterruptedException e) {
                return;
            }
            // A close or restart during the sleep has raised the generation, so this attempt is
            // dropped before opening a socket.
            synchronized (m_lock) {
                if (generation != m_generation) {
                    return;
                }
            }
        }
        ConnectionWrapper wrapper = ConnectionWrapper.create(new ConnectionParams(m_task.host(), m_task.port(), 0, null));
        InputStream in;
        Socket socket = null;
        try {
            in = wrapper.open();
            socket = wrapper.socket();
            synchronized (m_lock) {
                // A close or restart while the open was blocking leaves this socket unused; it is
                // closed here and nothing is reported.
                if (generation != m_generation) {
                    socket.close();
                    return;
                }
                m_socket = socket;
                m_writer = new OutputStreamWriter(wrapper.outputStream(), StandardCharsets.UTF_8);
            }
        } catch (Connection.FinishConnectionException e) {
            // A requested end does not raise the failure count, so it adds no backoff to the next
            // start.
            wrapper.close();
            fail(generation, createError(e, "connect ended " + m_task + ": " + e.getMessage(), ConnectionError.REQUESTED));
            return;
        } catch (SocketTimeoutException e) {
            // Timeouts and other failures raise the count, so the next start of this connection
            // waits longer.
            m_failures++;
            wrapper.close();
            fail(generation, createError(e, "connect timeout " + m_task, ConnectionError.TIMEOUT));
            return;
        } catch (IOException | RuntimeException e) {
            m_failures++;
            wrapper.close();
            fail(generation, createError(e, "connect failed " + m_task + ": " + e.getMessage(), ConnectionError.CONNECT_FAILED));
            return;
        }
        m_failures = 0;
        ConnectionListener listener = m_listener;
        if (listener != null) {
            listener.onConnected(System.currentTimeMillis(), false);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                ResponseMessage message = ResponseMessage.parse(line);
                // Any parsed line, ping or not, counts as an answer to the last ping.
                m_pingReceived = true;
                if (Dispatcher.isPing(message)) {
                    continue;
                }
                try {
                    // A failing handler is logged and skipped, so one bad message does not end the
                    // read loop and the session.
                    m_dispatcher.dispatch(message);
                } catch (RuntimeException e) {
                    LOG.err("dispatch failed for " + message, e);
                }
            }
            // readLine returns null only at end of stream, which means the server closed its side.
            fail(generation, createError(null, "connection closed by server", ConnectionError.DROPPED));
        } catch (IOException e) {
            fail(generation, createError(e, "connection dropped: " + e.getMessage(), ConnectionError.DROPPED));
        }
    }

    /**
     * Reports the end of the given socket generation once; later or stale ends are ignored.
     */
    private void fail(int generation, ConnectionError error) {
        synchronized (m_lock) {
            // A reader of an older generation that fails on its closed socket is ignored; for
            // example, close moves generation 1 to 2, and the failing reader of 1 returns without
            // calling the listener.
            if (generation != m_generation || !m_started) {
                return;
            }
            m_started = false;
            closeSocketLocked();
        }
        m_connected = false;
        ConnectionListener listener = m_listener;
        if (listener != null) {
            listener.onDisconnected(error, this);
        }
    }

    @Override
    public Dispatcher dispatcher() {
        return m_dispatcher;
    }

    @Override
    public void markConnected() {
        // Set by the caller once the session is ready, not when the socket opens; cleared on every
        // end.
        m_connected = true;
    }

    @Override
    public boolean isConnected() {
        return m_connected;
    }

    @Override
    public void disconnect(ConnectionError error) {
        // Uses the live generation, so it ends the current socket like a read failure; nothing
        // happens when no connect is started.
        int generation;
        synchronized (m_lock) {
            generation = m_generation;
        }
        fail(generation, error);
    }

    @Override
    public void close(CloseTask task) {
        m_listener = null;
        synchronized (m_lock) {
            m_started = false;
            m_generation++;
            closeSocketLocked();
        }
        m_connected = false;
        // The dispatcher's timer is cancelled for good, so timers asked for after a close are
        // dropped.
        m_dispatcher.cleanup();
        if (task != null) {
            task.run();
        }
    }

    @Override
    public void restart(ConnectReason reason) {
        LOG.log("restart: " + reason + " " + m_task, true);
        synchronized (m_lock) {
            // Unlike close, restart keeps the listener and dispatcher, tells the listener, and
            // starts a new generation at once, still subject to the backoff.
            m_started = false;
            m_generation++;
            closeSocketLocked();
        }
        m_connected = false;
        m_task.setRetry(true);
        ConnectionListener listener = m_listener;
        if (listener != null) {
            listener.onRestart();
        }
        start();
    }

    @Override
    public void send(Message message) {
        String line = message.format(String.valueOf(System.currentTimeMillis()));
        // Before the connect or after an end there is no writer; the message is then dropped with
        // only a log line.
        if (!write(line)) {
            LOG.err("send failed, no socket: " + message);
        }
    }

    /**
     * Sends a ping; isPingReceived stays false until the server answers or sends anything.
     */
    public void sendPing() {
        // Cleared before the write, so a reply arriving at once cannot be overwritten by a later
        // clear; a ping that fails to write leaves the flag false.
        m_pingReceived = false;
        write(PingThread.pingLine());
    }

    private boolean write(String line) {
        synchronized (m_lock) {
            if (m_writer == null) {
                return false;
            }
            try {
                m_writer.write(line);
                m_writer.write('\n');
                m_writer.flush();
                return true;
            } catch (IOException e) {
                LOG.err("write failed: " + e.getMessage());
                return false;
            }
        }
    }

    @Override
    public boolean isPingReceived() {
        return m_pingReceived;
    }

    @Override
    public void setLoginId(String loginId) {
        m_loginId = loginId;
    }

    public String getLoginId() {
        return m_loginId;
    }

    private void closeSocketLocked() {
        m_writer = null;
        if (m_socket != null) {
            closeQuietly(m_socket);
            m_socket = null;
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    @Override
    public String toString() {
        return "ClientConnection[" + m_task + (m_connected ? " connected" : "") + "]";
    }
}
