/*
 * Holds one trade as a JSON string with an optional attribute map.
 */
package app.trades.ui

class TradeData(
    val tradeJson: String,
    val attributes: HashMap<String, Any?>?
)
