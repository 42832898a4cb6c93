package atws.activity.converter;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;

/**
 * The screen that closes cash (currency) positions (shortest host of BaseCloseCurrenciesActivity); the start
 * parameters travel as intent extras.
 */
public class CloseCurrenciesActivity extends BaseCloseCurrenciesActivity {

    public static final String SOURCE_EXTRA = "atws.close_currencies.source";

    public static void startActivity(BaseActivity activity, String source) {
        Intent intent = new Intent(activity, CloseCurrenciesActivity.class);
        intent.putExtra(SOURCE_EXTRA, source);
        activity.startActivity(intent);
    }
}
