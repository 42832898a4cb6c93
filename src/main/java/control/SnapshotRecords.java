package control;

import contracts.ConidEx;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import marketdata.MarketDataMessage;

/**
 * Records asked for as snapshots, and the listeners waiting for each snapshot.
 */
public class SnapshotRecords extends RecordsService {
    private final Map<String, List<SnapshotListener>> m_pending = new ConcurrentHashMap<>();

    /**
     * The record for the conidEx text, created when missing so a snapshot can be asked for.
     */
    @Override
    public Record findRecord(String name) {
        Record r = super.findRecord(name);
        return r != null || name == null ? r : getOrCreate(new ConidEx(name), null, null);
    }

    /**
     * Queues listener until data for record arrives; a null record or listener is ignored.
     */
    public void addPending(Record record, SnapshotListener listener) {
        if (record != null && listener != null) {
            m_pending.computeIfAbsent(record.key(), k -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    /**
     * A request is due unless a snapshot for the record was already asked for and has not come
     * yet; a streaming request is always due.
     */
    public boolean shouldRequest(Record record, SnapshotListener listener, SnapshotType type) {
        if (record == null) {
            return false;
        }
        if (type == SnapshotType.STREAMING) {
            return true;
        }
        boolean due = !record.isSnapshotRequestSent();
        if (due) {
            addPending(record, listener);
        }
        return due;
    }

    @Override
    public void onMarketData(MarketDataMessage message) {
        super.onMarketData(message);
        if (isPaused()) {
            return;
        }
        Record record = get(message.recordKey());
        List<SnapshotListener> listeners = record == null ? null : m_pending.remove(record.key());
        if (listeners != null) {
            for (SnapshotListener l : listeners) {
                l.onSnapshot(record);
            }
        }
    }
}
