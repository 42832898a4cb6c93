package utils;

import android.util.Log;

import com.connection.connect.Connection;

import common.ErrorReason;
import common.LogSink;

import dispatch.EventDispatcher;

/**
 * A named log: every line goes to android.util.Log under the app tag and to Logger2's log file, prefixed with the name.
 * Plain log lines are written only while extended logging is on; forced lines, errors and
 * warnings always are. In VERBOSE mode this log writes its plain lines too.
 */
public class Logger implements LogSink {
    private final String m_name;
    private volatile Connection.Mode m_mode = Connection.Mode.DEFAULT;

    public Logger(String name) {
        m_name = name == null ? "" : name;
    }

    /**
     * The router of the messages received from the server (debug interceptors hook into it).
     */
    public EventDispatcher getRouter() {
        return EventDispatcher.instance();
    }

    public String name() {
        return m_name;
    }

    protected String format(String msg) {
        return m_name + msg;
    }

    public void log(String msg) {
        log(msg, false);
    }

    public void log(String msg, boolean force) {
        if (force || extLogEnabled()) {
            Logger2.write(Log.INFO, format(msg), null);
        }
    }

    public void debug(String msg) {
        if (Logger2.isDebugEnabled()) {
            Logger2.write(Log.DEBUG, format(msg), null);
        }
    }

    public void warning(String msg) {
        Logger2.write(Log.WARN, format(msg), null);
    }

    public void err(String msg) {
        Logger2.write(Log.ERROR, format(msg), null);
    }

    public void err(String msg, Throwable t) {
        Logger2.write(Log.ERROR, format(msg), t);
    }

    /**
     * Logs an error reason: its text and its technical text.
     */
    public void err(ErrorReason reason) {
        err(reason == null ? "null" : reason.getText() + " (" + reason.getTechnicalText() + ")");
    }

    public void err(Throwable t) {
        Logger2.write(Log.ERROR, format(String.valueOf(t)), t);
    }

    public boolean extLogEnabled() {
        return m_mode == Connection.Mode.VERBOSE || Logger2.isExtLog();
    }

    public void setMode(Connection.Mode mode) {
        m_mode = mode == null ? Connection.Mode.DEFAULT : mode;
    }

    @Override
    public String toString() {
        return "Logger[" + m_name + "]";
    }
}
