package layoutstate;

import androidx.recyclerview.widget.DiffUtil;

import atws.activity.layoutmanager.debug.ILayoutManagerDebugCell;

/**
 * Diffs the cells of a layout-manager debug row: the same id is the same item; equal items need no rebind.
 */
public class DebugCellDiffCallback extends DiffUtil.ItemCallback<ILayoutManagerDebugCell> {
    public static final DebugCellDiffCallback instance = new DebugCellDiffCallback();

    @Override
    public boolean areItemsTheSame(ILayoutManagerDebugCell oldItem, ILayoutManagerDebugCell newItem) {
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public boolean areContentsTheSame(ILayoutManagerDebugCell oldItem, ILayoutManagerDebugCell newItem) {
        return oldItem.equals(newItem);
    }
}
