/*
 * Defines the single column of the live orders list and the view holders that fill an order cell.
 * OrderHeaderViewHolder binds what every layout shares: status colour, status text, status
 * message, a side-coloured description and the depth gap. OrderDetailsViewHolder adds the title,
 * quantity and value for the full layout. When the layout style contains configurable columns,
 * that holder hides those views at construction and binds only the name, status colour, status and
 * gap. bindStatus is left to subclasses and is called from both bind paths.
 */
package jaltavio.rows;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import atws.shared.activity.jaltavio.StatusView;
import atws.shared.activity.orders.CostReportService;
import atws.shared.orders.OrderStatus;
import atws.shared.ui.table.PipsCalculator;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ThemeUtils;

import atws.shared.sectype.ContractId;

import g.OrderItem;

import res.ColorIds;
import res.ResourceIds2;
import res.StringIds;

import l8.StringUtils;

import m.TableRow;

import n.ColorHelper;

import orders.OrderDetail;

import utils.RecordFormatter;

import resources.StringResources;

/**
 * Implementation of live orders table column
 */
public class OrderRowColumn extends atws.shared.ui.table.ColumnDefinition
{
    public final atws.shared.ui.table.LayoutType.LAYOUT_STYLE layoutStyle;
    public OrderRowColumn(atws.shared.ui.table.LayoutType.LAYOUT_STYLE _layoutStyle)
    {
        super(100, 3, -1, new String[]{""});
        layoutStyle = _layoutStyle;
    }

    @Override
    public Integer[] getColumnIds()
    {
        // This column reports no column ids.
        return new Integer[0];
    }

    @Override
    public atws.shared.ui.table.CellRenderer createRenderer(View view)
    {
        // Every cell of this column is drawn by an OrderDetailsViewHolder in the column's layout
        // style.
        return new OrderDetailsViewHolder(view, layoutStyle);
    }

    public static class OrderDetailsViewHolder extends OrderHeaderViewHolder
    {
        public final TextView titleView;
        public final atws.shared.ui.table.AdjustableTextView valueView;

        public final TextView qtyLabel;
        public final TextView nameLabel;
        public final TextView statusLabel;
        public final TextView extraLabel;
        public atws.shared.ui.table.LayoutType.LAYOUT_STYLE layoutStyle;

        public OrderDetailsViewHolder(View view, atws.shared.ui.table.LayoutType.LAYOUT_STYLE layoutStyle)
        {
            super(view);
            this.layoutStyle = layoutStyle;
            statusLabel = (TextView) view.findViewById(ResourceIds2.order_status_label);
            titleView = (TextView) view.findViewById(ResourceIds2.order_title);
            valueView = (atws.shared.ui.table.AdjustableTextView) view.findViewById(ResourceIds2.order_value);
            qtyLabel = (TextView) view.findViewById(ResourceIds2.param_label_1);
            nameLabel = (TextView) view.findViewById(ResourceIds2.param_label_2);
            extraLabel = (TextView) view.findViewById(ResourceIds2.extra_field);
            // With configurable columns, only the name, status and gap parts stay. The value,
            // quantity, title, symbol name and extra views are hidden once here, and bind never
            // sets them on that path.
            if (this.layoutStyle.containsConfigColumns()) {
                valueView.setVisibility(View.GONE);
                qtyLabel.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                view.findViewById(ResourceIds2.symbol_name).setVisibility(View.GONE);
                extraLabel.setVisibility(View.GONE);
                nameLabel.setTextColor(BaseUIUtil.getViewColor(view, ColorIds.secondary_text));
            }

            // The status message takes 100 percent of its field at its current text size. When its
            // parent is a MeasurableParent, the view is linked to it so it can size against that
            // parent.
            atws.shared.ui.table.FixedColumnTextView tv = (atws.shared.ui.table.FixedColumnTextView) view.findViewById(ResourceIds2.status_msg); // status message
            tv.textSize(tv.getTextSize());
            tv.fieldWidthPercentage(100);
            ViewParent parent = tv.getParent();
            if (parent instanceof atws.shared.ui.table.MeasurableParent) {
                tv.mesurableParent((atws.shared.ui.table.MeasurableParent)parent);
            }
        }

