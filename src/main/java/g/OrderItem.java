package g;

import android.content.Context;
import android.graphics.Color;

import atws.activity.orders.OrderEntryContainer;
import atws.shared.sectype.ContractId;

import atws.shared.orders.OrderStatus;

import control.TransactionType;

import m.TableRow;

import orders.OrderDetail;
import orders.OrderTypeToken;

import utils.OrderTextFormatter;
import utils.SortableItem;

/**
 * A row of the orders list: one order (null for section and placeholder rows) under its parent
 * row. The getters read the order's fields and give null without an order.
 */
public class OrderItem extends TableRow implements SortableItem {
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
     * A one-line description of the order (side, quantity, symbol, type, price); "" without one.
     */
    public String getOrderText() {
        if (m_order == null) {
            return "";
        }
        Character side = m_order.getSideCode();
        return (side == null ? "" : TransactionType.fromCode(side).getName() + " ")
                + OrderEntryContainer.buildSizeText(m_order.getQuantity(), getSymbol(), m_order.getSecType(), null)
                + " " + OrderTypeToken.byCode(m_order.getOrderType()).displayName() + " " + OrderEntryContainer.buildPriceText(this);
    }

    public String getRowText() {
        return getOrderText();
    }

    @Override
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

    /** The order's description; null without an order. */
    public String getDescription() {
        return m_order != null ? m_order.getDescription() : null;
    }

    /** The row's title: the order's symbol. */
    public String getTitleText() {
        return getSymbol();
    }

    /** The name the row goes by where it shows no title: symbol and description. */
    public String getDisplayName() {
        return OrderTextFormatter.combineLabel(getSymbol(), getDescription());
    }

    /**
     * The color of the order's status: green filled, grey done otherwise (cancelled, inactive ...),
     * blue working, amber not yet working (pending, pre-submitted).
     */
    public int getStatusColor() {
        String status = m_order != null ? m_order.status() : null;
        if (OrderStatus.orderFilled(status)) {
            return Color.rgb(0x2E, 0x7D, 0x32);
        }
        if (OrderStatus.orderDone(status)) {
            return Color.GRAY;
        }
        if (OrderStatus.fromId(status) == OrderStatus.SUBMITTED) {
            return Color.rgb(0x1E, 0x88, 0xE5);
        }
        return Color.rgb(0xF5, 0x7C, 0x00);
    }

    public CharSequence getStatusMessage(Context context) {
        return m_order != null ? m_order.getStatusText() : "";
    }

    public ContractId getContractId() {
        return m_order != null ? m_order.getContractId() : null;
    }

    /** Whether the row heads a group of orders (GroupRow). */
    public boolean isGroupHeader() {
        return false;
    }

    /** The id of the row's order; -1 without one. */
    public long orderId() {
        Object id = m_order != null ? m_order.getOrderId() : null;
        return id instanceof Long ? (Long) id : -1L;
    }
}
