package preview;

/**
 * What happened to the cost reports since the last order was sent, reported with that order as a
 * bit set: 1 a preview with a report was received, 2 the report was saved, 4 saving failed, 8
 * saving timed out.
 */
public class CostStats {
    public static final int PREVIEW_RECEIVED = 1;
    public static final int SAVE_SUCCEEDED = 2;
    public static final int SAVE_FAILED = 4;
    public static final int SAVE_TIMED_OUT = 8;

    private int m_bits;

    public synchronized void previewReceived() {
        m_bits |= PREVIEW_RECEIVED;
    }

    public synchronized void saveSucceeded() {
        m_bits |= SAVE_SUCCEEDED;
    }

    public synchronized void saveFailed() {
        m_bits |= SAVE_FAILED;
    }

    public synchronized void saveTimedOut() {
        m_bits |= SAVE_TIMED_OUT;
    }

    /**
     * The bits collected since the last call, which are then cleared; Integer.MAX_VALUE (unset)
     * when nothing happened.
     */
    public synchronized int reportStats() {
        int bits = m_bits;
        m_bits = 0;
        return bits == 0 ? Integer.MAX_VALUE : bits;
    }

    @Override
    public synchronized String toString() {
        return "CostStats[" + m_bits + "]";
    }
}
