/*
 * Binds header cells into TextViews, each showing the header's text such as "header0", and
 * DebugHeaderCellDiffCallback compares submitted lists. Every view type, known or not, gets a
 * TestHeaderCellHolder, so the type switch in bindHeader has a single branch.
 */
package atws.activity.layoutmanager.debug

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import layoutstate.DebugHeaderCellDiffCallback
import utils.JsonMapper

internal class TestHeaderCellAdapter : ListAdapter<ILayoutManagerDebugHeaderCell, RecyclerView.ViewHolder>(DebugHeaderCellDiffCallback.instance) {

    override fun getItemViewType(position: Int): Int {
        // The header type's enum id is used as the view type and mapped back in
        // onCreateViewHolder.
        return getItem(position).itemType.id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHeader(holder as HeaderCellViewHolder, position)
    }

    private fun bindHeader(holder: HeaderCellViewHolder, position: Int) {
        val rowData = getItem(position)
        when (rowData.itemType) {
            ILayoutManagerDebugHeaderCell.ItemType.HEADER_CELL -> {
                (holder as TestHeaderCellHolder).bind(rowData as TestHeaderCell)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderCellViewHolder {
        return when (viewType) {
            ILayoutManagerDebugHeaderCell.ItemType.HEADER_CELL.id -> TestHeaderCellHolder(parent)
            else -> TestHeaderCellHolder(parent)
        }
    }

    /**
     * Base holder; its view comes from JsonMapper.inflate, called with the layout id the subclass
     * passes.
     */
    abstract inner class HeaderCellViewHolder(parent: ViewGroup, layoutId: Int) :
            RecyclerView.ViewHolder(JsonMapper.inflate(parent, layoutId))

    inner class TestHeaderCellHolder(parent: ViewGroup) :
            HeaderCellViewHolder(parent, R.layout.layout_manager_test_header_cell) {

        val headerText: TextView = itemView.findViewById(R.id.tvHeader)

        fun bind(item: TestHeaderCell) {
            // Only the text is shown; the header's id is not read here.
            headerText.text = item.text
        }
    }
}
