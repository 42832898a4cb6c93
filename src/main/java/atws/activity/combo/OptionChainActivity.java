package atws.activity.combo;

import android.content.Context;
import android.content.Intent;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The option chain screen. Shortest form: the screen's own content is not part of this build; the start
 * parameters travel as intent extras.
 */
public class OptionChainActivity extends BaseActivity<BaseSubscription> {

    public static final String CONID_EXTRA = "atws.option_chain.conid";
    public static final String SYMBOL_EXTRA = "atws.option_chain.symbol";
    public static final String PARAM1_EXTRA = "atws.option_chain.param1";
    public static final String PARAM2_EXTRA = "atws.option_chain.param2";
    public static final String RETURN_ON_EXIT_EXTRA = "atws.option_chain.return_on_exit";

    /**
     * @param first  the underlying's security type code, or the lower strike bound
     * @param second the derivative's security type, or the upper strike bound
     */
    public static Intent getStartActivityIntent(Context context, Object conid, String symbol, Object first, Object second, boolean returnOnExit, int counter) {
        Intent intent = new Intent(context, OptionChainActivity.class);
        intent.putExtra(CONID_EXTRA, String.valueOf(conid));
        intent.putExtra(SYMBOL_EXTRA, symbol);
        intent.putExtra(PARAM1_EXTRA, first != null ? String.valueOf(first) : null);
        intent.putExtra(PARAM2_EXTRA, second != null ? String.valueOf(second) : null);
        intent.putExtra(RETURN_ON_EXIT_EXTRA, returnOnExit);
        intent.putExtra("atws.intent.counter", counter);
        return intent;
    }
}
