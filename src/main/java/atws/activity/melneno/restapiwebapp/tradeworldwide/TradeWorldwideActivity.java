package atws.activity.melneno.restapiwebapp.tradeworldwide;

import android.content.Context;
import android.content.Intent;

import atws.activity.melneno.restapiwebapp.RestWebAppActivity;

/**
 * The trade-worldwide web app screen: hosts TradeWorldwideFragment, which loads the page the
 * server's TRADE_WORLDWIDE link names; the start parameters travel as intent extras.
 */
public class TradeWorldwideActivity extends RestWebAppActivity<TradeWorldwideFragment> {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, TradeWorldwideActivity.class);
    }

    @Override
    public TradeWorldwideFragment createFragment() {
        TradeWorldwideFragment fragment = new TradeWorldwideFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
