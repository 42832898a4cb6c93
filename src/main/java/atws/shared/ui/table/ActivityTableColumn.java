package atws.shared.ui.table;

import android.app.Activity;

import atws.activity.base.BaseFragment2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A column of a table shown on a screen: it reaches the screen through its activity provider and
 * belongs to the row layout (RowRenderer) of its table. The widths the tables measured are kept by
 * table and column and reset at login, so that a new user's tables measure again.
 */
public abstract class ActivityTableColumn {
    private static final Map<String, Integer> WIDTHS = new ConcurrentHashMap<>();

    private final ActivityProvider m_activityProvider;
    private final int m_preferredWidth;
    private final RowRenderer m_rowRenderer;

    public ActivityTableColumn(Activity activity, int preferredWidth, RowRenderer rowRenderer) {
        this(new ActivityProvider.DirectActivityProvider(activity), preferredWidth, rowRenderer);
    }

    public ActivityTableColumn(BaseFragment2 fragment, int preferredWidth, RowRenderer rowRenderer) {
        this(new ActivityProvider.BaseActivityProvider(fragment), preferredWidth, rowRenderer);
    }

    public ActivityTableColumn(ActivityProvider activityProvider, int preferredWidth, RowRenderer rowRenderer) {
        m_activityProvider = activityProvider;
        m_preferredWidth = preferredWidth;
        m_rowRenderer = rowRenderer;
    }

    public ActivityProvider activityProvider() {
        return m_activityProvider;
    }

    public RowRenderer rowRenderer() {
        return m_rowRenderer;
    }

    /** The width measured for this column of its table, else the preferred one. */
    public int getPreferredWidth() {
        int w = m_rowRenderer == null ? 0 : getWidth(m_rowRenderer.key(), getClass().getSimpleName());
        return w > 0 ? w : m_preferredWidth;
    }

    /** Shows the column's current value; must be called from the UI thread. */
    public abstract void updateText();

    /** The width measured for the column (simple class name) of the table (layout key); 0 when none. */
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
