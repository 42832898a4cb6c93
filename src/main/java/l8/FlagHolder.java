package l8;

/**
 * A set of bit flags guarded by one lock.
 */
public class FlagHolder {
    private final Object m_lock = new Object();
    private long m_flags;

    public Object getLock() {
        return m_lock;
    }

    public void setFlag(long mask) {
        synchronized (m_lock) {
            m_flags |= mask;
        }
    }

    public void clearFlag(long mask) {
        synchronized (m_lock) {
            m_flags &= ~mask;
        }
    }

    public void clearFlags() {
        synchronized (m_lock) {
            m_flags = 0L;
        }
    }

    /**
     * True when every bit of mask is set.
     */
    public boolean hasFlag(long mask) {
        synchronized (m_lock) {
            return (m_flags & mask) == mask;
        }
    }

    public long flags() {
        synchronized (m_lock) {
            return m_flags;
        }
    }
}
