package atws.activity.contractdetails;

/**
 * Declares no members; being abstract, it cannot be instantiated directly.
 */
public abstract class MarketDataDayListener {
}
