package utils;

import common.LogSink;

/**
 * Writes through another log, each line prefixed with "[tag] ".
 */
public class TaggedLogger extends Logger {
    private final LogSink m_parent;
    private final String m_tag;

    public TaggedLogger(LogSink parent, String tag) {
        super("[" + tag + "] ");
        m_parent = parent;
        m_tag = tag;
    }

    public String tag() {
        return m_tag;
    }

    @Override
    public void log(String msg, boolean force) {
        if (m_parent != null) {
            m_parent.log(format(msg), force);
        } else {
            super.log(msg, force);
        }
    }

    @Override
    public void warning(String msg) {
        if (m_parent != null) {
            m_parent.warning(format(msg));
        } else {
            super.warning(msg);
        }
    }

    @Override
    public void err(String msg) {
        if (m_parent != null) {
            m_parent.err(format(msg));
        } else {
            super.err(msg);
        }
    }

    @Override
    public void err(String msg, Throwable t) {
        if (m_parent != null) {
            m_parent.err(format(msg), t);
        } else {
            super.err(msg, t);
        }
    }

    @Override
    public boolean extLogEnabled() {
        return m_parent != null ? m_parent.extLogEnabled() : super.extLogEnabled();
    }
}
