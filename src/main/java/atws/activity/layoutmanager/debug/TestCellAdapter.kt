/*
 * Binds a row's test cells into TextViews, and DebugCellDiffCallback decides which cells changed.
 * Each cell's type id selects TestCellHolder, the only holder kind, which is also the fallback for
 * any other id.
 */
package atws.activity.layoutmanager.debug

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import layoutstate.DebugCellDiffCallback
import utils.JsonMapper

internal class TestCellAdapter : ListAdapter<ILayoutManagerDebugCell, RecyclerView.ViewHolder>(DebugCellDiffCallback.instance) {

    override fun getItemViewType(position: Int): Int {
        // The enum id becomes the view type, and the pool that TestRowHolder shares keeps recycled
        // views by this type.
        return getItem(position).itemType.id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCell(holder as CellViewHolder, position)
    }

    private fun bindCell(holder: CellViewHolder, position: Int) {
        val rowData = getItem(position)
        when (rowData.itemType) {
            ILayoutManagerDebugCell.ItemType.TEST_CELL -> {
                (holder as TestCellHolder).bind(rowData as TestCell)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        return when (viewType) {
            ILayoutManagerDebugCell.ItemType.TEST_CELL.id -> TestCellHolder(parent)
            else -> TestCellHolder(parent)
        }
    }

    abstract inner class CellViewHolder(parent: ViewGroup, layoutId: Int) :
            RecyclerView.ViewHolder(JsonMapper.inflate(parent, layoutId))

    inner class TestCellHolder(parent: ViewGroup) :
            CellViewHolder(parent, R.layout.layout_manager_test_cell) {

        val cellText: TextView = itemView.findViewById(R.id.tvCell)

        fun bind(item: TestCell) {
            // Shows the static label and the live value together, for example "3-7 12". Before the
            // first shuffle mktDataValue is empty, leaving "3-7 ".
            cellText.text = item.value + " " + item.mktDataValue
        }
    }
}
