package atws.activity.navmenu;

import android.os.Handler;
import android.os.Looper;

/**
 * Times the authentication shown from the navigation menu: started when the login asks for a
 * second factor, stopped when it ends. While it runs, the elapsed time is known.
 */
public final class NavMenuAuthTimer {
    public static final NavMenuAuthTimer INSTANCE = new NavMenuAuthTimer();

    private long m_startTime = -1L;

    private NavMenuAuthTimer() {
    }

    public synchronized void start() {
        m_startTime = System.currentTimeMillis();
    }

    public synchronized void stop() {
        m_startTime = -1L;
    }

    public synchronized boolean isRunning() {
        return m_startTime >= 0;
    }

    /**
     * Milliseconds since start; 0 when not running.
     */
    public synchronized long elapsed() {
        return m_startTime >= 0 ? System.currentTimeMillis() - m_startTime : 0L;
    }
}
