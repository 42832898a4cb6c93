/*
 * Fills a RecyclerView with one cell per column of the current RowRenderer. Each cell is bound
 * from the shared Record when it is shown, and a click on any cell runs the expander callback.
 */
package mktgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import atws.app.R;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.RowRenderer;
import control.Record;

/**
 * The market data grid of a contract: one cell per column of its layout, the column's title over the record's value
 * of the column's first field.
 */
public class MktDataAdapter extends RecyclerView.Adapter<MktDataAdapter.CellHolder> {
    private final LayoutInflater m_inflater;
    private final Record m_record;
    private final Runnable m_expanderClickListener;
    /**
     * This is the adapter's own list. setRowRenderer empties it and refills it, so a later change
     * to the renderer's list shows only after another call.
     */
    private final List<ColumnDefinition> m_columns = new ArrayList<>();

    public MktDataAdapter(Context context, Record record, Runnable expanderClickListener) {
        m_inflater = LayoutInflater.from(context);
        m_record = record;
        m_expanderClickListener = expanderClickListener;
    }

    /** Shows the layout's columns. */
    public void setRowRenderer(RowRenderer renderer) {
        m_columns.clear();
        m_columns.addAll(renderer.columns());
        notifyDataSetChanged();
    }

    /** Shows the record's current values. */
    public void refresh() {
        // The record's values are read only during binding. Rebinding every cell is how changed
        // values reach the screen.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return m_columns.size();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_inflater.inflate(R.layout.mkt_data_grid_cell, parent, false);
        // Every cell runs the same callback, so a click is not tied to the column that was
        // clicked.
        view.setOnClickListener(v -> m_expanderClickListener.run());
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        ColumnDefinition column = m_columns.get(position);
        Integer[] fields = column.getColumnIds();
        // Only the column's first id is read. A column with no ids, or a field the record does not
        // have (null), shows an empty value instead of "null".
        String value = fields.length > 0 ? m_record.field(fields[0]) : null;
        holder.title.setText(column.getTitle());
        holder.value.setText(value != null ? value : "");
    }

    /** A cell: the column's title and value. */
    public static class CellHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        CellHolder(View view) {
            super(view);
            title = view.findViewById(R.id.mkt_data_cell_title);
            value = view.findViewById(R.id.mkt_data_cell_value);
        }
    }
}
