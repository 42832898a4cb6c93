package atws.activity.portfolio

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import atws.app.R
import control.Record

/**
 * The rows of a trade launchpad list: one per record of the subscription (recent or popular); a tap on a row is
 * handed to [onItemClick].
 */
abstract class BaseTradeLaunchpadAdapter(val sub: RecurringInvestmentPortfolioSubscription, val context: Context) :
    RecyclerView.Adapter<BaseTradeLaunchpadAdapter.BaseTradeLaunchpadViewHolder>() {

    var onItemClick: ((Record) -> Unit)? = null

    override fun getItemCount(): Int = sub.getRecords().size

    override fun onBindViewHolder(holder: BaseTradeLaunchpadViewHolder, position: Int) {
        holder.bind(sub.getRecords()[position])
    }

    abstract class BaseTradeLaunchpadViewHolder(itemView: View, val adapter: BaseTradeLaunchpadAdapter) : RecyclerView.ViewHolder(itemView) {
        val symbolView: TextView = itemView.findViewById(R.id.symbol)
        private val lastView: TextView = itemView.findViewById(R.id.last_price_text)

        /** Shows the record's symbol, last price and market data state; a tap goes to the adapter's listener. */
        open fun bind(record: Record) {
            symbolView.text = record.symbol()
            lastView.text = record.last()
            updateMarketDataIndicator(record)
            itemView.setOnClickListener { adapter.onItemClick?.invoke(record) }
        }

        abstract fun updateMarketDataIndicator(record: Record)
    }
}
