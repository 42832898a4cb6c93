package atws.activity.melneno.restapiwebapp.taxlot;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The tax optimizer web app screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class TaxOptimizerWebAppActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartIntent(Context context, int conid, String positionSymbol, String localSymbol, String first, String second) {
        Intent intent = new Intent(context, TaxOptimizerWebAppActivity.class);
        intent.putExtra("atws.taxopt.conid", conid);
        intent.putExtra("atws.taxopt.position_symbol", positionSymbol);
        intent.putExtra("atws.taxopt.local_symbol", localSymbol);
        intent.putExtra("atws.taxopt.param1", first);
        intent.putExtra("atws.taxopt.param2", second);
        return intent;
    }
}
