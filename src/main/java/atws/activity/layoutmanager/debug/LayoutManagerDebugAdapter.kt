/*
 * Shows a debug list of mixed rows in a RecyclerView, where each item's type id picks the holder.
 * A test row shows its cells in a nested horizontal RecyclerView laid out by
 * TableRowLayoutManager. A full-screen row uses FullScreenTableRowLayoutManager. All test rows
 * share one recycled-view pool, so cell views move between rows instead of being inflated again
 * for each row. Both holder kinds report clicks to the RowClickListener given to the constructor:
 * test rows pass their bind position and full-screen rows pass null.
 */
package atws.activity.layoutmanager.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import atws.shared.ui.recyclertable.FullScreenTableRowLayoutManager
import atws.shared.ui.recyclertable.TableRowLayoutManager
import layoutstate.DebugItemDiffCallback
import recyclertable.RecyclerTableFragmentLogic
import recyclertable.TableItemDecoration
import utils.JsonMapper

internal class LayoutManagerDebugAdapter(
        private val recyclerTableFragmentLogic: RecyclerTableFragmentLogic,
        private val listener: RowClickListener
) : ListAdapter<ILayoutManagerDebugItem, RecyclerView.ViewHolder>(DebugItemDiffCallback.instance) {

    /**
     * One pool for every TestRowHolder's inner RecyclerView; it belongs to the adapter, so it
     * outlives single holders.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    init {
        // Lets up to 100 views of view type 0 wait for reuse, so scrolling through many rows of 40
        // cells keeps spare cell views around.
        recycledViewPool.setMaxRecycledViews(0, 100)
    }

    override fun getItemViewType(position: Int): Int {
        // The enum id doubles as the view type, and onCreateViewHolder maps it back to a holder
        // class.
        return getItem(position).itemType.id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindRow(holder as LayoutManagerDebugViewHolder, position)
    }

    private fun bindRow(holder: LayoutManagerDebugViewHolder, position: Int) {
        val rowData = getItem(position)
        // The holder was created from the same type id, so each cast matches the item's class.
        when (rowData.itemType) {
            ILayoutManagerDebugItem.ItemType.TEST_ROW -> {
                (holder as TestRowHolder).bind(rowData as TestRow, position)
            }
            ILayoutManagerDebugItem.ItemType.FULL_SCREEN_ROW -> {
                (holder as FullScreenRowHolder).bind(rowData as TestFullScreenRow)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayoutManagerDebugViewHolder {
        return when (viewType) {
            ILayoutManagerDebugItem.ItemType.TEST_ROW.id -> TestRowHolder(parent)
            ILayoutManagerDebugItem.ItemType.FULL_SCREEN_ROW.id -> FullScreenRowHolder(parent)
            // unknown view types fall back to a test row
            else -> TestRowHolder(parent)
        }
    }

    internal interface RowClickListener {
        fun onRowClick(rowId: String, position: Int?)
    }

    inner class TestRowHolder(parent: ViewGroup) :
            LayoutManagerDebugViewHolder(parent, R.layout.layout_manager_test_row) {

        /**
         * Id of the row bound last, used to tell a rebind of the same row from reuse for a
         * different row.
         */
        private var lastRowId: String? = null
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.rvRow)

        private val cellAdapter = TestCellAdapter()

        init {
            // Cells are laid out by TableRowLayoutManager with the shared
            // recyclerTableFragmentLogic, which the item decoration below also receives.
            recyclerView.layoutManager = TableRowLayoutManager(recyclerTableFragmentLogic, true)
            recyclerView.adapter = cellAdapter
            // No item animator, so value changes during auto refresh redraw in place without
            // animation.
            recyclerView.itemAnimator = null
            /*** pool can be shared between the same view types */
            recyclerView.setRecycledViewPool(recycledViewPool)
            // Fixed size means changes to the cell list do not re-measure the row's RecyclerView.
            recyclerView.setHasFixedSize(true)
            recyclerView.addItemDecoration(TableItemDecoration(recyclerTableFragmentLogic, recyclerView.getContext()))
        }

        fun bind(item: TestRow, position: Int) {
            if (lastRowId != item.id) {
                lastRowId = item.id
                // a different row is bound: clear the old cells first
                cellAdapter.submitList(null)
            }
            // For the same row, ListAdapter diffs the new cells against the shown ones. For
            // example, a refresh that only re-rolls mktDataValue keeps the row id, so only the
            // changed cells rebind.
            cellAdapter.submitList(item.cells)

            // The listener is replaced on each bind, so it carries this item's id and the position
            // passed to this bind.
            itemView.setOnClickListener {
                listener.onRowClick(item.id, position)
            }
        }
    }

    inner class FullScreenRowHolder(parent: ViewGroup) :
            LayoutManagerDebugViewHolder(parent, R.layout.layout_manager_test_full_screen_row) {

        private val recyclerView: RecyclerView = itemView.findViewById(R.id.rvFullScreenRow)
        private val innerAdapter: FullScreenItemAdapter = FullScreenItemAdapter()

        init {
            recyclerView.layoutManager = FullScreenTableRowLayoutManager(recyclerTableFragmentLogic, itemView.context)
            recyclerView.adapter = innerAdapter
            recyclerView.itemAnimator = null
        }

        fun bind(item: TestFullScreenRow) {
            // The inner list always holds one item. Storing the row and then notifying position 0
            // makes that item rebind with the new text.
            innerAdapter.setItem(item)
            innerAdapter.notifyItemChanged(0)
        }

        private inner class FullScreenItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            /**
             * Must be set through setItem before the inner RecyclerView binds; reading it unset
             * throws UninitializedPropertyAccessException.
             */
            lateinit var fullScreenItem: TestFullScreenRow

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FullScreenItemViewHolder {
                val servicesView: View = LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_manager_test_full_screen_item, parent, false)
                return FullScreenItemViewHolder(servicesView)
            }

            inner class FullScreenItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
                val contentView: TextView = itemView.findViewById(R.id.tvContent)
            }

            fun setItem(item: TestFullScreenRow) {
                fullScreenItem = item
            }

            override fun getItemCount(): Int {
                return 1
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

                holder as FullScreenItemViewHolder
                holder.contentView.text = fullScreenItem.value

                holder.itemView.setOnClickListener {
                    // A null position tells the listener that the click came from a full-screen
                    // row, which passes no list position.
                    listener.onRowClick(fullScreenItem.id, null)
                }
            }
        }

    }

    /**
     * Base for both outer holders; the item view comes from JsonMapper.inflate, called with the
     * parent and the layout id each subclass passes.
     */
    abstract inner class LayoutManagerDebugViewHolder(parent: ViewGroup, layoutId: Int) : RecyclerView.ViewHolder(JsonMapper.inflate(parent, layoutId))

}
