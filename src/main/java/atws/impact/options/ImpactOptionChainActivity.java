package atws.impact.options;

import android.content.Context;
import android.content.Intent;

import atws.activity.combo.OptionChainActivity;
import atws.shared.options.OptionsUtils;

/**
 * The option chain screen of the Impact app: the option chain (OptionChainActivity) of the request's contract.
 */
public class ImpactOptionChainActivity extends OptionChainActivity {

    public static Intent getStartActivityIntent(Context context, OptionsUtils.ChainRequest request) {
        Intent intent = new Intent(context, ImpactOptionChainActivity.class);
        intent.putExtra(CONID_EXTRA, String.valueOf(request.contract().getConId()));
        return intent;
    }
}
