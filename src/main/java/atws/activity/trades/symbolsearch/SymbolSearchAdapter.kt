package atws.activity.trades.symbolsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import atws.app.R

/**
 * The symbols of the picker, each with its check box; a tap on a row chooses or drops the symbol,
 * and the listener hears it.
 */
class SymbolSearchAdapter(private val listener: SymbolSelectionListener) : RecyclerView.Adapter<SymbolSearchAdapter.SymbolHolder>() {

    private var items: List<SymbolSearchViewModel.Symbol> = emptyList()

    fun getItems(): List<SymbolSearchViewModel.Symbol> = items

    fun setItems(list: List<SymbolSearchViewModel.Symbol>) {
        items = list
        notifyDataSetChanged()
    }

    /** Every shown symbol is chosen. */
    fun selectAll() {
        items.forEach { it.isSelected = true }
        notifyDataSetChanged()
    }

    /** The symbol's row shows that it is no longer chosen. */
    fun removeSymbol(symbol: String) {
        items.forEachIndexed { i, s -> if (s.symbol == symbol) notifyItemChanged(i) }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SymbolHolder =
        SymbolHolder(LayoutInflater.from(parent.context).inflate(R.layout.symbol_search_item, parent, false))

    override fun onBindViewHolder(holder: SymbolHolder, position: Int) {
        val item = items[position]
        holder.symbolView.text = item.symbol
        holder.checkBox.isChecked = item.isSelected
        holder.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            holder.checkBox.isChecked = item.isSelected
            listener.onSymbolSelected(item)
        }
    }

    class SymbolHolder(view: View) : RecyclerView.ViewHolder(view) {
        val symbolView: TextView = view.findViewById<TextView>(R.id.symbol)
        val checkBox: CheckBox = view.findViewById<CheckBox>(R.id.checkbox)
    }
}
