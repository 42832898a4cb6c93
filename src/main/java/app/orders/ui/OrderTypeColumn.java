/*
 * Defines a text column that shows an order's type: its description when set, else a known token's
 * display name, else the raw type string.
 */
package app.orders.ui;

import atws.app.R;

import cellstyle.CellStyle;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import orders.OrderTypeToken;

import mktdata.RequestConstants;

import resources.StringResources;

import l8.StringUtils;

public class OrderTypeColumn extends TextColumn {
    public static final int columnWeight = StringResources.getInteger(R.integer.orders_type_column_weight);

    @Override
    public String getShortTitle() {
        // The short title is TYPE, while the full title passed to the constructor is ORDER_TYPE_2.
        return StringResources.getString(R.string.TYPE);
    }

    @Override
    public Integer[] getColumnIds() {
        return new Integer[]{RequestConstants.ORDER_TYPE};
    }

    public OrderTypeColumn() {
        super("o.ty", columnWeight, 5, StringResources.getString(R.string.ORDER_TYPE_2));
        setCellStyle(CellStyle.TEXT);
    }

    @Override
    public String getText(LiveOrderRow liveOrderRow) {
        String description = liveOrderRow.getOrder().getOrderTypeDescription();
        if (StringUtils.isNotEmpty(description)) {
            return description;
        }
        String orderType = liveOrderRow.getOrder().getOrderType();
        // A type string that matches no token is returned unchanged, so an unfamiliar type still
        // shows as it was received.
        OrderTypeToken token = OrderTypeToken.fromString(orderType);
        if (!OrderTypeToken.isUnknown(token)) {
            return token.displayName();
        }
        return orderType;
    }
}
