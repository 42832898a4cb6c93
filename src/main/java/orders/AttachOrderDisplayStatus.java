package orders;

/**
 * How an attached (or OCA) order shows on the order screen: its controls hidden, its controls shown,
 * or an order attached, with the attached order's label. The order data keeps it as text: the
 * status code, then ":" and the label when there is one (toString, fromCode).
 */
public class AttachOrderDisplayStatus {
    public enum Status {
        HIDDEN_CONTROLS("H"), DISPLAYED_CONTROLS("D"), ATTACHED_ORDER("A");

        private final String m_code;

        Status(String code) {
            m_code = code;
        }

        /** An order is attached: its switch is on and the attach controls expand. */
        public boolean attachOrderExpanded() {
            return this == ATTACHED_ORDER;
        }
    }

    private Status m_status;
    private final String m_label;

    public AttachOrderDisplayStatus(Status status, String label) {
        m_status = status;
        m_label = label;
    }

    /**
     * The status of the given text form ("A" or "A:label"), or null for null or an unknown code.
     */
    public static AttachOrderDisplayStatus fromCode(Object code) {
        if (code == null) {
            return null;
        }
        String text = code.toString();
        int sep = text.indexOf(':');
        String statusCode = sep < 0 ? text : text.substring(0, sep);
        for (Status s : Status.values()) {
            if (s.m_code.equals(statusCode)) {
                return new AttachOrderDisplayStatus(s, sep < 0 ? null : text.substring(sep + 1));
            }
        }
        return null;
    }

    public Status getStatus() {
        return m_status;
    }

    public void setStatus(Status status) {
        m_status = status;
    }

    public String getLabel() {
        return m_label;
    }

    @Override
    public String toString() {
        return m_label == null ? m_status.m_code : m_status.m_code + ":" + m_label;
    }
}
