package ws.services;

import common.LogSinks;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The service of aggregated trades (a trade made of several executions, "agg-trade-data" in
 * oc.ServiceRegistry): its trades and, on request, their details. Screens read the fields they
 * show from the trade's and the details' field maps.
 */
public interface AggTradeDataService {

    /** The fields of the details to ask for. */
    enum AggTradeDetailsFields {
        EXECUTIONS, FEES, ORDER;

        public static AggTradeDetailsFields[] allFields() {
            return values();
        }
    }

    /** One aggregated trade: its fields by name. */
    class AggTrade {
        private final Map<String, String> m_fields;

        public AggTrade(Map<String, String> fields) {
            m_fields = fields;
        }

        public String getTradeId() {
            return m_fields.get("tradeId");
        }

        public String getConidExchange() {
            return m_fields.get("conidEx");
        }

        public String getExchange() {
            return m_fields.get("exchange");
        }

        public CharSequence getTradeExchange() {
            String exchange = m_fields.get("tradeExchange");
            return exchange != null ? exchange : "";
        }

        public Long getOrderId() {
            String id = m_fields.get("orderId");
            return id == null ? null : Long.valueOf(id);
        }

        public String getDisplayName() {
            return m_fields.get("displayName");
        }
    }

    /** The details of an aggregated trade: their fields by name. */
    class AggTradeDetails {
        private final Map<String, String> m_fields;

        public AggTradeDetails(Map<String, String> fields) {
            m_fields = fields;
        }

        public String get(String field) {
            return m_fields.get(field);
        }
    }

    /** Told of the details, or of the error. */
    interface AggTradeDetailsCallback {
        void onError(String error, String additionalErrorText);

        void onDetails(String details, AggTradeDetails tradeWithDetails);
    }

    void requestAggTradeDetails(String tradeId, AggTradeDetailsFields[] fields, AggTradeDetailsCallback callback);

    /** The fields of the trades to ask for. */
    enum AggTradeDataFields {
        TRADE_ID, SYMBOL, SIDE, SIZE, PRICE, TIME;

        public static List<AggTradeDataFields> allFields() {
            return Arrays.asList(values());
        }
    }

    /** Told of the trades of a date range, or of the error. */
    interface TradesListener {
        void onError(String requestId, Date fromDate, Date toDate, String message, boolean isPending, String symbol);

        void onTrades(String requestId, Date fromDate, Date toDate, List listOfTrades, boolean hasMore,
                boolean firstRequest, boolean hasDetails, String pnlBaseCurrency, Map codeDescriptionsMap, String symbol);
    }

    /** Told of one trade's details, or of the error. */
    interface TradeDetailsListener {
        void onError(String reqId, String message);

        void onTradeDetails(String reqId, AggTradeDetails aggTradeDetails);
    }

    /** Asks for the trades of the range; returns the request's id. */
    String requestTrades(Date fromDate, Date toDate, List<AggTradeDataFields> fields, TradesListener listener);

    /** Asks for the trade's details; returns the request's id. */
    String requestTradeDetails(String tradeId, AggTradeDetailsFields[] fields, TradeDetailsListener listener);

    void cancelRequest(String requestId);

    LogSinks logSinks();
}
