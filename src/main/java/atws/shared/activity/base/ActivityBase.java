package atws.shared.activity.base;

import android.app.Activity;
import android.os.Bundle;

import atws.activity.base.BaseFragment2;
import atws.shared.chart.ChartAdapter;
import atws.shared.chart.ChartPaintCallback;
import atws.shared.chart.ChartPaintController;
import atws.shared.chart.ChartPaintData;
import atws.shared.chart.ChartUtils;
import atws.shared.chart.ChartView;
import atws.shared.chart.OrderChartController;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.ContractId;
import atws.shared.util.BaseUIUtil;

import f8.ChartRequest;

import history.SeriesCallback;
import history.SourceWidget;
import history.TimeSeriesData;
import history.TimeSeriesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import control.PriceFormatter;
import control.Record;
import jaltavio.rows.BaseOrderController;
import jaltavio.rows.RunnableListController;

import orders.OrderRulesResponse;

import timeseries.TimeSeriesKey;

import utils.Logger2;

/**
 * The chart of a screen: it requests the chart's time series for the current chart request and
 * keeps the chart's view state (expanded, volume shown, time zone). It registers itself with the
 * screen's subscription (BaseActivityHost.getChartActivity) and is that subscription's helper: it
 * shows the record it was given (setRecord) while the subscription runs, and hands each series
 * it gets, painted, to the chart of the fragment bound to it (ChartCallbacks).
 */
public class ActivityBase extends ActivityHelper {
    /**
     * The fragment that shows the chart: where painted series go.
     */
    public interface ChartCallbacks {
        ChartPaintCallback getChartPaintCallback();

        void childNavigation(boolean add);
    }

    /**
     * The screen hosting a chart, told when the chart's size must change (e.g. high/low shown).
     */
    public interface ActivityBaseCallback {
        void updateChartSize();

        ChartPaintCallback getChartPaintCallback();
    }

    /** The custom studies chosen per symbol (the extra options panel). */
    private static final Map<String, List<String>> s_studiesConfigs = new HashMap<>();

    private final List<Runnable> m_whenReady = new ArrayList<>();
    private ChartRequest m_request;
    private boolean m_ready;
    private boolean m_expanded;
    private boolean m_volumeVisible = PersistentSettings2.PersistentSettingsRegistry.showVolume();
    private final boolean m_interactive;
    private final ChartView.Mode m_mode;
    private final OrderChartController m_chartController;
    private final Bundle m_chartState = new Bundle();
    private volatile ChartCallbacks m_callbacks;
    private volatile Record m_record;
    private BaseOrderController m_orderListController;

    private final SeriesCallback m_seriesCallback = new SeriesCallback() {
        @Override
        public void onChartData(ChartRequest req, TimeSeriesData series) {
            final ChartPaintCallback callback = paintCallback();
            if (callback != null && !m_chartController.isSuspended()) {
                ChartPaintController controller = new ChartPaintController(series, m_interactive, req.getPeriod(), false, null, callback);
                controller.setTraderLines(m_chartController.getLines());
                final ChartPaintData data = new ChartPaintData.FullChartPaintData(controller, false, true, true, m_mode);
                BaseUIUtil.runOnUiThread(() -> callback.onBitmapReady(req, data));
            }
            onReady();
        }

        @Override
        public void onChartFail(ChartRequest req, ChartRequest newReq, String error) {
            Logger2.warning("chart request failed: " + req + " " + error);
            final ChartPaintCallback callback = paintCallback();
            if (callback != null) {
                BaseUIUtil.runOnUiThread(() -> callback.onChartError(error, req));
            }
        }

        @Override
        public boolean isStale(ContractId conidEx) {
            ChartRequest request = m_request;
            return request == null || !conidEx.equals(request.getContractId());
        }
    };

    /**
     * contractDetails: the chart of a contract details section (it keeps its state for the full-screen chart).
     */
    public ActivityBase(BaseActivityHost host, boolean interactive, ChartView.Mode mode, boolean contractDetails) {
        m_interactive = interactive;
        m_mode = mode;
        m_chartController = new OrderChartController(mode, interactive);
        host.setChartActivity(this);
    }

