package com.connection.connect;

import control.ConnectReason;
import java.io.IOException;

/**
 * One connection to the server and its dispatcher.
 */
public abstract class Connection {

    /**
     * Connection logging modes.
     */
    public enum Mode {
        DEFAULT,
        VERBOSE
    }

    /**
     * Runs once the connection is closed.
     */
    public static class CloseTask implements Runnable {
        private final Runnable m_task;

        public CloseTask(Runnable task) {
            m_task = task;
        }

        @Override
        public void run() {
            if (m_task != null) {
                m_task.run();
            }
        }
    }

    /**
     * Ends the connect for good: the connection is not retried (e.g. the user is asked about the
     * server's certificate first).
     */
    public static class FinishConnectionException extends IOException {
        public FinishConnectionException(Throwable cause) {
            super(cause);
        }
    }

    public abstract BaseDispatcher dispatcher();

    public abstract void markConnected();

    public abstract boolean isConnected();

    /**
     * Closes the connection and reports error to the listener.
     */
    public abstract void disconnect(ConnectionError error);

    /**
     * Closes the connection without reporting to the listener, then runs task.
     */
    public abstract void close(CloseTask task);

    /**
     * Closes and connects again with the same task, marked as a retry.
     */
    public abstract void restart(ConnectReason reason);

    public abstract void send(Message message);

    public abstract boolean isPingReceived();

    public abstract void setLoginId(String loginId);
}
