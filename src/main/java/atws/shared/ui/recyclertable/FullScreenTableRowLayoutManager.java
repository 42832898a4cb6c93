package atws.shared.ui.recyclertable;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import recyclertable.RecyclerTableFragmentLogic;

/**
 * A table row whose content spans the screen and stays put while the columns scroll.
 */
public class FullScreenTableRowLayoutManager extends LinearLayoutManager {

    public FullScreenTableRowLayoutManager(RecyclerTableFragmentLogic logic, Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
