package atws.shared.fyi;

/**
 * A place in the program that may offer trade push (the promo sheet of TradePushAdvBottomSheet);
 * the disclaimer is told where it was opened from. Null when the FYI settings open it.
 */
public interface TradePushAdvShowPoint {
}
