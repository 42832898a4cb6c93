/*
 * Opens the futures spread screen. getStartActivityIntent packs the start parameters into intent
 * extras, and onCreateGuarded passes those extras unchanged as the arguments of a
 * FutureSpreadFragment placed in the window's content view.
 */
package atws.activity.futurespread;

import android.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

import java.util.ArrayList;
import java.util.List;

/**
 * The futures spread screen: hosts FutureSpreadFragment, whose arguments are the start parameters (intent extras).
 */
public class FutureSpreadActivity extends BaseActivity<BaseSubscription> {

    public static Intent getStartActivityIntent(Context context, String sourceConidEx, List legs, String symbol, boolean returnOnExit, int counter) {
        Intent intent = new Intent(context, FutureSpreadActivity.class);
        intent.putExtra("atws.future_spread.conid", sourceConidEx);
        ArrayList<String> legTexts = new ArrayList<>();
        // A null legs list still stores an empty list, and each leg is stored as its
        // String.valueOf text.
        if (legs != null) {
            for (Object leg : legs) {
                legTexts.add(String.valueOf(leg));
            }
        }
        intent.putStringArrayListExtra("atws.future_spread.legs", legTexts);
        intent.putExtra("atws.future_spread.symbol", symbol);
        intent.putExtra("atws.future_spread.return_on_exit", returnOnExit);
        intent.putExtra("atws.intent.counter", counter);
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        // The fragment is added only on first creation: after a recreation the fragment manager
        // restores it, so adding one again would stack a second fragment.
        if (savedInstanceState == null) {
            FutureSpreadFragment fragment = new FutureSpreadFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
        }
    }
}
