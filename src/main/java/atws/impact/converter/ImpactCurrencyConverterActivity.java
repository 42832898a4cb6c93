package atws.impact.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The currency converter screen of the Impact app. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ImpactCurrencyConverterActivity extends BaseActivity<BaseSubscription> {

    public static final String ACCOUNT_EXTRA = "atws.converter.account";
    public static final String CLOSE_EXTRA = "atws.converter.close";

    public static Intent getStartIntent(Context context, String account, boolean close) {
        Intent intent = new Intent(context, ImpactCurrencyConverterActivity.class);
        if (account != null) {
            intent.putExtra(ACCOUNT_EXTRA, account);
        }
        intent.putExtra(CLOSE_EXTRA, close);
        return intent;
    }
}
