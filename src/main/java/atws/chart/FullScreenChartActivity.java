package atws.chart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * The full-screen chart of a contract (Chart&amp;Trade, or TradingView when asked for), opened by a tap on the chart of
 * contract details. Its intent names the contract, the chart mode and the tag of the chart it was opened from.
 */
public class FullScreenChartActivity extends BaseActivity<BaseSubscription> {
    public static final String TRADING_VIEW_EXTRA = "atws.chart.tradingView";
    public static final String TAG_EXTRA = "atws.chart.tag";

    /**
     * The intent that opens the chart of the contract shown by the fragment; fails when the chart screen isn't
     * declared.
     */
    public static Intent createIntent(Activity activity, boolean tradingView, BaseFragment<?> from, ContractDetailsData data)
            throws PackageManager.NameNotFoundException {
        activity.getPackageManager().getActivityInfo(new ComponentName(activity, FullScreenChartActivity.class), 0);
        Intent intent = new Intent(activity, FullScreenChartActivity.class);
        intent.putExtras(data.toBundle());
        intent.putExtra(TRADING_VIEW_EXTRA, tradingView);
        BaseSubscription subscription = from.getSubscription();
        intent.putExtra(TAG_EXTRA, subscription != null ? subscription.key().name() : null);
        return intent;
    }

    public ContractDetailsData contractData() {
        return getIntent().getParcelableExtra(ContractDetailsData.DATA_KEY);
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.h8_full_screen_chart);
        ContractDetailsData data = contractData();
        ((TextView) findViewById(R.id.h8_full_screen_chart_title)).setText(data != null ? data.record().symbol() : null);
    }
}
