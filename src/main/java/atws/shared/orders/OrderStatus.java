package atws.shared.orders;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The order statuses by the id the server sends ("Filled", "Cancelled", ...), and the checks the
 * order screens make on a status id.
 */
public final class OrderStatus {
    private static final Map<String, OrderStatus> BY_ID = new LinkedHashMap<>();

    public static final OrderStatus PENDING_SUBMIT = new OrderStatus("PendingSubmit", false);
    public static final OrderStatus API_PENDING = new OrderStatus("ApiPending", false);
    public static final OrderStatus PRE_SUBMITTED = new OrderStatus("PreSubmitted", false);
    public static final OrderStatus SUBMITTED = new OrderStatus("Submitted", false);
    public static final OrderStatus PENDING_CANCEL = new OrderStatus("PendingCancel", false);
    public static final OrderStatus FILLED = new OrderStatus("Filled", true);
    public static final OrderStatus CANCELLED = new OrderStatus("Cancelled", true);
    public static final OrderStatus API_CANCELLED = new OrderStatus("ApiCancelled", true);
    public static final OrderStatus INACTIVE = new OrderStatus("Inactive", true);
    public static final OrderStatus EXPIRED = new OrderStatus("Expired", true);
    public static final OrderStatus FAILED = new OrderStatus("Failed", true);

    private final String m_id;
    private final boolean m_final;

    private OrderStatus(String id, boolean isFinal) {
        m_id = id;
        m_final = isFinal;
        BY_ID.put(id.toLowerCase(Locale.US), this);
    }

    public String getId() {
        return m_id;
    }

    /** True for a status after which the order no longer changes (filled, cancelled, inactive, ...). */
    public boolean isFinal() {
        return m_final;
    }

    /** The status with the id (case ignored), or null. */
    public static OrderStatus fromId(String id) {
        return id == null ? null : BY_ID.get(id.trim().toLowerCase(Locale.US));
    }

    /** The order is done: filled, cancelled, inactive, expired or failed. */
    public static boolean orderDone(String status) {
        OrderStatus s = fromId(status);
        return s != null && s.m_final;
    }

    public static boolean orderFilled(String status) {
        return fromId(status) == FILLED;
    }

    /** A working order may be cancelled; a done order or one whose cancel is pending may not. */
    public static boolean cancellationAllowed(String status) {
        OrderStatus s = fromId(status);
        return s != null && !s.m_final && s != PENDING_CANCEL;
    }

    /** The server rejected the order (inactive or failed). */
    public static boolean isFailed(String status) {
        OrderStatus s = fromId(status);
        return s == INACTIVE || s == FAILED;
    }

    @Override
    public String toString() {
        return m_id;
    }
}
