package common;

/**
 * Where a component writes its log lines. Plain lines may be dropped while extended logging is
 * off; force writes them anyway. Errors and warnings are always written.
 */
public interface LogSink {
    void log(String msg);

    void log(String msg, boolean force);

    void debug(String msg);

    void warning(String msg);

    void err(String msg, Throwable t);

    boolean extLogEnabled();

    default void err(String msg) {
        err(msg, null);
    }

    default void err(Throwable t) {
        err(String.valueOf(t), t);
    }
}
