package atws.shared.activity.orders;

import java.util.function.Consumer;

import atws.activity.orders.OvernightTradingScheduleResponse;

/**
 * Waits for the overnight trading schedule of a contract (it comes with the contract's order
 * rules: onResponse) and hands it to the callback, unless cancelled.
 */
public class OvernightScheduleRequest {
    private final Consumer<OvernightTradingScheduleResponse> m_callback;
    private final int m_conid;
    private volatile boolean m_cancelled;
    private volatile OvernightTradingScheduleResponse m_response;

    public OvernightScheduleRequest(Consumer<OvernightTradingScheduleResponse> callback, int conid) {
        m_callback = callback;
        m_conid = conid;
    }

    public int conid() {
        return m_conid;
    }

    public void onResponse(OvernightTradingScheduleResponse response) {
        if (m_cancelled) {
            return;
        }
        m_response = response;
        m_callback.accept(response);
    }

    /**
     * The schedule received; null before it arrived.
     */
    public OvernightTradingScheduleResponse getResponse() {
        return m_response;
    }

    public void cancel() {
        m_cancelled = true;
    }

    public boolean isCancelled() {
        return m_cancelled;
    }
}
