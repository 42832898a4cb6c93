package logging;

import utils.Logger2;

/**
 * A log whose lines carry a fixed prefix. The same line repeated within the quiet period (ms) is
 * written once.
 */
public class PrefixedLog {
    private final String m_prefix;
    private final long m_quietPeriodMs;
    private String m_lastLine;
    private long m_lastTime;

    public PrefixedLog(String prefix, long quietPeriodMs) {
        m_prefix = prefix;
        m_quietPeriodMs = quietPeriodMs;
    }

    public void log(String msg) {
        if (shouldWrite(msg)) {
            Logger2.log(m_prefix + msg, true);
        }
    }

    public void err(String msg) {
        if (shouldWrite(msg)) {
            Logger2.err(m_prefix + msg);
        }
    }

    private synchronized boolean shouldWrite(String msg) {
        long now = System.currentTimeMillis();
        if (msg != null && msg.equals(m_lastLine) && now - m_lastTime < m_quietPeriodMs) {
            return false;
        }
        m_lastLine = msg;
        m_lastTime = now;
        return true;
    }
}
