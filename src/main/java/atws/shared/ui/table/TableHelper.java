package atws.shared.ui.table;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work of table rows on the UI thread (e.g. a picture painted for a row in the background).
 */
public class TableHelper {
    private static final TableHelper INSTANCE = new TableHelper();

    private final Handler m_handler = new Handler(Looper.getMainLooper());

    public static TableHelper getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        m_handler.post(task);
    }
}
