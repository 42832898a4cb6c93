package atws.activity.trades.unlimited.restore

/** The column of a trade group row (an expandable row whose executions follow it): its item carries the group's values. */
class TradeGroupSymbolColumn(id: String, width: Int) : TradeSymbolColumn(id, width)
