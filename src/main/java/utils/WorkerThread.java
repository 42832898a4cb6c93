package utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A named background thread with a queue: posted tasks run on it in order.
 */
public class WorkerThread {
    private final HandlerThread m_thread;
    private final Handler m_handler;

    public WorkerThread(String name) {
        m_thread = new HandlerThread(name);
        m_thread.start();
        m_handler = new Handler(m_thread.getLooper());
    }

    public boolean post(Runnable task) {
        return m_handler.post(task);
    }

    /**
     * True when called on this worker's thread.
     */
    public boolean isCurrent() {
        return Looper.myLooper() == m_thread.getLooper();
    }

    /**
     * Stops the thread once the tasks already queued have run.
     */
    public void quit() {
        m_thread.quitSafely();
    }
}
