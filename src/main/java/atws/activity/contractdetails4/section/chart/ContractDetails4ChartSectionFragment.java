/*
 * Hosts the live chart in a contract details section. onCreateViewGuarded builds a ChartAdapter
 * around the chart helper owned by the section subscription, and most methods first check that
 * adapter for null. Resume restores the chart state saved on pause, restarts the chart controller
 * and applies defaults. Destroy, or a record that arrives with restrictChart set, tears the
 * adapter down. Chart height is recomputed from the surrounding coordinator layout when layout or
 * painting asks for it, but only while the fragment is live. Taps open the full-screen chart,
 * trader lines lead to order entry, and dialog 40 shows the settings sheet.
 */
package atws.activity.contractdetails4.section.chart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import atws.activity.contractdetails.ContractDetailsData;
import atws.activity.contractdetails.ContractDetailsHost;
import atws.activity.contractdetails4.ContractDetails4BaseFragment;
import atws.activity.contractdetails4.section.ContractDetails4SectionFragLogic;
import atws.app.R;
import atws.chart.FullScreenChartActivity;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.ChartTraderLineActions;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.DisplayUtil;

import control.ControlState;
import control.Record;
import control.RecordUiCallback;
import control.TransactionType;

import chartdata.ChartDataSet;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import orders.OrderDetail;

import org.json.JSONException;

import utils.OrderTextFormatter;
import utils.TwsLocalBroadcastObserver;

/**
 * Serves as the chart callbacks handed to the full-screen chart and as the listener for the time
 * zone banner buttons.
 */
public class ContractDetails4ChartSectionFragment extends ContractDetails4BaseFragment<ContractDetails4ChartSectionSubscription> implements ActivityBase.ChartCallbacks, ContractDetailsHost, ChartTimeZoneBannerViewHolder.Listener {
    /**
     * The adapter's chart view is added to this container. Its width and its coordinator ancestor
     * drive updateChartSize, and its message queue defers size updates.
     */
    private ViewGroup m_chartHolder;
    /**
     * Set only while the settings dialog exists, so configuration changes can refresh its sheet;
     * the dismiss listener clears it.
     */
    private ChartSettingsDialog m_chartSettingsDialog;
    /**
     * Null before the view is created, after destroy, and once a record restricts the chart; chart
     * calls in this class check it first.
     */
    private ChartAdapter m_chartAdapter = null;

    /**
     * Created in onCreateViewGuarded. Its visibility follows the record's restrictChart flag, and
     * the CHART_TIME_ZONE_SET_BY_USER broadcast forces it off.
     */
    ChartTimeZoneBannerViewHolder m_chartExchangeTimeZoneDiscoverabilityBannerViewHolder;

    /**
     * Private variant used by the trader-line menu. It logs the line order id only when
     * OrderChartController logging is on, then drops the id and opens order entry with the price.
     */
    private void openOrderEditActivity(Double price, OrderDetail orderDetail, Long lineOrderId) {
        if (OrderChartController.isLogEnabled()) {
            logger().debug(".openOrderEditActivity: lineOrderId=" + lineOrderId + "; price=" + price);
        }
        openOrderEditActivity(orderDetail, price);
    }

    @Override
    public ContractDetails4ChartSectionSubscription createSubscriptionImpl(BaseSubscription.SubscriptionKey subscriptionKey, ContractDetails4SectionFragLogic contractDetails4SectionFragLogic, ContractDetailsData contractDetailsData, Object... objArr) {
        // Builds the subscription that holds the chart helper; getChartSubscription later reaches
        // that helper through getOrCreateSubscription.
        return new ContractDetails4ChartSectionSubscription(subscriptionKey, contractDetails4SectionFragLogic, contractDetails4SectionFragLogic.sectionDescriptor(), contractDetailsData);
    }

