package atws.shared.ui.table;

import m.TableRow;

import utils.DataRecord;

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

    public TableModel(BaseTableAdapter table) {
        m_table = table;
        if (table != null) {
            table.setModel(this);
        }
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
        if (m_table != null) {
            m_table.onModelChanged();
        }
    }

    public void removeRecord(Object key) {
        m_rows.remove(key);
        if (m_table != null) {
            m_table.onModelChanged();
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
}
