package trading;

/**
 * Trading helpers of the platform (order screens, OCA hosts).
 */
public interface TradingHelper {
}