    public void openOrderEditActivity(OrderDetail orderDetail, Double price) {
        Context context = getContext();
        // Without a context no intent can be built, so the request is only logged and dropped.
        if (context != null) {
            roRwSwitchLogic().startActivity(BaseOrderEditFragment.getStartIntent(context, orderDetail, Boolean.TRUE, price));
        } else {
            logger().warning("openOrderEditActivity ignored - null context");
        }
    }

    /**
     * Static accessors let the anonymous adapter and layout listeners reach private state;
     * getChartAdapter returns null after destroy or after the chart is restricted.
     */
    public static ChartAdapter getChartAdapter(ContractDetails4ChartSectionFragment contractDetails4ChartSectionFragment) {
        return contractDetails4ChartSectionFragment.m_chartAdapter;
    }

    public static ViewGroup getChartHolder(ContractDetails4ChartSectionFragment contractDetails4ChartSectionFragment) {
        return contractDetails4ChartSectionFragment.m_chartHolder;
    }

    public static void openOrderEditFromChart(ContractDetails4ChartSectionFragment contractDetails4ChartSectionFragment, Double price, OrderDetail orderDetail, Long lineOrderId) {
        contractDetails4ChartSectionFragment.openOrderEditActivity(price, orderDetail, lineOrderId);
    }

    /**
     * Routes through the liveness check, so callbacks that fire after pause or detach only log.
     */
    public static void refreshChartSize(ContractDetails4ChartSectionFragment contractDetails4ChartSectionFragment) {
        contractDetails4ChartSectionFragment.updateChartSizeIfLive();
    }

    /**
     * Chart helper held by this fragment's subscription; the adapter, the chart controller and the
     * saved state bundle all come from it.
     */
    private ActivityBase getChartSubscription() {
        return getOrCreateSubscription().getChartSubscription();
    }

    private void showFullScreenChart() {
        ActivityStateMask states = states();
        logger().debug(".showFullScreenChart showFullScreenChart() states: " + states);
        // Taps while the fragment is paused are logged and ignored.
        if (states.isPaused()) {
            logger().warning(".showFullScreenChart: ContractDetails4ChartSectionFragment is paused");
            return;
        }
        if (this.m_chartAdapter != null) {
            // Clears the shared static discard flag that onDestroyGuarded sets, so the flag is
            // false when the full-screen activity starts.
            ChartAdapter.setDiscardChartData(false);
        }
        try {
            // The intent carries this fragment as the chart callbacks along with the current
            // contract details data; createIntent can throw NameNotFoundException, which is only
            // logged.
            startActivity(FullScreenChartActivity.createIntent(getActivity(), false, this, fragmentLogic().contractDetailsData()));
        } catch (PackageManager.NameNotFoundException e) {
            logger().err(".showFullScreenChart error: " + e, e);
        }
    }

