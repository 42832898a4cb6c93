/*
 * Defines the contract column of the orders table, which uses its own layout, shows a child
 * order's description when one is set, and indents child orders with a gap view sized to their
 * depth.
 */
package app.orders.ui;

import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.shared.ui.table.CellRenderer;
import atws.shared.ui.table.TableColumn;

import jaltavio.rows.GapViewHolder;
import jaltavio.rows.LiveOrderRow;

import resources.StringResources;

import l8.StringUtils;

import m.TableRow;

public class SymbolColumn extends TableColumn {
    public static final int columnWeight = StringResources.getInteger(R.integer.orders_contracct_det_column_weight);

    public SymbolColumn() {
        super("o.sy", columnWeight);
        // This layout must contain the child_order_left_gap view that the holder looks up.
        setLayoutId(R.layout.live_orders_contract_and_addinfo_new);
    }

    @Override
    public Object getCellValue(TableRow tableRow) {
        String description = ((LiveOrderRow) tableRow).getChildDescription();
        // An empty or missing child description falls back to the base cell value.
        return StringUtils.isNotEmpty(description) ? description : super.getCellValue(tableRow);
    }

    @Override
    public CellRenderer createHolder(View view) {
        return new SymbolColumnHolder(view);
    }

    public static final class SymbolColumnHolder extends TableColumn.CellHolder {
        public final View gapView;

        public SymbolColumnHolder(View view) {
            super(view);
            // Looked up once per holder and reused on each bind.
            this.gapView = view.findViewById(R.id.child_order_left_gap);
        }

        @Override
        public void bind(int position, TableRow tableRow) {
            super.bind(position, tableRow);
            if (tableRow instanceof LiveOrderRow) {
                // Child orders are indented according to their level
                int level = ((LiveOrderRow) tableRow).getDepth();
                if (level == 0) {
                    // Top-level orders hide the gap completely (8 is View.GONE) and skip the width
                    // change.
                    this.gapView.setVisibility(8);
                    return;
                }
                ViewGroup.LayoutParams layoutParams = this.gapView.getLayoutParams();
                // The width comes from GapViewHolder.widthOf for that depth; the 0 passed to
                // setVisibility below is View.VISIBLE.
                layoutParams.width = GapViewHolder.widthOf(level);
                this.gapView.setLayoutParams(layoutParams);
                this.gapView.setVisibility(0);
            }
        }
    }
}
