package atws.activity.melneno.restapiwebapp.fundamentals;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The fundamentals web app screen of a contract. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class FundamentalsWebAppActivity extends BaseActivity<BaseSubscription> {

    public static Intent createIntent(Context context, String first, Integer number, String second, String[] values, String third, String fourth, String fifth) {
        Intent intent = new Intent(context, FundamentalsWebAppActivity.class);
        intent.putExtra("atws.fundamentals.param1", first);
        if (number != null) {
            intent.putExtra("atws.fundamentals.number", number.intValue());
        }
        intent.putExtra("atws.fundamentals.param2", second);
        intent.putExtra("atws.fundamentals.values", values);
        intent.putExtra("atws.fundamentals.param3", third);
        intent.putExtra("atws.fundamentals.param4", fourth);
        intent.putExtra("atws.fundamentals.param5", fifth);
        return intent;
    }
}
