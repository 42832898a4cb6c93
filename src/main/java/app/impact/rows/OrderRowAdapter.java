package app.impact.rows;

import android.view.View;

import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.CellRenderer;

import app.orders.ui2.OrderRowViewHolder;

public class OrderRowAdapter extends ColumnDefinition {
  public OrderRowAdapter() {
    super(100, 3, -1, new String[]{""});
  }

  @Override
  public CellRenderer createRenderer(View view) {
    // Each cell is drawn by an OrderRowViewHolder bound to the given view.
    return new OrderRowViewHolder(view);
  }
}
