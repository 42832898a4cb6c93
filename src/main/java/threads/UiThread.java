/*
 * True only on the thread whose looper is the main looper.
 */
package threads;

import android.os.Looper;

/**
 * The UI (main) thread.
 */
public final class UiThread {
    private UiThread() {
    }

    public static boolean isCurrent() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
