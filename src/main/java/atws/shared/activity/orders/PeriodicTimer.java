package atws.shared.activity.orders;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again at a fixed period on the UI thread while it is resumed.
 */
public class PeriodicTimer {
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private Runnable m_task;
    private long m_periodMs;
    private boolean m_running;

    private final Runnable m_tick = new Runnable() {
        @Override
        public void run() {
            if (m_running && m_task != null) {
                m_task.run();
                m_handler.postDelayed(this, m_periodMs);
            }
        }
    };

    /**
     * Sets the task and its period; it runs from the next resume.
     */
    public void schedule(Runnable task, long periodMs) {
        m_task = task;
        m_periodMs = periodMs;
    }

    public void resume() {
        if (!m_running && m_task != null && m_periodMs > 0) {
            m_running = true;
            m_handler.postDelayed(m_tick, m_periodMs);
        }
    }

    public void pause() {
        m_running = false;
        m_handler.removeCallbacks(m_tick);
    }

    public boolean isRunning() {
        return m_running;
    }
}
