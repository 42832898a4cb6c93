package quote;

/**
 * The overnight-trading state of an instrument: whether it trades in the overnight session.
 */
public final class OvernightTrading {
    private final boolean m_enabled;

    public OvernightTrading(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    @Override
    public String toString() {
        return "OvernightTrading[" + m_enabled + "]";
    }
}
