package logic;

import atws.shared.activity.base.ActivityHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data side of a list subscription: it asks for the data (requestData), keeps the items that
 * came (onItems) with the filter applied to them, and tells where the request stands.
 */
public class SubscriptionModel {

    /** Where the model's data stands. */
    public enum ConnectionState { IDLE, REQUESTING, RECEIVED }

    protected final ActivityHolder m_context;
    private volatile ConnectionState m_state = ConnectionState.IDLE;
    private volatile Long m_requestedId;
    private volatile boolean m_showProgress;
    private volatile String m_filter;
    private List m_items = Collections.emptyList();
    private long m_itemsTime;

    public SubscriptionModel(ActivityHolder context) {
        m_context = context;
    }

    /**
     * Asks for the data of the id (null: all); filterApplied keeps the current filter on the new
     * data, else it is cleared; showProgress: the screen shows progress until the data came.
     */
    public void requestData(Long id, boolean filterApplied, boolean showProgress) {
        m_requestedId = id;
        if (!filterApplied) {
            m_filter = null;
        }
        m_showProgress = showProgress;
        m_state = ConnectionState.REQUESTING;
    }

    /** The data came: the items are kept and the request is done. */
    public synchronized void onItems(List items) {
        m_items = items == null ? Collections.emptyList() : new ArrayList(items);
        m_itemsTime = System.currentTimeMillis();
        m_state = ConnectionState.RECEIVED;
        m_showProgress = false;
    }

    public ConnectionState getConnectionState() {
        return m_state;
    }

    /** Keeps only the items whose text contains the value (null or empty: all); the callback (may be null) runs after. */
    public void applyFilter(String value, Runnable callback) {
        m_filter = value == null || value.isEmpty() ? null : value;
        if (callback != null) {
            callback.run();
        }
    }

    public String getFilter() {
        return m_filter;
    }

    /** The items the filter lets through. */
    public synchronized List filteredItems() {
        String filter = m_filter;
        if (filter == null) {
            return new ArrayList(m_items);
        }
        List result = new ArrayList();
        String f = filter.toLowerCase();
        for (Object item : m_items) {
            if (String.valueOf(item).toLowerCase().contains(f)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The items the filter lets through and when they came. */
    public synchronized ActivityHolder.SnapshotResult getSnapshot() {
        return new ActivityHolder.SnapshotResult(filteredItems(), m_itemsTime);
    }
}
