package ws.services;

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
}
