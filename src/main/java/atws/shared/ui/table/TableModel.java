package atws.shared.ui.table;

import android.app.Activity;

import m.TableRow;

import utils.DataRecord;
import utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The model of a table: its records by key (rows()), the rows made from them (createRow), a
 * filter and a title. It tells its adapter (may be none) when the records change. subscribe and
 * unsubscribe start and stop the data it shows.
 */
public abstract class TableModel {
    private final BaseTableAdapter m_table;
    private final Rows m_rows = new Rows();
    private volatile boolean m_subscribed;
    private volatile TableHost m_host;
    private final Logger m_log = new Logger(getClass().getSimpleName());

    /**
     * @param table the table that shows the model: a BaseTableAdapter (told of record changes) or
     *              the TableHost of the screen (getHost); may be null
     */
    public TableModel(Object table) {
        m_table = table instanceof BaseTableAdapter ? (BaseTableAdapter) table : null;
        m_host = table instanceof TableHost ? (TableHost) table : null;
        if (m_table != null) {
            m_table.setModel(this);
        }
    }

    /** The screen's table that shows the model; null while none does. */
    public TableHost getHost() {
        return m_host;
    }

    public void setHost(TableHost host) {
        m_host = host;
    }

    public Logger getLog() {
        return m_log;
    }

    /** Runs the task on the host's UI thread (at once when there is no host activity). */
    public void post(Runnable task) {
        TableHost host = m_host;
        Activity activity = host == null ? null : host.activity();
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            task.run();
        }
    }

    /** Runs the task for the host: on its UI thread. */
    public void runOnHost(Runnable task) {
        post(task);
    }

    /** Starts the model's data (subscribe). */
    public void start() {
        subscribe();
    }

    /** Stops the model's data (unsubscribe). */
    public void stop() {
        unsubscribe();
    }

    /** The data asked for again has come: the host stops showing its refresh. */
    public void finishRefresh() {
    }

    /** The model itself, as the table sees it. */
    public Object model() {
        return this;
    }

    public BaseTableAdapter table() {
        return m_table;
    }

    public Rows rows() {
        return m_rows;
    }

    /** The rows of the table, in order. */
    public List getRows() {
        return new ArrayList<>(m_rows.asMap().values());
    }

    public int getRowCount() {
        return m_rows.size();
    }

    public void subscribe() {
        m_subscribed = true;
    }

    public void unsubscribe() {
        m_subscribed = false;
    }

    public boolean isSubscribed() {
        return m_subscribed;
    }

    public abstract void applyFilter(String predicate);

    public abstract String getTitle();

    /** The row that shows the record, under the parent row (null for a top-level row). */
    public abstract TableRow createRow(DataRecord item, TableRow parent);

    /** Adds or replaces the record under the key; the table is told. */
    public void putRecord(Object key, Object record) {
        m_rows.put(key, record);
        changed();
    }

    public void removeRecord(Object key) {
        m_rows.remove(key);
        changed();
    }

    /** The records changed: the table and the adapter bound now are told (the adapter shows the rows). */
    private void changed() {
        if (m_table != null) {
            m_table.onModelChanged();
        }
        TableAdapter adapter = m_adapter;
        if (adapter != null) {
            adapter.setRowItems(getRows());
        }
    }

    /** The records of the table by key, in the order they came. */
    public static final class Rows {
        private final Map<Object, Object> m_map = Collections.synchronizedMap(new LinkedHashMap<>());

        void put(Object key, Object record) {
            m_map.put(key, record);
        }

        void remove(Object key) {
            m_map.remove(key);
        }

        public int size() {
            return m_map.size();
        }

        /** A copy of the records by key. */
        public Map asMap() {
            synchronized (m_map) {
                return new LinkedHashMap<>(m_map);
            }
        }
    }

    private volatile TableAdapter m_adapter;

    /** The adapter that shows this model's rows on the screen bound now. */
    public void setAdapter(TableAdapter adapter) {
        m_adapter = adapter;
    }
}
