package history;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import atws.shared.app.AppInstance;
import atws.shared.sectype.ContractId;

import cb.BaseMessage;
import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import f8.ChartRequest;

/**
 * Time series (chart data) of the session. The one instance is cleared on logout and refreshed
 * after login. A series is requested from the server (type "TS") for a callback; each callback
 * has at most one request open, a new one replaces it.
 */
public class TimeSeriesManager {
    public static final String TIME_SERIES_TYPE = "TS";
    public static final int CONIDEX = 9550;
    public static final int PERIOD = 9551;
    public static final int FLAG = 9552;
    public static final int WIDGET = 9553;
    public static final int STATUS = 9554;
    public static final int BARS = 9555;

    /**
     * What a reply holds: the whole series (snapshot) or the latest bars of a series already
     * answered (update).
     */
    public enum RequestStatus {
        SNAPSHOT, UPDATE;

        static RequestStatus fromWire(String value) {
            return "update".equals(value) ? UPDATE : SNAPSHOT;
        }
    }

    private static final TimeSeriesManager INSTANCE = new TimeSeriesManager();

    /**
     * The open request id per callback; by identity, as callbacks may define equals by state.
     */
    private final Map<SeriesCallback, String> m_requests = Collections.synchronizedMap(new IdentityHashMap<>());
    private long m_generation;

    public static TimeSeriesManager instance() {
        return INSTANCE;
    }

    /**
     * Drops what was loaded for the old session.
     */
    public synchronized void clear() {
        m_generation++;
        m_requests.clear();
    }

    /**
     * Starts a new generation: series requested before are requested again when next used.
     */
    public synchronized void refresh() {
        m_generation++;
    }

    public synchronized long generation() {
        return m_generation;
    }

    /**
     * Requests the contract's series for the period; the reply goes to callback on the worker
     * thread unless the callback calls it stale by then.
     */
    public void requestSeries(ContractId conidEx, String period, Boolean flag, SourceWidget widget, SeriesCallback callback) {
        unsubscribeListener(callback);
        ChartRequest request = new ChartRequest(conidEx, period, Boolean.TRUE.equals(flag), widget);
        BaseMessage message = new BaseMessage(TIME_SERIES_TYPE);
        message.assignRequestId();
        message.addField(CONIDEX, String.valueOf(conidEx));
        message.addField(PERIOD, period);
        message.addField(FLAG, request.isFlag() ? "1" : "0");
        message.addField(WIDGET, widget.name());
        // the request is open before the message leaves: its reply may come back at once
        m_requests.put(callback, message.requestId());
        String id = AppController.getInstance().sendMessage(message, new SeriesCommand(request, callback));
        if (id == null) {
            m_requests.remove(callback);
            callback.onChartFail(request, null, "not connected");
        }
    }

    /**
     * Cancels the callback's open request; it gets no more replies.
     */
    public void unsubscribeListener(SeriesCallback callback) {
        String id = m_requests.remove(callback);
        if (id != null) {
            AppController.getInstance().cancelRequest(id);
        }
    }

    private boolean isOpen(SeriesCallback callback, String requestId) {
        return requestId != null && requestId.equals(m_requests.get(callback));
    }

    private class SeriesCommand extends BaseCommand {
        private final ChartRequest m_request;
        private final SeriesCallback m_callback;

        SeriesCommand(ChartRequest request, SeriesCallback callback) {
            m_request = request;
            m_callback = callback;
        }

        @Override
        public void onMessage(final ResponseMessage message) {
            if (!isOpen(m_callback, message.requestId())) {
                return;
            }
            if (message.isError()) {
                onFail(message.error());
                return;
            }
            final TimeSeriesData data = new TimeSeriesData(m_request, RequestStatus.fromWire(message.getString(STATUS)),
                    TimeSeriesData.parseBars(message.getString(BARS)));
            AppInstance.post(new Runnable() {
                @Override
                public void run() {
                    if (!m_callback.isStale(m_request.getContractId())) {
                        m_callback.onChartData(m_request, data);
                    }
                }
            });
        }

        @Override
        public void onFail(final String reason) {
            AppInstance.post(new Runnable() {
                @Override
                public void run() {
                    if (!m_callback.isStale(m_request.getContractId())) {
                        m_callback.onChartFail(m_request, null, reason);
                    }
                }
            });
        }

        @Override
        public boolean isSubscription() {
            return true;
        }
    }
}
