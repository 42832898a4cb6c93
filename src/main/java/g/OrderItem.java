package g;

import android.content.Context;

import atws.shared.sectype.ContractId;

import m.TableRow;

import orders.OrderDetail;

/**
 * A row of the orders list: one order (null for section and placeholder rows) under its parent
 * row. The getters read the order's fields and give null without an order.
 */
public class OrderItem extends TableRow {
    private final OrderDetail m_order;
    private final OrderItem m_parent;

    public OrderItem(OrderDetail order, OrderItem parent) {
        m_order = order;
        m_parent = parent;
    }

    public OrderDetail getOrder() {
        return m_order;
    }

    public OrderItem getParent() {
        return m_parent;
    }

    /**
     * How many parents the row has: 0 for a top-level row.
     */
    public int getDepth() {
        int depth = 0;
        for (OrderItem p = m_parent; p != null; p = p.m_parent) {
            depth++;
        }
        return depth;
    }

    /**
     * A one-line description of the order; "" without one.
     */
    public String getOrderText() {
        return m_order != null ? m_order.toShortString() : "";
    }

    public String getRowText() {
        return getOrderText();
    }

    public int getSortKey() {
        return m_order != null ? m_order.getSortKey() : Integer.MAX_VALUE;
    }

    public String getSymbol() {
        return m_order != null ? m_order.getSymbol() : null;
    }

    public String getExchange() {
        return m_order != null ? m_order.getExchange() : null;
    }

    public String getCurrency() {
        return m_order != null ? m_order.getCurrency() : null;
    }

    public String getAccount() {
        return m_order != null ? m_order.getAccount() : null;
    }

    public CharSequence getStatusMessage(Context context) {
        return m_order != null ? m_order.getStatusText() : "";
    }

    public ContractId getContractId() {
        return m_order != null ? m_order.getContractId() : null;
    }
}
