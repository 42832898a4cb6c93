package atws.activity.contractdetails;

/**
 * The trading-restricted sheet of the contract details screens (not the Impact build's).
 */
public class TradingRestrictedBottomSheetDialog extends BaseTradingRestrictedBottomSheetDialog {
    public static TradingRestrictedBottomSheetDialog newInstance(CharSequence reason) {
        return withReason(new TradingRestrictedBottomSheetDialog(), reason);
    }
}
