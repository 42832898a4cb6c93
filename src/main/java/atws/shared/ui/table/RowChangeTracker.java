package atws.shared.ui.table;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import m.TableRow;

/**
 * The values a row's cells showed last, by cell view id, so a change can be told from a redraw.
 */
public final class RowChangeTracker {
    private static final Map<TableRow, RowChangeTracker> TRACKERS = new WeakHashMap<>();

    private final Map<Integer, String> m_values = new HashMap<>();

    private RowChangeTracker() {
    }

    /** The tracker of the row (one per row, kept while the row lives). */
    public static RowChangeTracker forRow(TableRow row) {
        synchronized (TRACKERS) {
            RowChangeTracker tracker = TRACKERS.get(row);
            if (tracker == null) {
                tracker = new RowChangeTracker();
                TRACKERS.put(row, tracker);
            }
            return tracker;
        }
    }

    /** Keeps the cell's new value and returns the one it had (null the first time). */
    public synchronized String swap(int cellId, String value) {
        return m_values.put(cellId, value);
    }
}
