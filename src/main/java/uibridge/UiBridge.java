package uibridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the platform's UiCallback. While the app is in the background (onPause), posted work is
 * kept and handed over on onResume; with no callback set, work is kept too.
 */
public final class UiBridge {
    private static UiCallback s_callback;
    private static boolean s_paused;
    private static final List<Runnable> PENDING = new ArrayList<>();

    private UiBridge() {
    }

    public static synchronized void setCallback(UiCallback callback) {
        s_callback = callback;
        flush();
    }

    public static synchronized UiCallback getCallback() {
        return s_callback;
    }

    /**
     * Drops the callback and the kept work.
     */
    public static synchronized void clear() {
        s_callback = null;
        PENDING.clear();
    }

    public static synchronized void onPause() {
        s_paused = true;
    }

    public static synchronized void onResume() {
        s_paused = false;
        flush();
    }

    public static synchronized void post(Runnable r) {
        if (s_callback != null && !s_paused && s_callback.isReady()) {
            s_callback.post(r);
        } else {
            PENDING.add(r);
        }
    }

    private static void flush() {
        if (s_callback == null || s_paused || !s_callback.isReady()) {
            return;
        }
        for (Runnable r : PENDING) {
            s_callback.post(r);
        }
        PENDING.clear();
    }
}
