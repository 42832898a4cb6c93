/*
 * Shows the security-type filter as one flat list built from FilterLogic's two groups, each
 * non-empty group taking a header row followed by its items. Positions are mapped back to groups
 * by walking group.rowCount offsets in the same order in getItemViewType, isHeaderPosition and
 * getFilterItem, so the three must agree. A click on a row toggles that type and a click on
 * show-all resets every type; both go through FilterLogic, which rebuilds the groups and moves
 * items between them, and then redraw the whole list.
 */
package atws.activity.selectcontract

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import atws.activity.selectcontract.FilterLogic.SecTypeItem
import atws.app.R
import atws.shared.util.BaseUIUtil
import utils.inflate

class FilterAdapter(val logic: FilterLogic) : RecyclerView.Adapter<FilterAdapter.ItemHolder>() {
    abstract inner class ItemHolder(parent: ViewGroup, layoutId: Int) :
        RecyclerView.ViewHolder(parent.inflate(layoutId))

    private inner class HeaderHolder(parent: ViewGroup) : ItemHolder(parent, R.layout.filter_header) {
        fun bindHeader(isAvailableGroup: Boolean) {
            // Gets the showAll flag of the group, which is false for group 0 and true for group 1,
            // so group 0's header reads ADDED and group 1's reads AVAILABLE.
            val textRes = if (isAvailableGroup) R.string.AVAILABLE else R.string.ADDED
            itemView.findViewById<TextView>(R.id.title).setText(textRes)
            val showAll = itemView.findViewById<TextView>(R.id.show_all)
            // On group 0's header the link shows when group 1 has items; on group 1's header it
            // shows only when group 0 is empty.
            showAll.visibility = if (!isAvailableGroup && logic.hasAdded() || isAvailableGroup && !logic.hasAvailable()) View.VISIBLE else View.GONE
            showAll.setOnClickListener { view -> onShowAllClicked(this@FilterAdapter, view) }
        }
    }

    private inner class FilterRowHolder(parent: ViewGroup) : ItemHolder(parent, R.layout.filter_row) {
        fun bindFilterItem(filterSecType: SecTypeItem) {
            this.itemView.setOnClickListener { view -> onFilterItemClicked(this@FilterAdapter, filterSecType, view) }
            this.itemView.findViewById<TextView>(R.id.title).text = filterSecType.title
            val icon = itemView.findViewById<ImageView>(R.id.ic_state)
            // Selected items are the masked ones that sit in group 1; they get an accent plus
            // icon, while the others get a red minus icon.
            if (filterSecType.selected) {
                icon.setImageResource(R.drawable.circle_outlined_plus)
                icon.imageTintList = BaseUIUtil.getAttrColorStateList(icon.context, R.attr.colorAccent)
            } else {
                icon.setImageResource(R.drawable.circle_outlined_minus)
                icon.imageTintList = BaseUIUtil.getAttrColorStateList(icon.context, R.attr.fg_red_100)
            }
        }
    }

    /**
     * Returns the [SecTypeItem] shown at the given adapter position.
     * @throws IllegalArgumentException when [SecTypeItem] does not exist.
     */
    private fun getFilterItem(position: Int): SecTypeItem {
        // Example with group 0 holding 2 items and group 1 holding 3: the rowCounts are 3 and 4,
        // so position 5 fails 5 < 3, then passes 5 < 7 and gives index 5 - (3 + 1) = 1. The
        // pre-increment skips the group's header row.
        var previousLastRow = 0
        for (group in logic.groups) {
            val itemCount = group.rowCount
            val lastRow = previousLastRow + itemCount

            if (position < lastRow) {
                return group.items[position - ++previousLastRow]
            }

            previousLastRow = lastRow
        }

        throw IllegalArgumentException("Item for $position does not exist.")
    }

    /**
     * @param position of the Adapter
     * @return the showAll flag of the group whose header is at the position.
     * @throws IllegalArgumentException when no group header is at the position.
     */
    private fun isHeaderPosition(position: Int): Boolean {
        var previousLastRow = 0
        for (group in logic.groups) {
            val itemCount = group.rowCount
            val lastRow = previousLastRow + itemCount

            // An empty group has a rowCount of 0 and shares its offset with the next group, so it
            // is skipped here; when group 0 is empty, position 0 resolves to group 1's header.
            if (previousLastRow == position && itemCount != 0) {
                return group.showAll
            }

            previousLastRow = lastRow
        }

        throw IllegalArgumentException("Item for $position does not exist.")
    }

    override fun getItemCount(): Int {
        // Each non-empty group counts its items plus one header, and empty groups count 0.
        return logic.groups.sumBy { group -> group.rowCount }
    }

    override fun getItemViewType(position: Int): Int {
        var previousLastRow = 0
        for (group in logic.groups) {
            // Header whenever the position equals the running start offset of a group; every other
            // position, including the items of the last group, falls through to the item type.
            if (previousLastRow == position) {
                return ITEM_VIEW_TYPE_HEADER
            }

            previousLastRow += group.rowCount
        }

        return ITEM_VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> HeaderHolder(parent)
            ITEM_VIEW_TYPE_ITEM -> FilterRowHolder(parent)
            else -> throw IllegalArgumentException("$viewType does not exist.")
        }
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.bindHeader(isHeaderPosition(position))
            is FilterRowHolder -> holder.bindFilterItem(getFilterItem(position))
        }
    }

    companion object {
        private const val ITEM_VIEW_TYPE_HEADER = 0
        private const val ITEM_VIEW_TYPE_ITEM = 1

        private fun onShowAllClicked(adapter: FilterAdapter, view: View) {
            adapter.logic.showAllSecTypes()
            // A full refresh is used because the reset can move any number of items between groups
            // and change the row count.
            adapter.notifyDataSetChanged()
        }

        private fun onFilterItemClicked(adapter: FilterAdapter, filterSecType: SecTypeItem, view: View) {
            adapter.logic.toggleSecType(filterSecType.secType)
            // The toggled item moves to the other group and the headers may appear or disappear,
            // so positions shift throughout the list.
            adapter.notifyDataSetChanged()
        }
    }
}
