/*
 * Shows the active trade filters as removable pills in a RecyclerView and keeps the backing list
 * ordered by each item's value. Callers fill it through addItemSorted, mergeItems or replaceItems.
 * Each change is followed by the matching RecyclerView notify call, so the list and the views stay
 * in step. Tapping a pill goes through the view holder to removeItem, which drops the pill and
 * reports it to the FilterPillsListener. clearAllFilters empties the list and asks that listener
 * to reset.
 */
package app.trades.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import atws.activity.trades.filtertrades.FilterTradesViewModel.FilterTradeItem
import atws.app.R
import resources.StringResources

internal class FilterPillAdapter(private val filterHandler: FilterPillsListener) :
    RecyclerView.Adapter<FilterPillAdapter.FilterPillViewHolder>() {

    /**
     * The view holders read this list during bind. It is also returned mutably by getItems, and
     * changes made that way are not announced to the RecyclerView.
     */
    private val items: ArrayList<FilterTradeItem> = ArrayList()
    /**
     * Created from the first parent's context and reused for every later view holder.
     */
    private var inflater: LayoutInflater? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FilterPillViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterPillViewHolder {
        val inflater = inflater ?: run {
            val newInflater = LayoutInflater.from(parent.context)
            inflater = newInflater
            newInflater
        }
        val view = inflater.inflate(R.layout.filter_pill_item, parent, false)
        val viewHolder = FilterPillViewHolder(view)
        return viewHolder
    }

    /**
     * Returns early when an item with equal value and type is already present. Otherwise the item
     * goes before the first item whose value compares greater or equal, or at the end, so an
     * ascending list stays ascending. Example: values [A, C] plus B inserts at index 1.
     */
    fun addItemSorted(newItem: FilterTradeItem) {
        var i = 0
        for (item in items) {
            if (newItem.value == item.value && newItem.type == item.type) {
                return
            }
        }
        for (item in items) {
            if (newItem.value.compareTo(item.value) <= 0) {
                items.add(i, newItem)
                notifyItemInserted(i)
                return
            }
            i++
        }
        items.add(i, newItem)
        notifyItemInserted(i)
    }

    /**
     * Works like repeated addItemSorted calls but notifies once at the end. Example: old [B, D],
     * new [A, E]: A goes to index 0 and E is appended, giving [A, B, D, E]. That reports positions
     * 0..1 as changed and 2..3 as inserted. A null list changes nothing and notifies empty ranges.
     */
    fun mergeItems(newItems: List<FilterTradeItem>?) {
        val oldSize = items.size
        var firstChangedIndex = oldSize
        if (newItems != null) {
            outer@
            for (item in newItems) {
                for (existingItem in items) {
                    // Matching by value and type also skips items added earlier in this same loop.
                    if (item.value == existingItem.value && item.type == existingItem.type) {
                        continue@outer
                    }
                }
                var inserted = false
                val length = items.size
                var i = 0
                while (true) {
                    if (i >= length) {
                        break
                    }
                    val existingItem = items[i]
                    if (item.value.compareTo(existingItem.value) <= 0) {
                        items.add(i, item)
                        if (i < firstChangedIndex) {
                            firstChangedIndex = i
                        }
                        inserted = true
                        break
                    }
                    i++
                }
                if (!inserted) {
                    items.add(item)
                }
            }
        }
        // firstChangedIndex starts at oldSize, so without an insertion inside the old range this
        // reports no changed rows.
        notifyItemRangeChanged(firstChangedIndex, oldSize - firstChangedIndex)
        notifyItemRangeInserted(oldSize, items.size - oldSize)
    }

    fun clearAllFilters() {
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
        // The listener is told only after the views have been updated.
        filterHandler.resetFilters()
    }

    fun removeItem(item: FilterTradeItem) {
        val idx =
            items.indexOf(item)
        if (idx > -1) {
            items.removeAt(idx)
            notifyItemRemoved(idx)
            filterHandler.removeFilter(item)
        }
    }

    fun replaceItems(newItems: List<FilterTradeItem>) {
        items.clear()
        // Unlike the other mutators, this sorts the incoming list with FilterItemComparator, keeps
        // duplicates and redraws every row.
        items.addAll(newItems.sortedWith(FilterItemComparator()))
        notifyDataSetChanged()
    }

    fun getItems(): ArrayList<FilterTradeItem> = items
    fun getFilterHandler(): FilterPillsListener = filterHandler

    internal class FilterItemComparator : Comparator<FilterTradeItem> {
        override fun compare(left: FilterTradeItem, right: FilterTradeItem): Int {
            return compareValues(left.value, right.value)
        }
    }

    internal inner class FilterPillViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title_textview)
        /**
         * Compared as is against the lowercased item value.
         */
        private val otherLabel = StringResources.getString(R.string.OTHER)

        fun bind(item: FilterTradeItem) {
            // Counts other pills whose value matches ignoring case but whose type differs.
            var count = 0
            val title = if (getItems().isNotEmpty()) {
                for (i in getItems()) {
                    if (item.value.lowercase() ==
                        i.value.lowercase() && item.type != i.type
                    ) {
                        count++
                    }
                }

                // The type prefix appears when more than one other pill shares the text. Example:
                // "Buy" under three types shows each pill as "title: Buy", but with only two types
                // each shows plain "Buy". A value equal to the OTHER label is always prefixed.
                if (count > 1) {
                    item.type.title + ": " + item.value
                } else {
                    if (item.value.lowercase() != otherLabel) {
                        item.value
                    } else {
                        item.type.title + ": " + item.value
                    }
                }
            } else {
                if (item.value.lowercase() != otherLabel) {
                    item.value
                } else {
                    item.type.title + ": " + item.value
                }
            }

            titleView.text = title

            // The listener is set again on every bind, so a tap removes the item currently shown
            // by this recycled view.
            itemView.setOnClickListener {
                onRemoveClicked(this@FilterPillAdapter, item, it)
            }
        }

        fun onRemoveClicked(
            adapter: FilterPillAdapter,
            item: FilterTradeItem,
            view: View
        ) {
            adapter.removeItem(item)
        }
    }
}
