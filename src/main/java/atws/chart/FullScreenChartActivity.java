package atws.chart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartView;

import control.Record;

/**
 * The full-screen chart of a contract (Chart&amp;Trade, or TradingView when asked for), opened by a tap on the chart of
 * contract details. Its intent names the contract, the chart mode and the tag of the chart it was opened from.
 */
public class FullScreenChartActivity extends BaseActivity<FullScreenChartSubscription> implements ActivityBase.ChartCallbacks {
    public static final String TRADING_VIEW_EXTRA = "atws.chart.tradingView";
    public static final String TAG_EXTRA = "atws.chart.tag";
    private ChartAdapter m_chartAdapter;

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
        setContentView(R.layout.full_screen_chart);
        ContractDetailsData data = contractData();
        ((TextView) findViewById(R.id.full_screen_chart_title)).setText(data != null ? data.record().symbol() : null);
        FullScreenChartSubscription subscription = getSubscription();
        ViewGroup holder = findViewById(R.id.full_screen_chart_holder);
        m_chartAdapter = new ChartAdapter(this, holder, true, subscription.getHelper() != null ? subscription.getChartSubscription() : null,
                subscription.tradingView ? ChartView.Mode.tradingView : ChartView.Mode.chartTrader, data != null ? data.record() : null);
        holder.addView(m_chartAdapter.createView());
    }

    /** The chart of the intent's contract, in the mode and for the chart tag it names. */
    @Override
    public FullScreenChartSubscription createSubscription() {
        ContractDetailsData data = contractData();
        Record record = data != null ? data.record() : null;
        int conid = record != null && record.conid() != null ? Integer.parseInt(record.conid()) : -1;
        return new FullScreenChartSubscription(record, new FullScreenChartSubscription.ChartRequest(createSubscriptionKey(), conid,
                getIntent().getBooleanExtra(TRADING_VIEW_EXTRA, false), getIntent().getStringExtra(TAG_EXTRA)));
    }

    @Override
    public void onResumeGuarded() {
        FullScreenChartSubscription subscription = getSubscription();
        subscription.bindFullScreenActivity(this);
        subscription.onResume();
    }

    @Override
    public void onPauseGuarded() {
        FullScreenChartSubscription subscription = getSubscription();
        subscription.onPause();
        subscription.unbindFullScreenActivity(this);
    }

    @Override
    public ChartPaintCallback getChartPaintCallback() {
        return m_chartAdapter;
    }

    @Override
    public void childNavigation(boolean add) {
    }

    /** Trading view stays on. */
    public void onTvOffCancelled() {
    }

    /** Trading view is turned off: the chart shows as Chart and Trade. */
    public void onTvOffConfirmed() {
        getIntent().putExtra(TRADING_VIEW_EXTRA, false);
        recreate();
    }
}
