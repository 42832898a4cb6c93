package atws.shared.ui.table;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import m.TableRow;

/**
 * The view holder of a table row: binds the row to its cells (one renderer per column).
 */
public class TableRowHolder extends RecyclerView.ViewHolder {
    private final List<CellRenderer> m_cells = new ArrayList<>();

    public TableRowHolder(View itemView) {
        super(itemView);
    }

    public void setCells(List<CellRenderer> cells) {
        m_cells.clear();
        m_cells.addAll(cells);
    }

    public void bind(TableRow row) {
        for (CellRenderer cell : m_cells) {
            cell.bind(row);
        }
    }
}
