/*
 * Renders an action cell as plain column text, then colors it with the row's own text color when
 * the row is a live order.
 */
package app.orders.ui;

import android.view.View;

import jaltavio.rows.LiveOrderRow;
import jaltavio.rows.TextColumn;

import m.TableRow;

public class ActionColumnHolder extends TextColumn.TextColumnHolder {
    public final ActionColumn actionColumn;
    public final View itemView;

    public ActionColumnHolder(ActionColumn actionColumn, View view, int textViewId, int layoutId, View contextView) {
        // This is a qualified super call: the holder is an inner class of TextColumn, so the
        // column instance is its enclosing object.
        actionColumn.super(view, textViewId, layoutId);
        this.actionColumn = actionColumn;
        this.itemView = contextView;
    }

    @Override
    public void bind(int position, TableRow tableRow) {
        super.bind(position, tableRow);
        if (tableRow instanceof LiveOrderRow) {
            getTextView().setTextColor(((LiveOrderRow) tableRow).getTextColor(this.itemView.getContext()));
        }
    }
}
