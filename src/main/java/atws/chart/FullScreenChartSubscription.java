/*
 * Hosts the full-screen chart, shown as trading view or Chart and Trade, and keeps its chart state
 * while activities are bound and unbound. The constructor reads the trading-view flag from the
 * request, builds a ChartController over the given record and registers this host as the active
 * subscription. createHelper looks for an open contract-details subscription with the same conid
 * and reuses its order chart controller (Chart and Trade only), order list controller and saved
 * chart bundle; otherwise it builds a new OrderChartController. Bind, unbind, resume and pause go
 * to both the base host and the chart controller, and the TV-off dialog reports the user's choice
 * to the bound activity.
 */
package atws.chart;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.contractdetails2.BaseContractDetailsSubscription;
import atws.activity.contractdetails4.ContractDetailsActivity4;
import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionFragment;
import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionSubscription;
import atws.app.R;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.SubscriptionDialogs;
import atws.shared.chart.ChartController;
import atws.shared.chart.ChartSubscription;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.ui.table.TableAdapter;
import atws.shared.ui.table.TableModel;

import control.Record;

import app.bridge.ActiveSubscription;

import chart.ChartDataSource;

import utils.Logger2;

import jaltavio.rows.RunnableListController;

import resources.StringResources;

/**
 * Subscription for the full screen chart, shown as trading view or Chart and Trade.
 */
public class FullScreenChartSubscription extends BaseActivityHost implements ChartSubscription {
    /**
     * Built once from the record; contract get and set, activity binding and resume/pause all
     * delegate to it.
     */
    public final ChartController chartController;
    public final boolean tradingView;
    public final TvOffConfirmation tvOffConfirmation = new TvOffConfirmation();
    /**
     * Set only by createHelper, and bindFullScreenActivity reads it without a null check, so
     * createHelper must run before the first bind.
     */
    public ActivityBase chartSubscription;

    public FullScreenChartSubscription(Record record, ChartRequest request) {
        super(request);
        // Fixed for the life of the host; createDefaultHelper uses it to pick the chart mode.
        tradingView = ChartRequest.isTradingView(request);
        chartController = new ChartController(this, record);
        // Registered here and again in onResume, so lookups through ActiveSubscription find this
        // host once it exists.
        ActiveSubscription.setActive(this);
    }

    @Override
    public void setContract(ChartDataSource contract) {
        chartController.setContract(contract);
    }

    @Override
    public ActivityHelper createDefaultHelper() {
        return new ActivityBase(this, true, tradingView ? ChartView.Mode.tradingView : ChartView.Mode.chartTrader);
    }

    @Override
    public ActivityHelper createHelper(BaseSubscription.SubscriptionKey key) {
        // The key must be a ChartRequest; any other key type throws ClassCastException here.
        ChartRequest request = (ChartRequest) key;

        OrderChartController orderChartController = null;
        RunnableListController runnableListController = null;
        Bundle chartData = null;

        int conId = ChartRequest.getConid(request);
        // A conid of -1 skips the lookup entirely, so a new controller with no saved list or chart
        // state is used.
        if (conId != -1) { // apply Chart&Trade settings if we have same conid
            ActivityBase activityBase = BaseContractDetailsSubscription.findSubscriptionById(conId);
            if (activityBase == null) {
                // Fallback lookup through the chart section: the tag joins the fragment class name
                // and the request tag with "_", and it is nested under a key for
                // ContractDetailsActivity4 with the same conid. For a tag "t" the compound tag
                // ends in "ContractDetails4ChartSectionFragment_t".
                String compountTag = ContractDetails4ChartSectionFragment.class.getName() + "_" + ChartRequest.getTag(request);
                ContractDetails4ChartSectionSubscription chartSubscription = (ContractDetails4ChartSectionSubscription) ActiveSubscription.findSubscription(new BaseSubscription.SubscriptionKey(compountTag, new BaseSubscription.SubscriptionKey(ContractDetailsActivity4.class.getName(), conId), conId));
                if (chartSubscription != null) {
                    activityBase = chartSubscription.getChartSubscription();
                }
            }
            if (activityBase != null) {
                // In trading view the existing order chart controller is not shared, but the list
                // controller and chart bundle are still taken.
                if (!ChartRequest.isTradingView(request)) {
                    orderChartController = activityBase.chartController();
                }
                runnableListController = activityBase.getListController();
                chartData = activityBase.chartStateBundle();
            }
        }

        // Reached when there is no conid, no matching subscription, or the request is for trading
        // view; the mode comes from the request, not from the tradingView field.
        if (orderChartController == null) {
            orderChartController = new OrderChartController(ChartRequest.isTradingView(request) ? ChartView.Mode.tradingView : ChartView.Mode.chartTrader, true);
        }

        // Replaces any helper created earlier, so getChartSubscription and bindFullScreenActivity
        // always use the latest one.
        chartSubscription = new ActivityBase(this, true, orderChartController);
        if (runnableListController != null) {
            chartSubscription.setOrderListController(runnableListController);
        }
        if (chartData != null) {
            chartSubscription.setChartData(chartData);
        }

        return chartSubscription;
    }

