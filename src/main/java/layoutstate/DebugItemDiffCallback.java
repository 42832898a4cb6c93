package layoutstate;

import androidx.recyclerview.widget.DiffUtil;

import atws.activity.layoutmanager.debug.ILayoutManagerDebugItem;

/**
 * Diffs the layout-manager debug table's rows: the same id is the same item; equal items need no rebind.
 */
public class DebugItemDiffCallback extends DiffUtil.ItemCallback<ILayoutManagerDebugItem> {
    public static final DebugItemDiffCallback instance = new DebugItemDiffCallback();

    @Override
    public boolean areItemsTheSame(ILayoutManagerDebugItem oldItem, ILayoutManagerDebugItem newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(ILayoutManagerDebugItem oldItem, ILayoutManagerDebugItem newItem) {
        return oldItem.equals(newItem);
    }
}
