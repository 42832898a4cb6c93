package atws.shared.orders;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import atws.app.R;

/**
 * The order statuses by the id the server sends ("Filled", "Cancelled", ...), and the checks the
 * order screens make on a status id.
 */
public enum OrderStatus {
    PENDING_SUBMIT("PendingSubmit", false),
    API_PENDING("ApiPending", false),
    PRE_SUBMITTED("PreSubmitted", false),
    SUBMITTED("Submitted", false),
    PENDING_CANCEL("PendingCancel", false),
    FILLED("Filled", true),
    CANCELLED("Cancelled", true),
    API_CANCELLED("ApiCancelled", true),
    INACTIVE("Inactive", true),
    EXPIRED("Expired", true),
    FAILED("Failed", true),
    /** A status id the app doesn't know, or none: fromId doesn't give it. */
    UNKNOWN("", false);

    private static final Map<String, OrderStatus> BY_ID = new LinkedHashMap<>();

    static {
        for (OrderStatus s : values()) {
            if (s != UNKNOWN) {
                BY_ID.put(s.m_id.toLowerCase(Locale.US), s);
            }
        }
    }

    private final String m_id;
    private final boolean m_final;

    OrderStatus(String id, boolean isFinal) {
        m_id = id;
        m_final = isFinal;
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

    /** The status with the id (case ignored); UNKNOWN for another or no id. */
    public static OrderStatus getById(String id) {
        OrderStatus s = fromId(id);
        return s != null ? s : UNKNOWN;
    }

    /** The status icon: filled, cancelled (any other done status too) or working. */
    public int getHsbcIconResId() {
        return this == FILLED ? R.drawable.order_status_filled : m_final ? R.drawable.order_status_cancelled : R.drawable.order_status_working;
    }

    /** The id in words: "PreSubmitted" is "Pre Submitted". */
    public String getDisplayName() {
        return m_id.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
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

    /** Whether the status is PreSubmitted (accepted, held until its conditions or hours are met). */
    public static boolean isPreSubmitted(String status) {
        return "PreSubmitted".equalsIgnoreCase(status);
    }
}
