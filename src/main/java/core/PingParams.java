package core;

/**
 * How often a connection pings its server and how long it waits for the answer, in ms.
 */
public class PingParams {
    private final long m_interval;
    private final long m_timeout;

    public PingParams(long interval, long timeout) {
        m_interval = interval;
        m_timeout = timeout;
    }

    @Override
    public String toString() {
        return "interval=" + m_interval + "ms, timeout=" + m_timeout + "ms";
    }
}
