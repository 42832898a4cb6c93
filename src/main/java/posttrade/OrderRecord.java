package posttrade;

import db.IdGenerator;

import orders.OrderStatus2;

/**
 * One order of a post trade subscription as the server's last status gives it: its contract, name (the order's
 * description, else the symbol) and the fields its summary shows.
 */
public class OrderRecord {
    private final long m_conid;
    private final String m_name;
    private final String m_status;
    private final String m_side;
    private final String m_size;
    private final boolean m_cancellable;

    public OrderRecord(OrderStatus2 status) {
        String conid = IdGenerator.CONID.getString(status);
        m_conid = conid == null || conid.isEmpty() ? 0L : Long.parseLong(conid);
        String description = IdGenerator.ORDER_DESCRIPTION.getString(status);
        m_name = description != null ? description : IdGenerator.SYMBOL.getString(status);
        m_status = IdGenerator.ORD_STATUS.getString(status);
        m_side = status.getText(IdGenerator.SIDE.id());
        m_size = status.getText(IdGenerator.TOTAL_SIZE.id());
        m_cancellable = !"1".equals(status.getText(IdGenerator.CANNOT_CANCEL.id())) && !isFinal(m_status);
    }

    private static boolean isFinal(String status) {
        return "Filled".equals(status) || "Cancelled".equals(status) || "Inactive".equals(status);
    }

    public long getConid() {
        return m_conid;
    }

    public String getName() {
        return m_name;
    }

    public String getStatus() {
        return m_status;
    }

    public String getSide() {
        return m_side;
    }

    public String getSize() {
        return m_size;
    }

    public boolean isCancellable() {
        return m_cancellable;
    }

    /** The order waits to be sent on (the server has not acknowledged it yet). */
    public Boolean isPendingFlag() {
        return m_status != null && m_status.startsWith("Pending");
    }
}
