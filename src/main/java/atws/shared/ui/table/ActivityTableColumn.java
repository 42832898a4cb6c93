package atws.shared.ui.table;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The column widths that the tables of the screens measured, by table and column; reset at login
 * so that a new user's tables measure again.
 */
public final class ActivityTableColumn {
    private static final Map<String, Integer> WIDTHS = new ConcurrentHashMap<>();

    private ActivityTableColumn() {
    }

    public static int getWidth(String table, String column) {
        Integer w = WIDTHS.get(table + "/" + column);
        return w == null ? 0 : w;
    }

    public static void setWidth(String table, String column, int width) {
        WIDTHS.put(table + "/" + column, width);
    }

    public static void resetColumns() {
        WIDTHS.clear();
    }
}
