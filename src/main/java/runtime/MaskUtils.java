/*
 * Checks whether the calling thread is the main thread.
 */
package runtime;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class MaskUtils {
    /**
     * Static methods only; instances cannot be made.
     */
    private MaskUtils() {
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a Looper, so such threads compare unequal and get
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
