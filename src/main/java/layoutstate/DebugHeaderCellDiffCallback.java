package layoutstate;

import androidx.recyclerview.widget.DiffUtil;

import atws.activity.layoutmanager.debug.ILayoutManagerDebugHeaderCell;

/**
 * Diffs the layout-manager debug table's header cells: the same id is the same item; equal items need no rebind.
 */
public class DebugHeaderCellDiffCallback extends DiffUtil.ItemCallback<ILayoutManagerDebugHeaderCell> {
    public static final DebugHeaderCellDiffCallback instance = new DebugHeaderCellDiffCallback();

    @Override
    public boolean areItemsTheSame(ILayoutManagerDebugHeaderCell oldItem, ILayoutManagerDebugHeaderCell newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(ILayoutManagerDebugHeaderCell oldItem, ILayoutManagerDebugHeaderCell newItem) {
        return oldItem.equals(newItem);
    }
}
