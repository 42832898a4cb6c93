package refresh;

import atws.shared.activity.base.BaseActivityHost;
import atws.shared.app.BaseTwsPlatform;

/**
 * Refreshing a screen's data on its own.
 */
public final class AutoRefresh {
    /** Between two refreshes. */
    public static final long PERIOD_MS = 5000L;

    private AutoRefresh() {
    }

    /**
     * Subscribes the host's data again every PERIOD_MS once started, until the host's screen is gone.
     */
    public static class Refresher {
        private final BaseActivityHost m_host;
        private boolean m_running;
        private final Runnable m_tick = this::tick;

        public Refresher(BaseActivityHost host) {
            m_host = host;
        }

        public void start() {
            if (!m_running) {
                m_running = true;
                BaseTwsPlatform.runDelayed(m_tick, PERIOD_MS);
            }
        }

        private void tick() {
            if (m_host.isDestroyed()) {
                m_running = false;
                return;
            }
            m_host.resubscribe();
            BaseTwsPlatform.runDelayed(m_tick, PERIOD_MS);
        }
    }
}
