package atws.activity.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The screen that closes cash (currency) positions. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class CloseCurrenciesActivity extends BaseActivity<BaseSubscription> {

    public static final String SOURCE_EXTRA = "atws.close_currencies.source";

    public static void startActivity(BaseActivity activity, String source) {
        Intent intent = new Intent(activity, CloseCurrenciesActivity.class);
        intent.putExtra(SOURCE_EXTRA, source);
        activity.startActivity(intent);
    }
}
