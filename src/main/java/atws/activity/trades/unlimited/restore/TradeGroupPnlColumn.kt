package atws.activity.trades.unlimited.restore

/** The column of a trade group row (an expandable row whose executions follow it): its item carries the group's values. */
class TradeGroupPnlColumn(id: String, width: Int) : TradePnlColumn(id, width)
