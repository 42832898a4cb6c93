package atws.activity.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The currency converter screen: it hosts the converter page (ConverterFragment on ConverterSubscription); the
 * start parameters travel as intent extras.
 */
public class ConverterActivity extends BaseSingleFragmentActivity<ConverterFragment> {

    public static final String ACCOUNT_EXTRA = "atws.converter.account";

    public static Intent getStartIntent(Context context, String account) {
        Intent intent = new Intent(context, ConverterActivity.class);
        if (account != null) {
            intent.putExtra(ACCOUNT_EXTRA, account);
        }
        return intent;
    }

    public static void startActivity(BaseActivity activity, String account) {
        activity.startActivity(getStartIntent(activity, account));
    }

    @Override
    public ConverterFragment createFragment() {
        return new ConverterFragment();
    }
}
