package amc.datamodel.trades;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import commands.BaseCommand;

import control.AppController;

import ic.Trade;

import mktdata.BondFlagsList;

import tradefilters.TradesFilter;

/**
 * The trades (executions) of the last seven days that the server sends for a filter: subscribe
 * asks for them ("TR"), each reply is the whole list again, and a new execution sends a new one.
 * The owner gives the fields to ask for (getData), the UI thread and the error display.
 */
public abstract class TradesDataModel {
    public static final String TYPE = "TR";
    /** Request: day flags of the filter. */
    public static final int DAYS_TAG = 9800;
    /** Request: conidEx of the filter (absent: every contract). */
    public static final int CONID_EX_TAG = 9801;
    /** Request: the data field ids the columns show, comma-separated. */
    public static final int FIELDS_TAG = 9802;
    /** Reply: the count of trades that follow. */
    public static final int COUNT_TAG = 9803;
    /** Reply: "1" when some trades carry regulatory fees. */
    public static final int REGULATORY_FEES_TAG = 9804;
    /** Reply: starts one trade's group; its value is the execution id. */
    public static final int EXEC_ID_TAG = 9810;
    /** Reply: field tags are this base plus the data field id (ic.Trade). */
    public static final int FIELD_BASE_TAG = 9900;

    /** What changed: a request went out, or its reply arrived. */
    public enum TradesUpdateEvents {
        LOADING, UPDATE
    }

    /** Told of each change, on the UI thread. */
    public interface UpdateListener {
        void onUpdate(Object updates);
    }

    private volatile List<Trade> m_trades = Collections.emptyList();
    private volatile boolean m_loaded;
    /** A request was sent since the last filter change: its reply (maybe come already) is the new filter's. */
    private volatile boolean m_requestSinceFilterChange;
    private volatile boolean m_regulatoryFees;
    private UpdateListener m_listener;
    private TradesFilter m_filter;
    private String m_requestId;

    /** The fields to ask for. */
    public abstract BondFlagsList getData();

    public abstract void runOnUiThread(Runnable runnable);

    public abstract void showError(String error);

    public void setUpdateListener(UpdateListener listener) {
        m_listener = listener;
    }

    /** The trades of the last reply, in the server's order. */
    public List<Trade> trades() {
        return m_trades;
    }

    /** Whether a reply came for the current request. */
    public boolean isLoaded() {
        return m_loaded;
    }

    public boolean hasRegulatoryFees() {
        return m_regulatoryFees;
    }

    /** Asks the server for the trades of the filter (all seven days without one). */
    public synchronized void subscribe(TradesFilter filter) {
        unsubscribe();
        m_filter = filter;
        m_loaded = false;
        m_requestSinceFilterChange = true;
        BaseMessage request = new BaseMessage(TYPE);
        request.assignRequestId();
        request.addField(DAYS_TAG, Integer.toString(filter != null ? filter.dayFlags() : TradesFilter.ALL_DAYS));
        if (filter != null && filter.conidExchange() != null) {
            request.addField(CONID_EX_TAG, filter.conidExchange());
        }
        BondFlagsList fields = getData();
        if (fields != null && !fields.isAll()) {
            StringBuilder ids = new StringBuilder();
            for (Integer id : fields.tags()) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
            request.addField(FIELDS_TAG, ids.toString());
        }
        m_requestId = AppController.getInstance().sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                onReply(message);
            }

            @Override
            public void onFail(String reason) {
                runOnUiThread(() -> showError(reason));
            }

            @Override
            public boolean isSubscription() {
                return true;
            }
        });
        notifyListener(TradesUpdateEvents.LOADING);
    }

    public synchronized void unsubscribe() {
        if (m_requestId != null) {
            AppController.getInstance().cancelRequest(m_requestId);
            m_requestId = null;
        }
    }

    /** The filter changed: the list shown is no longer the one loaded until the new reply comes. */
    public void onFilterChanged() {
        // A resubscribe for the new filter comes just before; its reply may have come already.
        if (!m_requestSinceFilterChange) {
            m_loaded = false;
        }
        m_requestSinceFilterChange = false;
        notifyListener(m_loaded ? TradesUpdateEvents.UPDATE : TradesUpdateEvents.LOADING);
    }

    private void onReply(ResponseMessage message) {
        m_trades = Collections.unmodifiableList(parseTrades(message));
        m_regulatoryFees = "1".equals(message.getString(REGULATORY_FEES_TAG));
        m_loaded = true;
        notifyListener(TradesUpdateEvents.UPDATE);
    }

    /** The trades of a reply: a group per trade, from its exec id (9810) to the next one. */
    public static List<Trade> parseTrades(ResponseMessage message) {
        List<Trade> trades = new ArrayList<>();
        Map<Integer, String> fields = null;
        for (TagValue tv : message.getPacket().tagValues()) {
            if (tv.getTag() == EXEC_ID_TAG) {
                if (fields != null) {
                    trades.add(new Trade(fields));
                }
                fields = new HashMap<>();
            } else if (fields != null && tv.getTag() >= FIELD_BASE_TAG && tv.getTag() < FIELD_BASE_TAG + 100) {
                fields.put(tv.getTag() - FIELD_BASE_TAG, tv.getValue());
            }
        }
        if (fields != null) {
            trades.add(new Trade(fields));
        }
        return trades;
    }

    private void notifyListener(TradesUpdateEvents event) {
        UpdateListener listener = m_listener;
        if (listener != null) {
            runOnUiThread(() -> listener.onUpdate(event));
        }
    }
}
