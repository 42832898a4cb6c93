package scanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import marketdata.MarketDataMessage;

/**
 * The current scanner result: its rows (record keys), columns and total, and the market data
 * fields received for each row.
 */
public class ScannerState {
    private final List<String> m_rows = new ArrayList<>();
    private final List<String> m_columns = new ArrayList<>();
    private final Map<String, Map<Integer, String>> m_values = new HashMap<>();
    private int m_total;

    public static ScannerState fromData(ScannerData data) {
        ScannerState state = new ScannerState();
        state.update(data);
        return state;
    }

    /**
     * Replaces rows, columns and total; values of rows still present are kept.
     */
    public synchronized void update(ScannerData data) {
        m_rows.clear();
        m_rows.addAll(data.rows());
        m_columns.clear();
        m_columns.addAll(data.columns());
        m_total = data.total();
        m_values.keySet().retainAll(m_rows);
    }

    /**
     * Keeps the fields of data for a row of the result; data for other records is ignored.
     */
    public synchronized void onMarketData(MarketDataMessage message) {
        String key = message.recordKey();
        if (key == null || !m_rows.contains(key)) {
            return;
        }
        Map<Integer, String> values = m_values.get(key);
        if (values == null) {
            values = new HashMap<>();
            m_values.put(key, values);
        }
        values.putAll(message.fields());
    }

    public synchronized List<String> rows() {
        return new ArrayList<>(m_rows);
    }

    public synchronized List<String> columns() {
        return new ArrayList<>(m_columns);
    }

    public synchronized int total() {
        return m_total;
    }

    public synchronized Map<Integer, String> values(String rowKey) {
        Map<Integer, String> values = m_values.get(rowKey);
        return values == null ? new HashMap<>() : new HashMap<>(values);
    }
}