    public void unbindFullScreenActivity(FullScreenChartActivity activity) {
        // Unbinding releases the chart controller before the base host, the reverse of the binding
        // order below.
        chartController.unbindActivity(activity);
        super.unbindActivity(activity);
    }

    public void bindFullScreenActivity(FullScreenChartActivity activity) {
        super.bindActivity(activity);
        chartController.bindActivity(activity);
        // The list table gets a new adapter for each bound activity, so it never keeps one that
        // points at an earlier activity.
        TableModel table = chartSubscription.getListController();
        if (table != null) {
            table.setAdapter(new TableAdapter(activity(), null, -1));
        }
    }

    public void showTvOffConfirmation() {
        tvOffConfirmation.showConfirmMessage();
    }

    @Override
    public ChartDataSource getContract() {
        return chartController.getContract();
    }

    @Override
    public BaseActivityHost getSubscription() {
        return this;
    }

    @Override
    public ActivityBase getChartSubscription() {
        return chartSubscription;
    }

    @Override
    public void unbindActivity(Activity activity) {
        // Only FullScreenChartActivity is accepted; any other activity throws ClassCastException.
        unbindFullScreenActivity((FullScreenChartActivity) activity);
    }

    @Override
    public void bindActivity(Activity activity) {
        bindFullScreenActivity((FullScreenChartActivity) activity);
    }

    @Override
    public void onResume() {
        // Reactivates this host before the base resumes, so anything resumed afterwards sees it as
        // active.
        ActiveSubscription.setActive(this);
        super.onResume();
        chartController.onResume();
    }

    @Override
    public void onPause() {
        // Pause runs in the reverse order of resume: chart controller first, then the base host.
        chartController.onPause();
        super.onPause();
    }

    /**
     * Subscription key that also carries the conid, the trading-view flag and a tag; only
     * parentKey goes to the base key, and the static getters read the fields directly.
     */
    public static final class ChartRequest extends BaseSubscription.SubscriptionKey {
        public final int conid;
        public final boolean tradingView;
        public final String tag;

        public ChartRequest(BaseSubscription.SubscriptionKey parentKey, int conid, boolean tradingView, String tag) {
            super(parentKey);
            this.conid = conid;
            this.tradingView = tradingView;
            this.tag = tag;
        }

        public static int getConid(ChartRequest request) {
            return request.conid;
        }

        public static boolean isTradingView(ChartRequest request) {
            return request.tradingView;
        }

        public static String getTag(ChartRequest request) {
            return request.tag;
        }
    }

    /**
     * Inner class, so its callbacks reach the bound activity of the enclosing host.
     */
    public final class TvOffConfirmation extends SubscriptionDialogs.ConfirmationDialog {

        public TvOffConfirmation() {
            super(R.string.I_AM_SURE, R.string.GO_BACK, Integer.MAX_VALUE);
        }

        @Override
        public void onCancelled() {
            Logger2.info("ConfirmTvOff cancelled");
            // activity() is null when nothing is bound, and the cancel is then dropped; discard
            // below is handled the same way as cancel.
            FullScreenChartActivity activity = (FullScreenChartActivity) FullScreenChartSubscription.this.activity();
            if (activity != null) {
                activity.onTvOffCancelled();
            }
        }

        @Override
        public void onDiscarded() {
            Logger2.info("ConfirmTvOff discarded");
            FullScreenChartActivity activity = (FullScreenChartActivity) FullScreenChartSubscription.this.activity();
            if (activity != null) {
                activity.onTvOffCancelled();
            }
        }

        @Override
        public void onConfirmed() {
            Logger2.info("ConfirmTvOff confirmed");
            FullScreenChartActivity activity = (FullScreenChartActivity) FullScreenChartSubscription.this.activity();
            // Only an explicit confirm calls onTvOffConfirmed; every other outcome keeps trading
            // view on.
            if (activity != null) {
                activity.onTvOffConfirmed();
            }
        }

        public void showConfirmMessage() {
            showMessage(StringResources.getString(R.string.TV_CHART_OFF_CONFIRM));
        }
    }
}
