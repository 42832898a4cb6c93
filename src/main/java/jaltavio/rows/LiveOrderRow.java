/*
 * Wraps an OrderDetail as a table row and exposes its symbol, exchange, account, status, contract
 * and titles to columns, sorting and dialogs. Rows built with a null order, such as the section,
 * placeholder and recurring rows, get null from the order getters that check for one. The
 * exceptions are getSortKey, which returns Integer.MAX_VALUE, and getStatusMessage, which returns
 * empty text.
 */
package jaltavio.rows;

import android.content.Context;

import atws.shared.columnchooser.ColumnDescriptor;
import atws.shared.ui.table.SortKeyProvider;
import atws.shared.ui.table.TableRowData;
import atws.shared.util.BaseUIUtil;

import atws.shared.dialogs.ColumnTitleProvider;

import atws.shared.sectype.ContractId;

import java.util.List;

import orders.OrderDetail;

import utils.RecordFormatter;

/**
 * Provides UI appropriate interface methods for order data
 */
public class LiveOrderRow extends g.OrderItem implements TableRowData, SortKeyProvider, ColumnTitleProvider
{
    public LiveOrderRow(OrderDetail _item, g.OrderItem _parent)
    {
        super(_item, _parent);
    }

    @Override
    public int getSortKey()
    {
        // Without an order, the row's sort key is Integer.MAX_VALUE, the largest int value.
        OrderDetail d = getOrder();
        if (d != null)
            return d.getSortKey();

        return Integer.MAX_VALUE;
    }

    /** Whether the row is fixed (not sorted, not clickable): section and placeholder rows. */
    public boolean isFixedRow()
    {
        // Ordinary order rows are sorted and enabled. SectionRow and PlaceholderRow override this
        // to return true, so OrdersSortedList places them after the sorted rows and the adapter
        // disables them.
        return false;
    }

    @Override
    public String getRowText()
    {
        return getOrderText();
    }

    @Override
    public String getSymbol()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getSymbol();

        return null;
    }

    @Override
    public String getExchange()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getExchange();

        return null;
    }

    public String getSecType()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getSecType();
        return null;
    }

    @Override
    public String getCurrency()
    {
        return getOrder().getCurrency();
    }

    @Override
    public String getAccount()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getAccount();

        return null;
    }

    public String getStatusText()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getStatusText();
        return null;
    }

    public int getTextColor(Context context)
    {
        // The colour follows the order's side; with no order, a null side code is passed to the
        // formatter.
        return RecordFormatter.getSideColor(getSideCode(),context);
    }

    public boolean isExpandable()
    {
        // Plain order rows never expand and report no children: null, not an empty list.
        return false;
    }

    public List getChildren()
    {
        return null;
    }

    public Character getSideCode()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getSideCode();
        return null;
    }

    @Override
    public CharSequence getStatusMessage(Context context)
    {
        OrderDetail details = getOrder();
        // Returns empty text rather than null when the row has no order.
        if (details != null)
            return BaseUIUtil.getStatusMessage(context, details);
        return "";
    }

    @Override
    public ContractId getContractId()
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getContractId();

        return null;
    }

    @Override
    public String getLongTitle(int columnIndex, ColumnDescriptor columnDefinition)
    {
        OrderDetail details = getOrder();
        if (details != null)
            return details.getLongTitle(columnIndex);
        return null;
    }

    @Override
    public String toString()
    {
        OrderDetail details = getOrder();
        // Prints "null" in place of the short form when the row has no order.
        return "LiveOrderRow:" + (details == null? "null": details.toShortString());
    }

    /** A child order's own description (the contract column shows it instead of the contract); null for a top-level order. */
    public String getChildDescription() {
        // A top-level row has no parent and returns null; a child row returns its own description.
        return getParent() != null ? getDescription() : null;
    }
}