        /**
         * @param row - should be an instance of {@link g.OrderItem)
         */
        @Override
        public void bind(TableRow row)
        {
            final g.OrderItem item = (g.OrderItem) row;
            // This path returns before super.bind, so neither the status message nor the
            // description is bound here.
            if (layoutStyle.containsConfigColumns()) {
                nameLabel.setText(item.getDisplayName());
                bindPips(item);
                bindStatus(item);
                gapHolder.updateGap(item);
                return;
            }

            super.bind(row);

            titleView.setText(item.getTitleText());

            final OrderDetail order = item.getOrder();
            ContractId conid = order.getContractId();
            // Only a what-if order that has a contract id shows quantity and cash quantity; every
            // other order shows the size label and its size.
            final boolean isWhatIf = conid != null && order.isWhatIf();
            if (isWhatIf) {
                final StringBuilder val = new StringBuilder(StringResources.getString(StringIds.quantity)).append("/")
                        .append(StringResources.getString(StringIds.cash_quantity)).append(":");
                qtyLabel.setText(val.toString());
            } else {
                qtyLabel.setText(StringResources.getString(StringIds.size_label));
            }

            final StringBuilder sb = new StringBuilder();
            if (isWhatIf) {
                String qty = order.getQuantity();
                String cashQty = order.getCashQuantity();

                // A missing part shows as "--": a quantity of 10 with no cash quantity reads
                // "10/--".
                if (StringUtils.isEmpty((qty))) {
                    qty = "--";
                }
                if (StringUtils.isEmpty((cashQty))) {
                    cashQty = "--";
                }
                sb.append(qty).append("/").append(cashQty);
            } else {
                sb.append(StringUtils.nullToEmpty(order.getSize()));
            }
            final boolean isFired = order.isFired();
            // Pips are counted from the final text, so they match what valueView shows.
            final int pips = PipsCalculator.countPips(sb.toString(), order.getSortKey());

            valueView.pips(pips);
            // Fired orders use the fired text and background colours. Other orders are coloured by
            // side over the default background.
            if (isFired) {
                valueView.setTextColor(BaseUIUtil.getColor(getContext(), ColorIds.fired_order_text));
                valueView.setText(sb.toString());
            } else {
                BaseUIUtil.setSideText(order.getSideCode(), sb.toString(), valueView, getDefaultTextColor());
            }

            // This value is the background colour applied to valueView.
            final int textColor = isFired ? BaseUIUtil.getColor(getContext(), ColorIds.fired_order_background) : getDefaultBackgroundColor();
            valueView.setBackgroundColor(textColor);
        }

        @Override
        public void bindStatus(OrderItem item)
        {
            setOrderText(item.getOrderText());

            // The status label shows the order's resolved currency, fitted to preferredWidth, and
            // is hidden when there is none.
            final String curr = CostReportService.resolveOrderCurrency(item);
            if (StringUtils.isNotEmpty(curr)) {
                statusLabel.setText(curr);
                BaseUIUtil.fitText(statusLabel, curr, preferredWidth);
                statusLabel.setVisibility(View.VISIBLE);
            } else {
                statusLabel.setVisibility(View.GONE);
            }
        }
    }

    public static abstract class OrderHeaderViewHolder extends atws.shared.ui.table.OrderCellRenderer
    {
        /**
         * Set to 90 percent of the display width once per holder; bindStatus fits the currency
         * text into it.
         */
        public final int preferredWidth;
        public final StatusView statusView;
        public final GapViewHolder gapHolder;

        public OrderHeaderViewHolder(View view)
        {
            super(view, ResourceIds2.order_icons, ResourceIds2.order_seeking, ResourceIds2.status_msg, 90);
            statusView = (StatusView) view.findViewById(ResourceIds2.order_status_view);

            gapHolder = new GapViewHolder(view);
            preferredWidth = computeWidth(view);
        }

        /**
         * @param row - should be an instance of {@link g.OrderItem)
         */
        @Override
        public void bind(TableRow row)
        {
            // Rows that are not OrderItem leave the cell unchanged.
            if (!(row instanceof g.OrderItem))
                return;

            final g.OrderItem item = (g.OrderItem) row;
            bindPips(item);

            bindStatus(item);

            final OrderDetail order = item.getOrder();

            // The message line is shown only when the order's status message text is not empty.
            final CharSequence sutatusMsgMsg = BaseUIUtil.getStatusMessage(getContext(), order);
            if (StringUtils.isNotEmpty((sutatusMsgMsg))) {
                setStatusMessageVisibility(View.VISIBLE);
                setStatusMessage(sutatusMsgMsg);
            } else {
                setStatusMessageVisibility(View.GONE);
            }

            // A null description is shown as empty text, coloured by the order's side.
            final String descr = item.getDescription() == null ? "" : item.getDescription();

            final TextView descrLabel = getDescriptionView();
            descrLabel.setText(descr);
            descrLabel.setTextColor(RecordFormatter.getSideColor(order.getSideCode(), descrLabel.getContext()));

            gapHolder.updateGap(item);

        }

        public int computeWidth(View view)
        {
            final DisplayMetrics displayMetrics = BaseUIUtil.getDisplayMetrics(view.getContext());
            // The cast truncates. A 1080 px display gives 972 px, and a 1081 px display also gives
            // 972 px (972.9 truncated).
            return (int) (displayMetrics.widthPixels * 0.9);
        }

        public void bindPips(final OrderItem item)
        {
            int npa = item.getStatusColor();
            // In the dark theme, the status colour of a pre-submitted order is blended with 0.2
            // before it is shown.
            if (ThemeUtils.isDarkTheme(getContext()) && StringUtils.areEqual(item.getOrder().status(), OrderStatus.PRE_SUBMITTED.getId())) {
                npa = ColorHelper.blend(npa, 0.2);
            }
            getStatusView().setColor(npa, true);
        }

        /**
         * Subclasses set the status text here. Both bind paths call it after bindPips.
         */
        abstract public void bindStatus(OrderItem item);

        public StatusView getStatusView() { return statusView; }
    }
}
