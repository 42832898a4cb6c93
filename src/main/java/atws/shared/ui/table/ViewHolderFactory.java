package atws.shared.ui.table;

import android.view.View;

import java.util.List;

import atws.shared.activity.base.TableSubscription;

import m.TableRow;

/**
 * Makes the view holders of a table's rows and hears what happens to them: a tap on a row, a
 * change of the rows, an update (payload) of the shown rows.
 */
public abstract class ViewHolderFactory {

    /** The holder of a row view of the type; null when the type has no holder of its own. */
    public TableRowHolder createHolderForType(View itemView, int rowType) {
        return null;
    }

    /** The holder of a row view that shows the row. */
    public TableRowHolder createItemHolder(View itemView, TableRow row) {
        return new BasicRowHolder(itemView);
    }

    /**
     * The shown rows of the type got updates (payloads) instead of a full bind.
     *
     * @return whether the payloads were taken (the rows need no full bind)
     */
    public boolean onPayloads(int viewType, List payloads) {
        return payloads != null && !payloads.isEmpty();
    }

    /** The subscription of the table's rows. */
    public abstract TableSubscription getSubscription();

    public abstract void onRowClick(TableRow row);

    /** The rows of the table changed. */
    public abstract void onChanged();
}
