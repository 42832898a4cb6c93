package atws.shared.activity.base;

import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.sectype.ContractId;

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

import utils.Logger2;

/**
 * The chart of a screen: it requests the chart's time series for the current chart request and
 * keeps the chart's view state (expanded, volume shown, time zone). It registers itself with the
 * screen's subscription (BaseActivityHost.getChartActivity).
 */
public abstract class ActivityBase {
    /**
     * The screen hosting a chart, told when the chart's size must change (e.g. high/low shown).
     */
    public interface ActivityBaseCallback {
        void updateChartSize();
    }

    /** The custom studies chosen per symbol (the extra options panel). */
    private static final Map<String, List<String>> s_studiesConfigs = new HashMap<>();

    private final List<Runnable> m_whenReady = new ArrayList<>();
    private ChartRequest m_request;
    private boolean m_ready;
    private boolean m_expanded;
    private boolean m_volumeVisible = PersistentSettings2.PersistentSettingsRegistry.showVolume();

    private final SeriesCallback m_seriesCallback = new SeriesCallback() {
        @Override
        public void onChartData(ChartRequest req, TimeSeriesData series) {
            onReady();
        }

        @Override
        public void onChartFail(ChartRequest req, ChartRequest newReq, String error) {
            Logger2.warning("chart request failed: " + req + " " + error);
        }

        @Override
        public boolean isStale(ContractId conidEx) {
            ChartRequest request = m_request;
            return request == null || !conidEx.equals(request.getContractId());
        }
    };

    protected ActivityBase(BaseActivityHost host) {
        host.setChartActivity(this);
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

    public boolean isVolumeVisible() {
        return m_volumeVisible;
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
}