    /**
     * The chart helper of a screen's subscription (e.g. contract details v2), registered as the
     * host's chart when the host is a BaseActivityHost.
     */
    public ActivityBase(ActivityHolder host, boolean interactive, ChartView.Mode mode) {
        m_interactive = interactive;
        m_mode = mode;
        m_chartController = new OrderChartController(mode, interactive);
        if (host instanceof BaseActivityHost) {
            ((BaseActivityHost) host).setChartActivity(this);
        }
    }

    /**
     * The chart of the full-screen chart, painted through the given controller (that of the chart it was opened
     * from, or a new one).
     */
    public ActivityBase(BaseActivityHost host, boolean interactive, OrderChartController controller) {
        m_interactive = interactive;
        m_mode = controller.mode();
        m_chartController = controller;
        host.setChartActivity(this);
    }

    private ChartPaintCallback paintCallback() {
        ChartCallbacks callbacks = m_callbacks;
        return callbacks != null ? callbacks.getChartPaintCallback() : null;
    }

    /**
     * The record the chart shows; the chart is requested for it while the subscription runs.
     */
    public void setRecord(String key, Record record) {
        m_record = record;
        subscribe(key, record);
    }

    public Record record() {
        return m_record;
    }

    public OrderChartController chartController() {
        return m_chartController;
    }

    /** Where the chart's view keeps its state while its fragment is gone. */
    public Bundle chartStateBundle() {
        return m_chartState;
    }

    /**
     * The orders the chart shows as trader lines: a list's orders are its lines now and after each of its updates (the
     * chart is painted again with them).
     */
    public void setOrderListController(BaseOrderController controller) {
        m_orderListController = controller;
        if (controller instanceof RunnableListController) {
            ((RunnableListController) controller).addRunnable(m_ordersToLines);
        }
    }

    private final Runnable m_ordersToLines = () -> {
        RunnableListController list = getListController();
        if (list != null) {
            chartController().setOrders(list.getItems());
            BaseUIUtil.runOnUiThread(() -> {
                ChartPaintCallback callback = paintCallback();
                if (callback instanceof ChartAdapter && ((ChartAdapter) callback).chartView() != null) {
                    ((ChartAdapter) callback).chartView().repaint();
                }
            });
        }
    };

    /**
     * The chart was shown: its current request is asked again once the chart was suspended meanwhile.
     */
    public void onChartShown() {
        ChartRequest request = m_request;
        if (request != null && !m_ready && started) {
            requestChart(request, true);
        }
    }

    /**
     * The chart of the record for the given period (null: the saved one, else the default).
     */
    public ChartRequest defaultRequest(String period) {
        return defaultRequest(m_record, period);
    }

    /** The chart of the given record (null: none) for the period, as defaultRequest(period). */
    public ChartRequest defaultRequest(Record record, String period) {
        if (record == null) {
            return null;
        }
        String saved = PersistentSettings2.PersistentSettingsRegistry.getChartPeriod();
        String chosen = period != null ? period : saved != null && !saved.isEmpty() ? saved : ChartUtils.defaultPeriod;
        return new ChartRequest(record.getContractId(), chosen, Boolean.TRUE.equals(ChartUtils.isFlagEnabled(record.secType())), SourceWidget.CHART);
    }

    @Override
    public void attachFragment(BaseFragment2 fragment) {
        if (fragment instanceof ChartCallbacks) {
            m_callbacks = (ChartCallbacks) fragment;
        }
    }

