/*
 * Supplies a full-row table column that shows either a trade's contract description or, for rows
 * without a trade, a no-data message stretched across the screen. The column builds one
 * DescriptionViewHolder per row view. Its bind picks a path from the row's isTradeRow flag, then
 * sets which child views are visible, so one recycled view can serve either kind of row.
 */
package atws.activity.trades;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.FullRowColumn;
import atws.shared.util.BaseUIUtil;

import l8.StringUtils;

import m.TableRow;

import ic.Trade;

public class DescriptionTable extends ColumnDefinition implements FullRowColumn {
    public DescriptionTable(String[] leftPaddingIds) {
        super(100, Gravity.CENTER_VERTICAL, R.id.column_0, leftPaddingIds);
    }

    public Integer[] getColumnIds() {
        // The column id depends on the local-symbol setting: 14 when it is on, otherwise
        // Integer.MAX_VALUE.
        return new Integer[]{PersistentSettings2.PersistentSettingsRegistry.showLocalSymbol() ? 14 : Integer.MAX_VALUE};
    }

    @Override
    public CellRenderer createRenderer(View rootView) {
        return new DescriptionViewHolder(rootView);
    }

    public static class DescriptionViewHolder extends CellRenderer {
        public final View cellContainer;
        public final TextView descriptionView;
        private final TextView noDataView;

        private final View itemView;

        public DescriptionViewHolder(View itemView) {
            super(itemView);

            cellContainer = itemView.findViewById(R.id.cell_container);
            descriptionView = itemView.findViewById(R.id.DESCRIPTION);
            noDataView = itemView.findViewById(R.id.no_data);
            this.itemView = itemView;
        }

        @Override
        public void bind(TableRow tableRow) {
            if (tableRow instanceof TradesTableRow) {

                TradesTableRow tradesTableRow = (TradesTableRow) tableRow;
                boolean isTradeRow = tradesTableRow.isTradeRow();
                boolean isNoDataRow = !isTradeRow;

                String description = "";
                // Only this path casts the row, and it relies on isTradeRow being false for the
                // no-data row.
                if (isNoDataRow) {
                    TradesTableRow.NoDataRow noDataRow = (TradesTableRow.NoDataRow) tableRow;
                    description = noDataRow.getText();

                    noDataView.setText(description);

                    // The message view is widened to the full screen width, so its text is placed
                    // across the whole row rather than within this cell.
                    noDataView.getLayoutParams().width = BaseUIUtil.getScreenWidth(cellContainer.getContext());

                    descriptionView.setVisibility(View.GONE);
                    // Alignment 0, the value each NoDataRow gets in its constructor, centres the
                    // text; any other value aligns it to the start edge.
                    int noDataGravity = noDataRow.getAlignment() == 0 ? Gravity.CENTER : Gravity.LEFT | Gravity.START;
                    noDataView.setGravity(noDataGravity);
                } else {
                    Trade trade = tradesTableRow.getTradeRow();
                    if (trade != null) {
                        description = trade.getContractDescription();
                    }
                    // The local symbol is only a fallback: it is used when the description is null
                    // or empty and the local-symbol setting is on.
                    if (trade != null && (StringUtils.isEmpty(description)) && PersistentSettings2.PersistentSettingsRegistry.showLocalSymbol()) {
                        description = trade.getLocalSymbol();
                    }

                    // An empty description hides the view instead of leaving a blank line.
                    descriptionView.setVisibility(StringUtils.isNotEmpty(description) ? View.VISIBLE : View.GONE);
                    descriptionView.setText(description);
                }

                // These visibility calls run on both paths, so a recycled view that last showed
                // the other kind of row is reset.
                noDataView.setVisibility(isNoDataRow ? View.VISIBLE : View.GONE);
                cellContainer.setVisibility(isNoDataRow ? View.GONE : View.VISIBLE);

                // Only trade rows leave the row view enabled; no-data rows are disabled.
                itemView.setEnabled(isTradeRow);

            }
        }
    }
}
