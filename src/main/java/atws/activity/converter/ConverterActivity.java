package atws.activity.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The currency converter screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class ConverterActivity extends BaseActivity<BaseSubscription> {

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
}
