package atws.shared.activity.base;

/**
 * The subscription of a table's rows (the expanded row's market data and chart): what a table
 * screen's subscription host owns for its rows.
 */
public interface TableSubscription {
}
