package atws.impact.options;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.options.OptionsUtils;

/**
 * The option chain screen of the Impact app. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ImpactOptionChainActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartActivityIntent(Context context, OptionsUtils.ChainRequest request) {
        Intent intent = new Intent(context, ImpactOptionChainActivity.class);
        intent.putExtra("atws.option_chain.conid", String.valueOf(request.contract().getConId()));
        return intent;
    }
}
