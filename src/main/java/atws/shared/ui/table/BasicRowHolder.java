package atws.shared.ui.table;

import android.view.View;

/**
 * The holder of a plain table row: its cells show the row.
 */
public class BasicRowHolder extends TableRowHolder {
    public BasicRowHolder(View itemView) {
        super(itemView);
    }
}
