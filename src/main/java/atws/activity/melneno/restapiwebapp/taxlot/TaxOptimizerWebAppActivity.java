package atws.activity.melneno.restapiwebapp.taxlot;

import android.content.Context;
import android.content.Intent;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

/**
 * The tax optimizer web app screen: hosts TaxOptimizerWebAppFragment, which loads the page of the
 * server's TAX_OPTIMIZER link for the contract; the start parameters travel as intent extras.
 */
public class TaxOptimizerWebAppActivity extends RestWebAppActivity<TaxOptimizerWebAppFragment> {

    public static Intent getStartIntent(Context context, int conid, String positionSymbol, String localSymbol, String first, String second) {
        Intent intent = new Intent(context, TaxOptimizerWebAppActivity.class);
        intent.putExtra("atws.taxopt.conid", conid);
        intent.putExtra("atws.taxopt.position_symbol", positionSymbol);
        intent.putExtra("atws.taxopt.local_symbol", localSymbol);
        intent.putExtra("atws.taxopt.param1", first);
        intent.putExtra("atws.taxopt.param2", second);
        // the web app's init data: the contract, its symbol, the company name and the execution
        intent.putExtra(WebAppInitParser.PARAMS_EXTRA, new WebAppParams().setConid(conid).setSymbol(positionSymbol)
                .setCompanyName(first).setTradeExecId(second));
        return intent;
    }

    @Override
    public TaxOptimizerWebAppFragment createFragment() {
        TaxOptimizerWebAppFragment fragment = new TaxOptimizerWebAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
