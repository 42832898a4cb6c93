/*
 * Shows a price-select chart beside an order entry screen and keeps the chart-trader lines and the
 * host's order prices in step. preOnCreateGuarded reads the record from the activity intent before
 * the base class builds the subscription from it. onCreateViewGuarded then builds the chart, the
 * header and the primary/secondary price selector. The host hands over a PriceSelectProvider and
 * calls onOeChange on each order change, which pushes the order into the chart controller while
 * inOeChange is set so the echoed line events are ignored. Line touches come back through
 * chartTraderListener, which is registered only between resume and pause.
 */
package atws.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.ActivityBase;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.OrderEntryDataHolder;
import atws.shared.activity.orders.OrderHeaderAdapter;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartSettingsDialog;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.ChartTraderLinePriceType;
import atws.shared.chart.ChartTraderLineType;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.chart.PriceSelectProvider;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.AdjustableTextView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.ScreenUtils;

import atws.shared.sectype.SecurityType;

import control.AppController;
import control.MarketDataAvailability;
import control.Record;

import java.util.List;

import app.contract.select.ContractSelectedParcelable;

import l8.StringUtils;

import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import org.json.JSONException;

import navigation.RecordNavigator;

import utils.Logger2;

public class ChartPriceSelectFragment<PA extends BaseActivity> extends BaseFragment<ChartPriceSelectSubscription>
        implements ActivityBase.ChartCallbacks {

    private Handler handler;
    private ViewGroup chartHolder;
    private ChartAdapter chartAdapter;
    private PriceSelectProvider priceSelectProvider;
    private OrderHeaderAdapter headerAdapter;
    private ChartPriceSelectFragment.PriceSelectorHolder priceTypeSelectorHolder;
    private Record record;
    private boolean inOeChange;
    private boolean chartTraderSupported;
    private boolean slidePanelPriceSelectorVisible;
    private ChartSettingsDialog chartSettingsDialog;

    /**
     * Added to the controller in onResumeGuarded and removed in onPauseGuarded. The callback
     * re-posts the work to the UI thread through runOnUiThread before any views are touched, and
     * does nothing when the fragment has no activity.
     */
    private OrderChartController.ChartTraderLineListener chartTraderListener = new OrderChartController.ChartTraderLineListener() {
        @Override
        public void onLineTouched(final ChartTraderLine chartTraderLine, MotionEvent motionEvent) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChartTraderChange();
                    }
                });
            }
        }
    };

    @Override
    public ChartPriceSelectSubscription createSubscription(BaseSubscription.SubscriptionKey subscriptionKey, Object... params) {
        // Relies on record already being set, which preOnCreateGuarded does before the base class
        // asks for the subscription.
        return new ChartPriceSelectSubscription(record, subscriptionKey);
    }


    private ChartAdapter chartAdapter() {
        return chartAdapter;
    }

    private ViewGroup chartHolder() {
        return chartHolder;
    }

    private ActivityBase getChartSubscription() {
        return getOrCreateSubscription().getChartBase();
    }

    private OrderChartController getChartTraderModel() {
        return getChartSubscription().chartController();
    }

    private PriceSelectProvider getPriceSelectProvider() {
        return priceSelectProvider;
    }

    /**
     * A null current price counts as different, so the first line price is always written.
     * Otherwise the value is cast to Double and compared exactly: 1.25 against 1.25 gives false
     * and no write happens, while 1.25 against 1.3 gives true.
     */
    private static boolean isDifferentPrice(double p1, Object p2) {
        return p2 == null || (((Double) p2).doubleValue() != p1);
    }

    /**
     * Walks every price line of the chart controller. For each line it may write a snapped price
     * into the provider and then highlight the matching selector button. Changes from onOeChange,
     * unsupported order types, a missing price rule and a null provider all end the method early.
     */
    private void onChartTraderChange() {
        boolean debug = OrderChartController.isLogEnabled();
        if (debug) {
            Logger2.debug("ChartPriceSelectFragment.onChartTraderChange() inOeChange=" + inOeChange);
        }
        if (inOeChange) { // ignore changes made while onOeChange() updates the chart trader model
            return;
        }
        if (!chartTraderSupported) { // ignore changes if order type isn't supported (when we don't show ChartTrader components)
            return;
        }
        // Without a price rule from the chart subscription, nothing is synced and only a warning
        // is logged.
        if (getChartSubscription().getPriceRule() == null) {
            Logger2.warn("onChartTraderChange() no priceRule - ignored");
            return;
        }

        List<ChartTraderLine> lines = getChartTraderModel().getLines();
        final PriceSelectProvider ps = getPriceSelectProvider();
        if (debug) {
            Logger2.debug(" lines=" + lines + "; priceSelectProvider=" + ps);
        }
        if (ps != null) {
            for (ChartTraderLine line : lines) {
                if (debug) {
                    Logger2.debug("  line=" + line);
                }
                if (line.getType() == ChartTraderLineType.price) {
                    final boolean isGuess = line.isGuessPrice();
                    final ChartTraderLinePriceType priceType = line.getPriceType();
                    if (debug) {
                        Logger2.debug("    priceType=" + priceType + "; isGuessPrice=" + isGuess + "; m_isSlidePanelPriceSelectorVisible=" + slidePanelPriceSelectorVisible);
                    }
                    // Only non-guess lines write prices, and only while the slide panel is fully
                    // shown, which means applyAlpha last produced exactly 1. Selector highlighting
                    // below still runs in every case.
                    if (slidePanelPriceSelectorVisible && !isGuess) {
                        final double priceIn = line.getPrice();
                        // The comparison and the value written both use the price after the
                        // controller's snapPrice, not the raw line price.
                        final double p = getChartTraderModel().snapPrice(priceIn);
                        if (debug) {
                            Logger2.debug("     priceIn=" + priceIn + "; linePrice=" + p);
                        }
                        final Object currentVal = ps.getCurrentPrice(priceType);
                        if (debug) {
                            Logger2.debug("     priceType=" + priceType + "; limitPrice=" + p + "; currentPrice=" + currentVal);
                        }
                        if (isDifferentPrice(p, currentVal)) {
                            ps.setPrice(priceType, p);
                            // When the controller has no active rule, a price written from the
                            // chart marks the subscription as preselected.
                            if (getChartTraderModel().getActiveRule() == null) {
                                getSubscription().setPreselected(true);
                            }
                        }
                    }
                    // selectPriceType ignores any type that is neither the current primary nor the
                    // current secondary type.
                    if (line.isSelectable()) {
                        priceTypeSelectorHolder.selectPriceType(priceType);
                    }
                }
            }
        }
    }

    /**
     * The argument works as a hide amount. At 0, the chart, selector and header are opaque and
     * prices may sync. At 1, the chart is at 0.5 and the selector and header are at 0. At 0.4, the
     * chart is at 0.8 and the others are at 0.6. Only an inverted value of exactly 1 sets
     * slidePanelPriceSelectorVisible.
     */
    public void applyAlpha(float alpha) {
        chartHolder().setAlpha(1f - alpha / 2);
        alpha = 1f - alpha;
        priceTypeSelectorHolder.setSelectorAlpha(alpha);
        headerAdapter.setAlpha(alpha);
        slidePanelPriceSelectorVisible = alpha == 1f;
        if (OrderChartController.isLogEnabled()) {
            Logger2.trace("ChartPriceSelectFragment.applyAlpha:" + alpha + "; m_isSlidePanelPriceSelectorVisible=" + slidePanelPriceSelectorVisible);
        }
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        Activity chartPriceSelectActivity = getActivity();
        Intent chartPriceSelectActivityIntent = chartPriceSelectActivity != null ? chartPriceSelectActivity.getIntent() : null;
        // The contract index falls back to -1 when there is no activity, no intent or no extra. It
        // is wrapped together with the base key so the subscription key carries it.
        int contractIndex = chartPriceSelectActivityIntent != null ? chartPriceSelectActivityIntent.getIntExtra("atws.contractdetails.index", -1) : -1;
        final BaseSubscription.SubscriptionKey baseKey = super.createSubscriptionKey();
        return new ChartPriceSelectSubscription.ChartPriceSelectKey(baseKey, contractIndex);
    }

    /**
     * Makes the chart, selector and header fully transparent but leaves
     * slidePanelPriceSelectorVisible as it was.
     */
    public void deleteAlpha() {
        chartHolder().setAlpha(0f);
        priceTypeSelectorHolder.setSelectorAlpha(0f);
        headerAdapter.setAlpha(0f);
    }

    @Override
    public ChartPaintCallback getChartPaintCallback() {
        return chartAdapter;
    }

    @Override
    public void childNavigation(boolean add) {
    }

    /**
     * Only the dialog built for id 40 in onCreateDialog is tracked, and it is dismissed only while
     * it is showing.
     */
    public void hideChartSettingsDialog() {
        if (chartSettingsDialog != null && chartSettingsDialog.isShowing()) {
            chartSettingsDialog.dismiss();
        }
    }

    /**
     * Returns false when the activity isn't available, for a BRACKET order that the holder marks
     * as a bracket, and for a BAG security type. It also returns false for read-only orders,
     * unsupported order types or contracts, and when the order is neither editable nor supports
     * the order type's flag.
     */
    public boolean isChartTraderSupported(OrderEntryDataHolder orderDataHolder) {
        Activity parent = getActivityIfSafe();
        if (parent == null) {
            return false;
        }

        final OrderTypeToken orderType = orderDataHolder.getOrderType();
        final boolean orderTypeSupported = OrderChartController.isOrderTypeSupported(orderType);
        final boolean contractSupported = OrderChartController.canShowOrders(record);

        if (orderType == OrderTypeToken.BRACKET && orderDataHolder.isBracket()) {
            return false;
        }

        // BAG orders are not processed through ChartTrader
        final String side = ContractSelectedParcelable.fromIntentNonNull(parent.getIntent()).getSecTypeCode();
        // Compares the security type code from the intent's contract against the BAG code.
        final boolean isBagOrCBuy = StringUtils.areEqual(SecurityType.BAG.getCode(), side);

        // Counts as editable when the holder is editable or when it supports the flag the
        // controller derives from the order type.
        final boolean editable = orderDataHolder.isEditable() || orderDataHolder.supportsType(OrderChartController.getOrderTypeFlag(orderType));

        final boolean orderInChartTraderSupportedState = editable;

        if (OrderChartController.isLogEnabled()) {
            Logger2.debug("isChartTraderSupported() conidExch=" + record.conidExch() + "; orderTypeSupported=" + orderTypeSupported + "; contractSupported=" + contractSupported + "; editable=" + editable + "; isBagOrCloseSide=" + isBagOrCBuy);
        }
        return orderInChartTraderSupportedState && orderTypeSupported && contractSupported && !isBagOrCBuy && !orderDataHolder.isReadOnly();
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        switch (id) {
            case 40:
                // Dialog 40 is built only once a chart adapter exists. Otherwise the switch breaks
                // out and the base class handles the id.
                if (chartAdapter != null) {
                    final boolean isTabletAndLandscape = ScreenUtils.isTablet(getContext());

                    chartSettingsDialog = new ChartSettingsDialog(activity, chartAdapter, record, getSubscription(), isTabletAndLandscape);
                    chartSettingsDialog.setOwnerActivity(activity);
                    return chartSettingsDialog;
                }
                break;
        }
        return super.onCreateDialog(id, args, activity);
    }

    @Override
    public void preOnCreateGuarded(Bundle savedInstanceState) {
        // Before the base makes the subscription, which is built from the record.
        if (OrderChartController.isLogEnabled()) {
            Logger2.debug("ChartPriceSelectFragment.preOnCreateGuarded()");
        }
        // Needs a non-null activity at this point. The Handler is bound to the looper of the
        // thread running this callback, which is the one onOeChange later posts to.
        record = ContractSelectedParcelable.fromIntentNonNull(getActivity().getIntent()).toRecord();
        handler = new Handler();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (OrderChartController.isLogEnabled()) {
            Logger2.debug("ChartPriceSelectFragment.onCreateViewGuarded()");
        }

        // Inflate the layout for this fragment
        View chartPriceSelectFragment = inflater.inflate(R.layout.chart_price_select,
                container, false);

        chartHolder = (ViewGroup) chartPriceSelectFragment.findViewById(R.id.full_screen_chart);
        chartAdapter = new ChartAdapter(getActivity(), chartHolder, true, getChartSubscription(), ChartView.Mode.priceSelect, record);
        final View chartView = chartAdapter.createView();
        chartHolder.addView(chartView);
        // The listener removes itself on its first call, so it runs once after the first layout.
        // It stops if the adapter has been destroyed in the meantime. It then posts the relayout
        // and the size update so they run after the holder has real dimensions.
        chartHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                chartHolder().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (chartAdapter() == null) {
                    return;
                }
                chartHolder().requestLayout();
                chartHolder().post(new Runnable() {
                    @Override
                    public void run() {
                        getChartSubscription().relayoutChart();
                        updateChartSize();
                    }
                });
            }
        });

        final View chartPriceSelectHeader = chartPriceSelectFragment.findViewById(R.id.chart_price_select_header);
        // Chosen once, when the view is created. A header click then either requests a snapshot,
        // reloading the chart when the provider accepts it, or opens the record's screen.
        boolean showSnapshot = MarketDataAvailability.isUnknownIndicative(record.getMarketDataType());

        headerAdapter = new OrderHeaderAdapter(getActivity(), chartPriceSelectHeader, v -> {
            FragmentActivity parent = getActivity();
            if (showSnapshot) {
                PriceSelectProvider ps = priceSelectProvider;
                if (ps != null && ps.requestSnapshot()) {
                    refreshChart();
                }
            } else {
                RecordNavigator.showRecord(parent, record);
            }
        }, showSnapshot, record);

        priceTypeSelectorHolder = new PriceSelectorHolder(chartPriceSelectFragment);
        View arrow = chartPriceSelectFragment.findViewById(R.id.arrow);
        // Mirrors the arrow horizontally for right-to-left layouts.
        if (BaseUIUtil.isRtl()) {
            arrow.setScaleX(-1);
        }

        // Assumes priceSelectProvider has been set before the user can tap the arrow.
        arrow.setOnClickListener(v -> getPriceSelectProvider().closeRightPanel());
        return chartPriceSelectFragment;
    }

    @Override
    public void onDestroyGuarded() {
        // Nulling the adapter turns the later layout callback, updateChartSize and the invalidate
        // in onOeChange into no-ops.
        if (chartAdapter != null) {
            chartAdapter.destroy();
            chartAdapter = null;
        }
    }

    /**
     * Does nothing until a provider is set. It stores the supported flag that onChartTraderChange
     * checks. When the order is supported, it refreshes the selector, feeds the controller and
     * schedules a size update that runs only if the fragment is resumed. The chart trader is shown
     * only when the order is supported and the persistent setting enables it.
     */
    public void onOeChange(OrderEntryDataHolder orderEntryDataHolder, Long parentOrderId, OrderRulesResponse orderRulesResponse) {
        PriceSelectProvider ps = getPriceSelectProvider();
        if (ps != null) {
            boolean isChartTraderSupported = isChartTraderSupported(orderEntryDataHolder);
            if (OrderChartController.isLogEnabled()) {
                Logger2.debug("ChartPriceSelectFragment.onOeChange() isChartTraderSupported=" + isChartTraderSupported);
            }
            chartTraderSupported = isChartTraderSupported;
            if (isChartTraderSupported) {
                priceTypeSelectorHolder.updateFromToken(orderEntryDataHolder.getOrderType());
                rootView().requestLayout();
                // Set around onOrderChanged so that line events raised by that call are not
                // written back into the provider.
                inOeChange = true;
                getChartTraderModel().onOrderChanged(orderEntryDataHolder, parentOrderId, orderRulesResponse);
                inOeChange = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            updateChartSize();
                        }
                    }
                });
            }
            // hide ChartTrader for non supported order types
            ps.showChartTrader(isChartTraderSupported && PersistentSettings2.PersistentSettingsRegistry.isChartTraderEnabled());
            // ensure that ChartTrader draws changes
            if (chartAdapter != null) {
                chartAdapter.chartView().invalidate();
            }
        }
    }

    @Override
    public void onPauseGuarded() {
        super.onPauseGuarded();
        // Saves the chart state into the bundle held by the chart subscription, which
        // onResumeGuarded reads back.
        getChartTraderModel().removeListener(chartTraderListener);
        if (chartAdapter != null) {
            Bundle state = getChartSubscription().chartStateBundle();
            chartAdapter.saveState(state);
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        getChartTraderModel().addListener(chartTraderListener);
        headerAdapter.refresh();
        Bundle chartState = getChartSubscription().chartStateBundle();
        chartAdapter.restoreState(chartState);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle state) throws JSONException {
        super.onViewCreatedGuarded(view, state);
        // The whole fragment view is visible only when the auth state has the "chart_trader"
        // feature turned on.
        BaseUIUtil.setVisible(view, AppController.getInstance().getAuthStateInstance().isFeatureOn("chart_trader"));
    }

    public void priceSelectProvider(PriceSelectProvider parentActivity) {
        priceSelectProvider = parentActivity;
    }

    public void refreshChart() {
        getChartSubscription().reloadChart();
    }

    public void switchToSnapshotMode() {
        headerAdapter.showSnapshot();
    }

    /**
     * Passes the holder's current pixel size, which is 0 by 0 before the first layout. This is why
     * it is called from the posted layout and handler callbacks.
     */
    public void updateChartSize() {
        if (chartAdapter() == null) {
            return;
        }

        int w = chartHolder().getWidth();
        int h = chartHolder().getHeight();
        chartAdapter.setChartSize(w, h);
    }

    public void updateFromRecord(final Record record) {
        // The header is updated on the UI thread, while the chart adapter is updated on the
        // calling thread.
        runOnUiThread(() -> headerAdapter.updateRecord(record));
        if (chartAdapter != null) {
            chartAdapter.updateRecord(record);
        }
    }

    public void updateSnapshotButton() {
        headerAdapter.refresh();
    }

    /**
     * Two-button toggle between the first two price types of the current order type. A click sets
     * that type on the chart controller, and onChartTraderChange reflects the selectable line's
     * type back through selectPriceType.
     */
    public class PriceSelectorHolder {
        public ChartTraderLinePriceType primaryPriceType;
        public ChartTraderLinePriceType secondaryPriceType;
        public final View selectorView;
        public final AdjustableTextView primaryPriceView;
        public final AdjustableTextView secondaryPriceView;

        public PriceSelectorHolder(View chartPriceSelectFragment) {
            selectorView = chartPriceSelectFragment.findViewById(R.id.price_selector);
            primaryPriceView = chartPriceSelectFragment.findViewById(R.id.primary_price);
            primaryPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getChartTraderModel().setPriceType(primaryPriceType);
                }
            });
            secondaryPriceView = chartPriceSelectFragment.findViewById(R.id.secondary_price);
            secondaryPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getChartTraderModel().setPriceType(secondaryPriceType);
                }
            });
        }

        public void setSelectorAlpha(float alpha) {
            selectorView.setAlpha(alpha);
        }

        public void selectPriceType(ChartTraderLinePriceType type) {
            if (primaryPriceType == type) {
                selectPrimary();
            } else if (secondaryPriceType == type) {
                selectSecondary();
            }
        }

        public final void selectPrimary() {
            primaryPriceView.setSelected(true);
            secondaryPriceView.setSelected(false);
        }

        public final void selectSecondary() {
            primaryPriceView.setSelected(false);
            secondaryPriceView.setSelected(true);
        }

        /**
         * The selector is shown only when the order type has at least two price types, and only
         * the first two are used. With one type or none, the selector is hidden and both types
         * become null. The primary button is reselected only when the primary type changes, so a
         * secondary choice survives repeated updates for the same order type.
         */
        public void updateFromToken(OrderTypeToken orderType) {
            final List<ChartTraderLinePriceType> chartTraderLinePriceTypes = OrderChartController.getPriceTypes(orderType);
            if (OrderChartController.isLogEnabled()) {
                Logger2.debug(" chartTraderLinePriceTypes: " + chartTraderLinePriceTypes);
            }
            boolean visible = chartTraderLinePriceTypes.size() > 1;
            ChartTraderLinePriceType primary = null;
            ChartTraderLinePriceType secondary = null;
            if (visible) {
                primary = chartTraderLinePriceTypes.get(0);
                secondary = chartTraderLinePriceTypes.get(1);
                if (OrderChartController.isLogEnabled()) {
                    Logger2.debug("  primaryPriceType: " + primary + "; secondaryPriceType=" + secondary);
                }
            }
            BaseUIUtil.setVisible(selectorView, visible);
            if (visible) {
                CharSequence primaryDescription = primary.description();
                CharSequence secondaryDescription = secondary.description();
                primaryPriceView.setText(primaryDescription);
                secondaryPriceView.setText(secondaryDescription);
                if (primaryPriceType != primary) {
                    selectPrimary();
                }
            }
            primaryPriceType = primary;
            secondaryPriceType = secondary;
        }


    }
}
