package common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log sinks that a component writes to besides its own log: a debug screen registers one to
 * see the component's lines and unregisters it when it goes.
 */
public class LogSinks {
    private final CopyOnWriteArrayList<LogSink> m_sinks = new CopyOnWriteArrayList<>();

    public void register(LogSink sink) {
        m_sinks.addIfAbsent(sink);
    }

    public void unregister(LogSink sink) {
        m_sinks.remove(sink);
    }

    public void log(String msg) {
        for (LogSink sink : m_sinks) {
            sink.log(msg, true);
        }
    }
}
