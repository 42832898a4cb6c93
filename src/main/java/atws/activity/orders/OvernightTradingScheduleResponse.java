package atws.activity.orders;

/**
 * The overnight trading schedule of a contract as the server sent it: whether overnight trading
 * is open and the text that describes its hours.
 */
public class OvernightTradingScheduleResponse {
    private final boolean m_available;
    private final String m_text;

    public OvernightTradingScheduleResponse(boolean available, String text) {
        m_available = available;
        m_text = text;
    }

    public boolean isAvailable() {
        return m_available;
    }

    public String text() {
        return m_text;
    }
}
