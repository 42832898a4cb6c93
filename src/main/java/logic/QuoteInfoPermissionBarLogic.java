/*
 * Keeps a quote's pending-subscription state on top of SubscriptionModel. Start, refresh and
 * update ask for the selected id's data through requestData. onItems stores what came and marks
 * the requested fields as applied. Changes push the filtered items to the single listener. Start
 * reads whatever id was set before it, and with none set it asks for null, which means all.
 */
package logic;

import atws.shared.activity.base.ActivityHolder;

import data.SubscriptionFields;

import java.util.List;

/**
 * The model of a pending subscription (the market-data permission bar of a quote): it keeps the
 * selected item, the fields asked for and the fields the server applied, and tells its listener
 * the items it has.
 */
public class QuoteInfoPermissionBarLogic extends SubscriptionModel implements SessionContext {
    private SubscriptionListener m_listener;
    private volatile Long m_selectedId;
    private SubscriptionFields m_fields = new SubscriptionFields();
    private SubscriptionFields m_appliedFields = new SubscriptionFields();
    private volatile boolean m_started;

    public QuoteInfoPermissionBarLogic(ActivityHolder context) {
        super(context);
    }

    @Override
    public void setListener(SubscriptionListener listener) {
        m_listener = listener;
    }

    @Override
    public void setSelectedId(Long id) {
        m_selectedId = id;
    }

    @Override
    public SubscriptionFields getFields() {
        return m_fields;
    }

    /** [0] started, [1] data received, [2] a filter is set. */
    @Override
    public boolean[] getFlags() {
        // Built fresh on each call, so the array reflects the state at that moment; a filter
        // counts only when it is non-empty, since applyFilter stores null for empty text.
        return new boolean[] {m_started, getConnectionState() == ConnectionState.RECEIVED, getFilter() != null};
    }

    @Override
    public void setFilter(String filter) {
        applyFilter(filter, this::notifyListener);
    }

    @Override
    public void start() {
        m_started = true;
        // The first true keeps the current filter, and the second shows progress until data
        // arrives; refresh passes false for progress.
        requestData(m_selectedId, true, true);
    }

    @Override
    public void stop() {
        m_started = false;
    }

    @Override
    public SubscriptionFields getAppliedFields() {
        return m_appliedFields;
    }

    @Override
    public void refresh() {
        if (m_started) {
            // Only a started model asks again, but the listener hears the current items either
            // way.
            requestData(m_selectedId, true, false);
        }
        notifyListener();
    }

    @Override
    public void update(boolean applyFilter, SubscriptionFields fields, boolean updateList, Boolean refreshList, Runnable callback) {
        if (fields != null) {
            m_fields = fields;
        }
        if (!applyFilter) {
            // With updateList also set, requestData clears the filter a second time, because
            // filterApplied is then false.
            applyFilter(null, null);
        }
        if (updateList) {
            requestData(m_selectedId, applyFilter, false);
        }
        if (refreshList == null || refreshList) {
            notifyListener();
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public synchronized void onItems(List items) {
        super.onItems(items);
        // Applied fields follow the requested ones only when data arrives, so between an update
        // and its reply the two can differ.
        m_appliedFields = m_fields;
        notifyListener();
    }

    @Override
    public List getItems() {
        return filteredItems();
    }

    private void notifyListener() {
        // Read once into a local so the null check and the call see the same listener.
        SubscriptionListener listener = m_listener;
        if (listener != null) {
            listener.onItems(getItems());
        }
    }
}
