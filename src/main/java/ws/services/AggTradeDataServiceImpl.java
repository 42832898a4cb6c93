package ws.services;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import amc.datamodel.trades.TradesDataModel;
import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import common.LogSinks;
import control.AppController;
import ic.Trade;
import ic.TradeCallback;
import mktdata.BondFlagsList;

/**
 * The "agg-trade-data" service (oc.ServiceRegistry, registered at the platform start) over the
 * program's trades requests: the trades of a date range are the trades list's request ("TR", one
 * day flag per day of the last seven), a trade's details the trade details request ("TD" for the
 * trade's order key, its tradeId). Request ids are the connection's, so cancelRequest stops a
 * request's replies. Every request and reply is written to logSinks.
 */
public class AggTradeDataServiceImpl implements AggTradeDataService {
    /** The names of the trade's fields (AggTrade's and AggTradeDetails' keys) by data field id. */
    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(Trade.ORDER_KEY, "tradeId");
        NAMES.put(Trade.CONID_EXCHANGE, "conidEx");
        NAMES.put(Trade.SYMBOL, "symbol");
        NAMES.put(Trade.SIDE, "side");
        NAMES.put(Trade.QUANTITY, "size");
        NAMES.put(Trade.PRICE, "price");
        NAMES.put(Trade.TIME, "time");
        NAMES.put(Trade.EXCHANGE, "exchange");
        NAMES.put(Trade.TRADE_EXCHANGE, "tradeExchange");
        NAMES.put(Trade.ORDER_ID, "orderId");
        NAMES.put(Trade.DISPLAY_NAME, "displayName");
        NAMES.put(Trade.AVG_PRICE, "avgPrice");
        NAMES.put(Trade.COMMISSION, "commission");
        NAMES.put(Trade.NET_AMOUNT, "netAmount");
        NAMES.put(Trade.TRANSACTION_FEES, "transactionFees");
        NAMES.put(Trade.REGULATORY_FEE, "regulatoryFee");
        NAMES.put(Trade.ORDER_TYPE_TEXT, "orderType");
    }

    private final LogSinks m_logSinks = new LogSinks();

    @Override
    public String requestTrades(Date fromDate, Date toDate, List<AggTradeDataFields> fields, TradesListener listener) {
        // The fields that AggTrade's getters read are always asked for.
        BondFlagsList ids = new BondFlagsList(Trade.ORDER_KEY, Trade.CONID_EXCHANGE, Trade.EXCHANGE, Trade.TRADE_EXCHANGE,
                Trade.ORDER_ID, Trade.DISPLAY_NAME);
        for (AggTradeDataFields field : fields) {
            ids.add(field == AggTradeDataFields.SYMBOL ? Trade.SYMBOL : field == AggTradeDataFields.SIDE ? Trade.SIDE
                    : field == AggTradeDataFields.SIZE ? Trade.QUANTITY : field == AggTradeDataFields.PRICE ? Trade.PRICE
                    : field == AggTradeDataFields.TIME ? Trade.TIME : Trade.ORDER_KEY);
        }
        BaseMessage request = new BaseMessage(TradesDataModel.TYPE);
        request.assignRequestId();
        String requestId = request.requestId();
        int days = dayFlags(fromDate, toDate);
        request.addField(TradesDataModel.DAYS_TAG, Integer.toString(days));
        request.addField(TradesDataModel.FIELDS_TAG, join(ids));
        m_logSinks.log("requestTrades " + requestId + " days=" + Integer.toBinaryString(days));
        AppController.getInstance().sendMessage(request, new BaseCommand() {
            private boolean m_first = true;

            @Override
            public void onMessage(ResponseMessage message) {
                List<AggTrade> trades = new ArrayList<>();
                List<Map<String, String>> logged = new ArrayList<>();
                for (Trade trade : TradesDataModel.parseTrades(message)) {
                    Map<String, String> tradeFields = fields(trade);
                    logged.add(tradeFields);
                    trades.add(new AggTrade(tradeFields));
                }
                m_logSinks.log("onTrades " + requestId + " " + logged);
                listener.onTrades(requestId, fromDate, toDate, trades, false, m_first, false, null, Collections.emptyMap(), null);
                m_first = false;
            }

            @Override
            public void onFail(String reason) {
                m_logSinks.log("requestTrades " + requestId + " failed: " + reason);
                listener.onError(requestId, fromDate, toDate, reason, false, null);
            }

            @Override
            public boolean isSubscription() {
                // The server sends the list again on a new execution, until the request is cancelled.
                return true;
            }
        });
        return requestId;
    }

    @Override
    public String requestTradeDetails(String tradeId, AggTradeDetailsFields[] fields, TradeDetailsListener listener) {
        String[] requestId = new String[1];
        // Held while the request is sent, so a reply that comes first waits for the request's id.
        synchronized (requestId) {
            requestId[0] = sendDetails(tradeId, fields, new TradeCallback() {
                @Override
                public void onTrade(Trade trade) {
                    listener.onTradeDetails(id(), new AggTradeDetails(fields(trade)));
                }

                @Override
                public void onError(String text) {
                    listener.onError(id(), text);
                }

                private String id() {
                    synchronized (requestId) {
                        return requestId[0];
                    }
                }
            });
            return requestId[0];
        }
    }

    @Override
    public void requestAggTradeDetails(String tradeId, AggTradeDetailsFields[] fields, AggTradeDetailsCallback callback) {
        sendDetails(tradeId, fields, new TradeCallback() {
            @Override
            public void onTrade(Trade trade) {
                Map<String, String> details = fields(trade);
                callback.onDetails(details.toString(), new AggTradeDetails(details));
            }

            @Override
            public void onError(String text) {
                callback.onError(text, null);
            }
        });
    }

    @Override
    public void cancelRequest(String requestId) {
        m_logSinks.log("cancelRequest " + requestId);
        AppController.getInstance().cancelRequest(requestId);
    }

    @Override
    public LogSinks logSinks() {
        return m_logSinks;
    }

    /** Asks for the trade with the order key tradeId, with the data fields of the details. */
    private String sendDetails(String tradeId, AggTradeDetailsFields[] fields, TradeCallback callback) {
        BondFlagsList ids = new BondFlagsList(Trade.ORDER_KEY);
        for (AggTradeDetailsFields field : fields) {
            if (field == AggTradeDetailsFields.EXECUTIONS) {
                ids.addAll(new BondFlagsList(Trade.TIME, Trade.QUANTITY, Trade.AVG_PRICE, Trade.TRADE_EXCHANGE));
            } else if (field == AggTradeDetailsFields.FEES) {
                ids.addAll(new BondFlagsList(Trade.COMMISSION, Trade.NET_AMOUNT, Trade.TRANSACTION_FEES, Trade.REGULATORY_FEE));
            } else {
                ids.addAll(new BondFlagsList(Trade.ORDER_ID, Trade.ORDER_TYPE_TEXT));
            }
        }
        m_logSinks.log("requestTradeDetails tradeId=" + tradeId);
        return AppController.getInstance().requestTradeDetails(tradeId, null, ids, new TradeCallback() {
            @Override
            public void onTrade(Trade trade) {
                m_logSinks.log("onTradeDetails " + fields(trade));
                callback.onTrade(trade);
            }

            @Override
            public void onError(String text) {
                m_logSinks.log("requestTradeDetails tradeId=" + tradeId + " failed: " + text);
                callback.onError(text);
            }
        });
    }

    /** The trade's fields that have a name, by name. */
    private static Map<String, String> fields(Trade trade) {
        Map<String, String> fields = new LinkedHashMap<>();
        NAMES.forEach((id, name) -> {
            String value = trade.getColumnText(id);
            if (value != null) {
                fields.put(name, value);
            }
        });
        return fields;
    }

    /** The flags of the days (bit i: i days ago, in this machine's zone) of the range, within the last seven. */
    private static int dayFlags(Date fromDate, Date toDate) {
        LocalDate today = LocalDate.now();
        long newest = ChronoUnit.DAYS.between(toDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), today);
        long oldest = ChronoUnit.DAYS.between(fromDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), today);
        int flags = 0;
        for (long i = Math.max(0, newest); i <= Math.min(6, oldest); i++) {
            flags |= 1 << i;
        }
        return flags;
    }

    private static String join(BondFlagsList ids) {
        StringBuilder text = new StringBuilder();
        for (Integer id : ids.tags()) {
            text.append(text.length() > 0 ? "," : "").append(id);
        }
        return text.toString();
    }
}
