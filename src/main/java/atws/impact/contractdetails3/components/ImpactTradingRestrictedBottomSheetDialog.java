package atws.impact.contractdetails3.components;

import atws.activity.contractdetails.BaseTradingRestrictedBottomSheetDialog;

/**
 * The trading-restricted sheet of the Impact contract details screen: why Buy or Sell can't go on.
 */
public class ImpactTradingRestrictedBottomSheetDialog extends BaseTradingRestrictedBottomSheetDialog {
    public static ImpactTradingRestrictedBottomSheetDialog newInstance(CharSequence reason) {
        return withReason(new ImpactTradingRestrictedBottomSheetDialog(), reason);
    }
}
