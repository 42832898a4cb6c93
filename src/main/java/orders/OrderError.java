package orders;

import cb.ResponseMessage;

/**
 * The details of a failed order request: the order id, the id of the service that can explain it
 * (CQE) and extra data for that service.
 */
public class OrderError {
    public static final int ORDER_ID_TAG = 8700;
    public static final int SERVICE_ID_TAG = 8701;
    public static final int EXTRA_DATA_TAG = 8702;

    private final String m_orderId;
    private final String m_serviceId;
    private final String m_extraData;

    public OrderError(String orderId, String serviceId, String extraData) {
        m_orderId = orderId;
        m_serviceId = serviceId;
        m_extraData = extraData;
    }

    /**
     * The details a failed order reply carries.
     */
    public OrderError(ResponseMessage response) {
        this(response.getString(ORDER_ID_TAG), response.getString(SERVICE_ID_TAG), response.getString(EXTRA_DATA_TAG));
    }

    public String orderId() {
        return m_orderId;
    }

    public String serviceId() {
        return m_serviceId;
    }

    public String extraData() {
        return m_extraData;
    }

    @Override
    public String toString() {
        return "OrderError[orderId=" + m_orderId + ", serviceId=" + m_serviceId + "]";
    }
}