    // Fits the chart into the space left in the coordinator; falls back to a square chart when a view is missing.
    private void updateChartSize() {
        // There is no chart to size after destroy or restriction.
        if (this.m_chartAdapter == null) {
            return;
        }
        int width = this.m_chartHolder.getWidth();
        logger().debug(".updateChartSize width=" + width);
        // If any view in the chain below is missing (coordinator, app bar, bottom sheet header,
        // price panel or market data holder), the chart falls back to a square whose height equals
        // its width.
        View coordinator = BaseUIUtil.findParentById(this.m_chartHolder, R.id.coordinator);
        int availableHeight;
        if (coordinator != null) {
            int coordinatorHeight = coordinator.getMeasuredHeight();
            View appBar = coordinator.findViewById(R.id.appBarLayout);
            if (appBar != null) {
                int appBarMeasuredHeight = appBar.getMeasuredHeight();
                int appBarHeight = appBar.getHeight();
                View bottomSheetHeaderContainer = coordinator.findViewById(R.id.bottom_sheet_header_container);
                if (bottomSheetHeaderContainer != null) {
                    int bottomSheetHeaderContainerHeight = bottomSheetHeaderContainer.getMeasuredHeight();
                    View pricePanel = coordinator.findViewById(R.id.pricePanel);
                    if (pricePanel != null) {
                        int pricePanelHeight = pricePanel.getMeasuredHeight();
                        View mktDataHolder = pricePanel.findViewById(R.id.mkt_data_holder);
                        if (mktDataHolder != null) {
                            // Visibility 0 is View.VISIBLE, so a hidden or gone market data holder
                            // adds nothing back.
                            int mktDataHolderHeight = mktDataHolder.getVisibility() == 0 ? mktDataHolder.getMeasuredHeight() : 0;
                            // The app bar's height is subtracted except for its visible market
                            // data part. Example: coordinator 1800, app bar 900, market data 200
                            // and header 150 give 1800 - 700 - 150 = 950.
                            availableHeight = coordinatorHeight - (appBarMeasuredHeight - mktDataHolderHeight) - bottomSheetHeaderContainerHeight;
                            logger().debug(".updateChartSize  availableHeight=" + availableHeight + " : coordinatorHeight=" + coordinatorHeight + " - (appBarMeasuredHeight=" + appBarMeasuredHeight + " - mktDataHolderHeight=" + mktDataHolderHeight + ") - bottomSheetHeaderContainerHeight=" + bottomSheetHeaderContainerHeight + ";  appBarHeight=" + appBarHeight + "; pricePanelHeight=" + pricePanelHeight);
                            boolean isScreenshotsAllowed = PersistentSettings2.PersistentSettingsRegistry.isScreenshotsAllowed();
                            // Below a quarter of the width, the height is reset from the width
                            // alone. Example: with width 1000, an available height of 50 is under
                            // 250, so the height becomes 250, or 500 when the screenshots setting
                            // is on.
                            if (availableHeight < width / 4) {
                                int divisor = 4;
                                if (isScreenshotsAllowed) {
                                    divisor = 2;
                                }
                                availableHeight = width / divisor;
                                logger().debug(".updateChartSize   small availableHeight: largerCharts=" + isScreenshotsAllowed + "; use 1/|" + divisor + " of width: " + availableHeight);
                            } else {
                                // Otherwise the space is halved unless the screenshots setting is
                                // on; the 950 from the example becomes 475, or stays 950.
                                if (!isScreenshotsAllowed) {
                                    availableHeight /= 2;
                                }
                                logger().debug(".updateChartSize   largerCharts=" + isScreenshotsAllowed + " -> height=" + availableHeight);
                            }
                        } else {
                            availableHeight = width;
                        }
                    } else {
                        availableHeight = width;
                    }
                } else {
                    availableHeight = width;
                }
            } else {
                availableHeight = width;
            }
        } else {
            availableHeight = width;
        }
        // The width always comes from the holder; only the height varies by case.
        this.m_chartAdapter.setChartSize(width, availableHeight);
    }

    private void updateChartSizeIfLive() {
        // Layout and paint callbacks can arrive after the fragment has paused or lost its
        // activity. Sizing runs only when the fragment is resumed, added, not destroyed and
        // attached to an activity.
        if (isResumed() && isAdded() && !isDestroyed() && getActivity() != null) {
            updateChartSize();
            return;
        }
        logger().warning(".updateChartSizeIfLive skipped: isResumed=" + isResumed() + "; isAdded=" + isAdded() + "; isDestroyed=" + isDestroyed() + "; activity=" + getActivity());
    }

    @Override
    public void childNavigation(boolean add) {
    }

    @Override
    public ChartPaintCallback getChartPaintCallback() {
        return this.m_chartAdapter;
    }

    @Override
    public String loggerName() {
        return "ContractDetails4ChartSectionFragment";
    }

