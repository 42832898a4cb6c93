/*
 * Single table column whose cells use the order_row layout and render through OrderRowViewHolder.
 * The column requests no record fields, because each cell shows the order row's own data.
 */
package app.impact.rows;

import android.view.View;

import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.CellRenderer;

import app.orders.ui2.OrderRowViewHolder;
import atws.app.R;

public class OrderRowAdapter extends ColumnDefinition {
  public OrderRowAdapter() {
    super(100, 3, -1, new String[]{""});
    setLayoutId(R.layout.order_row);
  }

  @Override
  public Integer[] getColumnIds() {
    // the cells show the order rows' own data: no record fields
    return new Integer[0];
  }

  @Override
  public CellRenderer createRenderer(View view) {
    // Each cell view gets its own new holder.
    return new OrderRowViewHolder(view);
  }
}
