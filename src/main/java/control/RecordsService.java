package control;

import contracts.ConidEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import marketdata.MarketDataMessage;

/**
 * The records of one kind of subscription, by key. A subscription entry is the key of a record;
 * market data for a key updates that record. While paused, updates are not applied.
 */
public class RecordsService {
    private final Map<String, Record> m_records = new ConcurrentHashMap<>();
    private volatile boolean m_paused;

    public Record getOrCreate(ConidEx conidEx, ConidEx parent, String exchange) {
        String key = Record.keyOf(conidEx, exchange);
        return m_records.computeIfAbsent(key, k -> new Record(conidEx, parent, exchange));
    }

    public Record get(String key) {
        return key == null ? null : m_records.get(key);
    }

    /**
     * The record with the given key, else the first record of that conidEx on any exchange.
     */
    public Record findRecord(String name) {
        Record r = get(name);
        if (r == null && name != null) {
            for (Record rec : m_records.values()) {
                if (name.equals(String.valueOf(rec.conidEx()))) {
                    return rec;
                }
            }
        }
        return r;
    }

    public void remove(Record record) {
        m_records.remove(record.key());
    }

    /**
     * The subscription entries of one record: its key when the record exists.
     */
    public List<String> subscriptionsFor(String key) {
        List<String> result = new ArrayList<>();
        if (key != null && m_records.containsKey(key)) {
            result.add(key);
        }
        return result;
    }

    /**
     * The keys of the given leg records that belong to the combo (or all legs when they name no
     * parent).
     */
    public List<String> legSubscriptions(List legs, ConidEx combo) {
        List<String> result = new ArrayList<>();
        if (legs == null) {
            return result;
        }
        for (Object o : legs) {
            Record leg = (Record) o;
            if (leg.parent() == null || combo == null || String.valueOf(leg.parent()).equals(String.valueOf(combo))) {
                m_records.putIfAbsent(leg.key(), leg);
                result.add(leg.key());
            }
        }
        return result;
    }

    public List<String> allSubscriptions() {
        return new ArrayList<>(m_records.keySet());
    }

    /**
     * Applies received market data to the record it names.
     */
    public void onMarketData(MarketDataMessage message) {
        if (m_paused) {
            return;
        }
        Record record = get(message.recordKey());
        if (record != null) {
            record.update(message.fields());
        }
    }

    /**
     * Values of the old account no longer apply.
     */
    public void onAccountChanged() {
        for (Record r : m_records.values()) {
            r.clearFields();
        }
    }

    public void setPaused(boolean paused) {
        m_paused = paused;
    }

    public boolean isPaused() {
        return m_paused;
    }
}