    @Override
    public void onChartExchangeTimeZoneDiscoverabilityBannerDismissClicked() {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        ActivityHelper chartSubscription = getChartSubscription();
        // Both banner buttons need persistent storage and the chart helper; without either, the
        // click is ignored and the banner stays.
        if (storage == null || chartSubscription == null) {
            return;
        }
        // The dismissal is stored first, then the banner visibility is recomputed from the
        // record's restrictChart flag through formatFlag.
        storage.setChartExchangeTimeZoneBannerDismissed(true);
        this.m_chartExchangeTimeZoneDiscoverabilityBannerViewHolder.setVisible(OrderTextFormatter.formatFlag(Boolean.TRUE.equals(((Record) chartSubscription.record()).restrictChart())));
    }

    @Override
    public void onChartExchangeTimeZoneDiscoverabilityBannerTryItOutClicked() {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        ActivityHelper chartSubscription = getChartSubscription();
        if (storage == null || chartSubscription == null) {
            return;
        }
        storage.setChartExchangeTimeZoneBannerDismissed(true);
        this.m_chartExchangeTimeZoneDiscoverabilityBannerViewHolder.setVisible(OrderTextFormatter.formatFlag(Boolean.TRUE.equals(((Record) chartSubscription.record()).restrictChart())));
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Opens dialog 40 with the PRE_OPEN_CHART_TIME_ZONE_SETTINGS_PAGE flag, which
        // onPrepareDialog reads to call expandChart.
        Bundle bundle = new Bundle();
        bundle.putBoolean("PRE_OPEN_CHART_TIME_ZONE_SETTINGS_PAGE", true);
        activity.showDialog(40, bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The sheet is refreshed only while the settings dialog exists.
        ChartSettingsDialog chartSettingsDialog = this.m_chartSettingsDialog;
        if (chartSettingsDialog != null) {
            chartSettingsDialog.refreshSheet();
        }
    }

    @Override
    public Dialog onCreateDialog(int id, final Bundle bundle, final Activity activity) {
        // Only id 40 with a live adapter builds the settings dialog; other ids, and id 40 once the
        // chart is gone, go to the superclass.
        if (id != 40 || this.m_chartAdapter == null) {
            return super.onCreateDialog(id, bundle, activity);
        }
        ChartSettingsDialog chartSettingsDialog = new ChartSettingsDialog(activity, this.m_chartAdapter, fragmentLogic().contractDetailsData().record(), getSubscription(), DisplayUtil.isLargeScreen(activity));
        this.m_chartSettingsDialog = chartSettingsDialog;
        // On dismiss the reference is cleared and the managed dialog is removed, so the next
        // showDialog(40) runs onCreateDialog again with the current adapter.
        chartSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                m_chartSettingsDialog = null;
                activity.removeDialog(40);
            }
        });
        return this.m_chartSettingsDialog;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.contract_details_4_chart_section, viewGroup, false);
        // The banner and the holder are bound before the adapter, which attaches to the holder.
        this.m_chartExchangeTimeZoneDiscoverabilityBannerViewHolder = new ChartTimeZoneBannerViewHolder(root.findViewById(R.id.chart_exchange_time_zone_banner), this);
        this.m_chartHolder = (ViewGroup) root.findViewById(R.id.chart_holder);
        FragmentActivity activity = getActivity();
        // The adapter needs an activity, so without one view creation fails with an exception.
        if (activity == null) {
            throw new IllegalStateException("Can't init chart. Activity is null");
        }
        // The anonymous adapter subclass forwards layout, repaint and trader line events back to
        // this fragment; createView returns the chart view that is then added to the holder.
        View adapterView = (this.m_chartAdapter = new ChartAdapter(activity, this.m_chartHolder, false, getChartSubscription(), ChartView.Mode.contractDetails4, fragmentLogic().contractDetailsData().record()) {
            @Override
            public void onLayoutChanged() {
                // Each layout change recomputes the chart height, subject to the liveness check.
                ContractDetails4ChartSectionFragment.refreshChartSize(ContractDetails4ChartSectionFragment.this);
            }

            @Override
            public void onChartPainted(ChartDataSet chartDataSet, ChartPaintData chartPaintData) {
                super.onChartPainted(chartDataSet, chartPaintData);
                // A repaint request defers the size update to the holder's message queue instead
                // of resizing inside the paint callback.
                if (chartPaintData.isRepaintRequested()) {
                    ContractDetails4ChartSectionFragment.getChartHolder(ContractDetails4ChartSectionFragment.this).post(new Runnable() {
                        @Override
                        public void run() {
                            updateChartSizeLater();
                        }
                    });
                }
            }

            @Override
            public void onTraderLineClicked(ChartTraderLine chartTraderLine, MotionEvent motionEvent) {
                ChartView chartView = chartView();
                // A trader line tap shows the line menu; choosing an order there opens order entry
                // with the price the menu supplies.
                ChartTraderLineActions.showTraderLineMenu(new ChartTraderLineActions.TraderLineMenuCallbacks() {
                    @Override
                    public Context context() {
                        return ContractDetails4ChartSectionFragment.this.getContext();
                    }

                    @Override
                    public void onTraderLineOrder(Double price, OrderDetail orderDetail, Long lineOrderId, TransactionType transactionType) {
                        ContractDetails4ChartSectionFragment.openOrderEditFromChart(ContractDetails4ChartSectionFragment.this, price, orderDetail, lineOrderId);
                    }
                }, chartTraderLine, motionEvent, chartView);
            }

            // Runs from the posted runnable, so liveness is checked when it executes rather than
            // when it was posted.
            public final void updateChartSizeLater() {
                ContractDetails4ChartSectionFragment.this.updateChartSizeIfLive();
            }
        }).createView();
        this.m_chartHolder.addView(adapterView);
        // Any tap on the chart opens the full-screen chart.
        this.m_chartAdapter.setChartClickListener(clickedView -> showFullScreenChart());
        return root;
    }

    @Override
    public void onDestroyGuarded() {
        if (this.m_chartAdapter != null) {
            // States are read before destroy. The static discard flag is set only when the
            // fragment is not being recreated; during a recreation it is left as it is.
            ActivityStateMask states = states();
            this.m_chartAdapter.destroy();
            if (!states.isRecreating()) {
                ChartAdapter.setDiscardChartData(true);
            }
            // Nulled so late record updates, size callbacks and dialog requests find no chart.
            this.m_chartAdapter = null;
        }
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        if (this.m_chartAdapter != null) {
            // The state goes into the helper's bundle, the same bundle onResumeGuarded restores
            // from.
            Bundle chartState = getChartSubscription().chartStateBundle();
            this.m_chartAdapter.saveState(chartState);
        }
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        // Always reports id 40 as handled, whatever the dialog type.
        if (id == 40) {
            if (dialog instanceof ChartSettingsDialog) {
                ChartSettingsDialog chartSettingsDialog = (ChartSettingsDialog) dialog;
                // Settings are synced from the chart each time the dialog is prepared.
                chartSettingsDialog.syncFromChart();
                if (bundle != null && bundle.getBoolean("PRE_OPEN_CHART_TIME_ZONE_SETTINGS_PAGE", false)) {
                    // The flag is removed after use, so a later showing with the same bundle does
                    // not call expandChart again.
                    bundle.remove("PRE_OPEN_CHART_TIME_ZONE_SETTINGS_PAGE");
                    chartSettingsDialog.expandChart();
                }
            }
            return true;
        }
        return super.onPrepareDialog(id, dialog, bundle);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        final ActivityBase chartSubscription = getChartSubscription();
        // Without the helper nothing is resumed, and the deferred size update is not posted
        // either.
        if (chartSubscription == null) {
            return;
        }
        if (this.m_chartAdapter != null) {
            OrderChartController chartController = chartSubscription.chartController();
            // The controller is resumed and unsuspended before the saved state is restored into
            // the adapter.
            chartController.resume();
            chartController.setSuspended(false);
            Bundle chartState = chartSubscription.chartStateBundle();
            this.m_chartAdapter.restoreState(chartState);
            if (ControlState.isEnabled()) {
                PersistentSettings3 persistentSettings3 = UserPersistentStorage.getInstance();
                // When ControlState is enabled, applyDefaults runs only if storage exists, and a
                // true result is stored as defaults applied. When it is disabled, defaults are
                // applied and nothing is stored.
                if (persistentSettings3 != null && this.m_chartAdapter.applyDefaults(true)) {
                    persistentSettings3.setDefaultsApplied(true);
                }
            } else {
                this.m_chartAdapter.applyDefaults(true);
            }
            this.m_chartExchangeTimeZoneDiscoverabilityBannerViewHolder.setVisible(OrderTextFormatter.formatFlag(Boolean.TRUE.equals(((Record) chartSubscription.record()).restrictChart())));
        }
        // Deferred to the holder's queue, so onChartShown and the size update run after this
        // resume returns, even when the adapter is null.
        this.m_chartHolder.post(new Runnable() {
            @Override
            public void run() {
                chartSubscription.onChartShown();
                updateChartSizeIfLive();
            }
        });
    }

    @Override
    public void onShownToUser() {
        UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        // Returns without recording when there is no storage or isPrimary is true; otherwise each
        // call stores the current time.
        if (storage == null || storage.isPrimary()) {
            return;
        }
        // Stored in milliseconds since the epoch (UTC).
        storage.setFirstTimeChartExchangeTimeZoneBannerSeen(System.currentTimeMillis());
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle bundle) throws JSONException {
        super.onViewCreatedGuarded(view, bundle);
        // This global layout listener removes itself on the first layout. If the chart still
        // exists, it requests a new layout and refreshes the size again after 1000 ms.
        this.m_chartHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ContractDetails4ChartSectionFragment.getChartHolder(ContractDetails4ChartSectionFragment.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (ContractDetails4ChartSectionFragment.getChartAdapter(ContractDetails4ChartSectionFragment.this) == null) {
                    return;
                }
                ContractDetails4ChartSectionFragment.getChartHolder(ContractDetails4ChartSectionFragment.this).requestLayout();
                ContractDetails4ChartSectionFragment.getChartHolder(ContractDetails4ChartSectionFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ContractDetails4ChartSectionFragment.refreshChartSize(ContractDetails4ChartSectionFragment.this);
                    }
                }, 1000L);
            }
        });
        // Tied to the view lifecycle, this observer hides the banner each time the
        // atws.CHART_TIME_ZONE_SET_BY_USER broadcast arrives while the view exists.
        getViewLifecycleOwner().getLifecycle().addObserver(new TwsLocalBroadcastObserver(BroadcastActions.asList("atws.CHART_TIME_ZONE_SET_BY_USER"), new Function2<Context, Intent, Unit>() {
            @Override
            public Unit invoke(Context context, Intent intent) {
                m_chartExchangeTimeZoneDiscoverabilityBannerViewHolder.setVisible(false);
                return Unit.INSTANCE;
            }
        }));
    }

    @Override
    public void updateFromRecordUi(Record record, RecordUiCallback recordUiCallback) {
        // A record can arrive with restrictChart set after the chart was built. The adapter is
        // then destroyed and nulled, so the chart stays gone for this view and the update below is
        // skipped.
        if (this.m_chartAdapter != null) {
            Boolean restrictChart = record.restrictChart();
            if (restrictChart != null && restrictChart.booleanValue()) {
                logger().warning("got delayed restrictChart flag - hiding chart");
                this.m_chartAdapter.destroy();
                this.m_chartAdapter = null;
            }
        }
        // This second null check catches an adapter that was just removed above.
        if (this.m_chartAdapter != null) {
            this.m_chartAdapter.updateRecord(record);
        }
    }
}
