/*
 * Lists the lines of an order's post trade summary. Each constant pairs a fixed label with its own
 * override of getValueFromOrderRecord, which reads one field of the OrderRecord.
 */
package atws.activity.orders.posttrade;

import java.util.Arrays;
import java.util.List;

import posttrade.OrderRecord;

/**
 * The lines of an order's summary in the post trade experience, each read from the order's record.
 */
public enum OrderSummaryData {
    SIDE("Side") {
        @Override
        public String getValueFromOrderRecord(OrderRecord order) {
            return order.getSide();
        }
    },
    QUANTITY("Quantity") {
        @Override
        public String getValueFromOrderRecord(OrderRecord order) {
            return order.getSize();
        }
    },
    STATUS("Status") {
        @Override
        public String getValueFromOrderRecord(OrderRecord order) {
            return order.getStatus();
        }
    };

    private final String m_label;

    OrderSummaryData(String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    public abstract String getValueFromOrderRecord(OrderRecord order);

    /**
     * Returns the constants in declaration order (SIDE, QUANTITY, STATUS) as a fixed-size list, so
     * adding to it or removing from it throws.
     */
    public static List<OrderSummaryData> getEntries() {
        return Arrays.asList(values());
    }
}
