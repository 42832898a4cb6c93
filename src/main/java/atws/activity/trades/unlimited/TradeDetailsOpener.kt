/*
 * Handles each emitted TradeData by clearing the pending details request, then starting
 * TradeDetailsActivity with the trade JSON and attributes as intent extras.
 */
package atws.activity.trades.unlimited

import android.content.Intent
import atws.activity.trades.TradeDetailsActivity
import app.trades.ui.TradeData

internal class TradeDetailsOpener(
    private val fragment: UnlimitedTradesFragment,
) : suspend (TradeData?) -> Unit {
    override suspend fun invoke(tradeData: TradeData?) {
        // Null values are skipped, so nothing is cleared or started for them.
        tradeData?.let { details ->
            fragment.getOrCreateSubscription().clearDetailsRequest()
            val intent = Intent(fragment.activity, TradeDetailsActivity::class.java)
            intent.putExtra(
                "atws.trade.unlimited.json",
                details.tradeJson,
            )
            intent.putExtra(
                "atws.trade.unlimited.code_desc",
                details.attributes,
            )
            // The fragment must still be attached to its activity here, or startActivity throws.
            fragment.startActivity(intent)
        }
    }
}