    @Override
    public void detachFragment(BaseFragment2 fragment) {
        if (m_callbacks == fragment) {
            m_callbacks = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * The subscription runs: the current chart is asked again.
     */
    @Override
    public void onSubscribe() {
        ChartRequest request = m_request;
        if (request != null) {
            requestChart(request, true);
        }
    }

    @Override
    public void onUnsubscribe(Object key) {
        TimeSeriesManager.instance().unsubscribeListener(m_seriesCallback);
        synchronized (m_whenReady) {
            m_ready = false;
        }
    }

    @Override
    public String getName() {
        return "ActivityBase";
    }

    /**
     * The symbol's studies config for the chart request: the checked custom studies while extra
     * options are on, else null.
     */
    public static List<String> studiesConfig(String symbol) {
        return PersistentSettings2.PersistentSettingsRegistry.chartExtraOptions() ? storedStudiesConfig(symbol) : null;
    }

    /**
     * The studies the user checked for the symbol; null while none were stored.
     */
    public static List<String> storedStudiesConfig(String symbol) {
        synchronized (s_studiesConfigs) {
            List<String> config = s_studiesConfigs.get(symbol);
            return config == null ? null : Collections.unmodifiableList(new ArrayList<>(config));
        }
    }

    public static void setStudiesConfig(String symbol, List<String> studies) {
        synchronized (s_studiesConfigs) {
            s_studiesConfigs.put(symbol, new ArrayList<>(studies));
        }
    }

    public ChartRequest chartRequest() {
        return m_request;
    }

    /**
     * Requests the time series of the request unless it is the current one (force: always).
     */
    public void requestChart(ChartRequest request, boolean force) {
        if (!force && request.equals(m_request)) {
            return;
        }
        synchronized (m_whenReady) {
            m_request = request;
            m_ready = false;
        }
        String period = request.getPeriod() != null ? request.getPeriod() : request.barSize();
        TimeSeriesManager.instance().requestSeries(request.getContractId(), period, request.isFlag(), SourceWidget.CHART, m_seriesCallback);
    }

    private void onReady() {
        List<Runnable> runs;
        synchronized (m_whenReady) {
            m_ready = true;
            runs = new ArrayList<>(m_whenReady);
            m_whenReady.clear();
        }
        for (Runnable run : runs) {
            run.run();
        }
    }

    /**
     * Runs now if the chart's data has arrived, else when it arrives.
     */
    public void runWhenReady(Runnable runnable) {
        synchronized (m_whenReady) {
            if (!m_ready) {
                m_whenReady.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public boolean isExpanded() {
        return m_expanded;
    }

    public void setExpanded(boolean expanded) {
        m_expanded = expanded;
    }

    public void setVolumeVisible(boolean visible) {
        m_volumeVisible = visible;
    }

    /**
     * Stores the user's time zone choice (ChartUtils.getChartTimeZoneType reads it) and requests
     * the chart again.
     */
    public void setTimeZoneType(ChartTimeZoneType type) {
        PersistentSettings3 storage = UserPersistentStorage.getInstance();
        if (storage != null) {
            storage.setHost(type.getId());
        }
        ChartRequest request = m_request;
        if (request != null) {
            requestChart(request, true);
        }
    }

    /** The orders shown as trader lines, when they come from a list controller. */
    public RunnableListController getListController() {
        return m_orderListController instanceof RunnableListController ? (RunnableListController) m_orderListController : null;
    }

    /** The chart's view state carried over from another chart. */
    public void setChartData(Bundle chartData) {
        m_chartState.putAll(chartData);
    }

    /** Where painted series go when an activity, not a fragment, shows the chart (null: none). */
    public void setChartCallbacks(ChartCallbacks callbacks) {
        m_callbacks = callbacks;
    }

    /** Starts the chart of the contract: the record's data and the request that buildChart makes for it. */
    public void init(ContractId contract, Record record) {
        setRecord(contract.key, record);
        ChartRequest request = buildChart(record, contract);
        if (request != null) {
            requestChart(request, false);
        }
    }

    /** The chart's first request for the contract (null: none). */
    public ChartRequest buildChart(Record contractData, ContractId contract) {
        return null;
    }

    /** The chart's orders (trader lines) come from the given list. */
    public void setTableModel(RunnableListController tableModel) {
        setOrderListController(tableModel);
    }

    /** The chart's time zone changed (tz: the zone's id). */
    public void onTimePeriodChanged(String tz) {
    }

    /** The chart's data for the request arrived. */
    public void onDataReceived(ChartRequest request) {
    }

    /** The key of the series the chart shows; null before the chart was requested. */
    public TimeSeriesKey timeSeriesKey() {
        ChartRequest request = m_request;
        return request == null ? null : new TimeSeriesKey(request);
    }

    /** The price rule (price digits) of the ChartTrader's order rules; null before an order. */
    public PriceFormatter getPriceRule() {
        OrderRulesResponse rules = chartController().getActiveRule();
        return rules != null ? rules.priceFormatter() : null;
    }

    /** Asks for the chart again, even while its data is fresh. */
    public void reloadChart() {
        ChartRequest request = chartRequest();
        if (request != null) {
            requestChart(request, true);
        }
    }

    /** The chart's holder has its size: the chart is painted for it again. */
    public void relayoutChart() {
        ChartPaintCallback callback = paintCallback();
        if (callback instanceof ChartAdapter) {
            ((ChartAdapter) callback).relayout();
        }
    }
}
