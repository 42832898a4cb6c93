/*
 * Runs one ping at a time on a single-thread scheduled executor. Each ping sends, then polls the
 * connection's received flag every 5 ms for up to 10 s. An answered ping adds its round trip to
 * the shared stats, and a snapshot is posted on the UI thread. startPing and stopPing are
 * synchronized, and unsubscribing stops the pings.
 */
package ping;

import android.app.Activity;

import atws.activity.debug.DebugActivity;
import atws.activity.debug.DebugPingFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.dialogs.NavigationHolder;

import control.AppController;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.ClientConnection;

/**
 * Pings the server at a chosen interval and measures each round trip (from sending the ping until
 * the connection has its reply). Status and statistics go to the ping page of the shown debug
 * screen.
 */
public class PingSubscription extends BaseSubscription {
    private static final long POLL_MS = 5;
    /**
     * A ping with no reply within this time only reports a status and is not added to the stats.
     */
    private static final long TIMEOUT_MS = 10000;

    private final PingStats m_stats = new PingStats();
    private ScheduledExecutorService m_executor;
    private ScheduledFuture<?> m_task;

    public PingSubscription() {
        super(SubscriptionKey.NONE, false);
    }

    public synchronized void startPing(long intervalMs) {
        // Stopping first means a restart never leaves an earlier executor pinging alongside the
        // new one.
        stopPing();
        m_executor = Executors.newSingleThreadScheduledExecutor();
        // The first ping runs at once. With a fixed delay, the next one starts intervalMs after
        // the previous ping ends, including any wait for its reply of up to TIMEOUT_MS.
        m_task = m_executor.scheduleWithFixedDelay(this::pingOnce, 0, intervalMs, TimeUnit.MILLISECONDS);
        status("Pinging every " + intervalMs + " ms");
    }

    public synchronized void stopPing() {
        if (m_executor != null) {
            // cancel(true) interrupts a ping that is waiting for its reply; pingOnce then returns
            // without recording anything.
            m_task.cancel(true);
            m_executor.shutdownNow();
            m_executor = null;
            // "Stopped" is reported only when pinging was actually running.
            status("Stopped");
        }
    }

    @Override
    public void onUnsubscribe() {
        stopPing();
    }

    public PingStats stats() {
        return m_stats;
    }

    private void pingOnce() {
        ClientConnection connection = AppController.getInstance().getClientConnection();
        if (connection == null) {
            status("Not connected");
            return;
        }
        // The clock starts before the send, so the measured time covers the send as well as the
        // wait for the reply.
        long start = System.currentTimeMillis();
        connection.sendPing();
        try {
            while (!connection.isPingReceived()) {
                if (System.currentTimeMillis() - start > TIMEOUT_MS) {
                    status("No reply in " + TIMEOUT_MS + " ms");
                    return;
                }
                Thread.sleep(POLL_MS);
            }
        } catch (InterruptedException e) {
            return;
        }
        m_stats.add(System.currentTimeMillis() - start);
        // The copy is taken under the stats lock, so the UI thread reads a snapshot that later
        // pings do not change.
        PingStats copy = m_stats.copy();
        toPage(page -> page.statsUpdated(copy));
    }

    private void status(String status) {
        toPage(page -> page.status(status));
    }

    private static void toPage(Consumer<DebugPingFragment> action) {
        BaseTwsPlatform.runOnUiThread(() -> {
            Activity activity = NavigationHolder.currentActivity();
            // Updates reach the page only when the current activity is a DebugActivity whose ping
            // fragment has a view; otherwise they are dropped.
            DebugPingFragment page = activity instanceof DebugActivity ? ((DebugActivity) activity).debugPingFragment() : null;
            if (page != null && page.getView() != null) {
                action.accept(page);
            }
        });
    }

    /**
     * Round-trip times in ms of the pings answered so far.
     */
    public static class PingStats {
        private int m_count;
        private long m_total;
        private long m_fastest;
        private long m_slowest;
        private long m_last;

        synchronized void add(long ms) {
            // The first sample sets the fastest time, since its starting value of 0 would
            // otherwise stay the minimum.
            m_fastest = m_count == 0 ? ms : Math.min(m_fastest, ms);
            m_slowest = Math.max(m_slowest, ms);
            m_count++;
            m_total += ms;
            m_last = ms;
        }

        synchronized PingStats copy() {
            PingStats c = new PingStats();
            c.m_count = m_count;
            c.m_total = m_total;
            c.m_fastest = m_fastest;
            c.m_slowest = m_slowest;
            c.m_last = m_last;
            return c;
        }

        public int processedCount() {
            return m_count;
        }

        public long averageTime() {
            // The average is truncated integer division: for example, 10 and 11 ms give 21 / 2 =
            // 10.
            return m_count == 0 ? 0 : m_total / m_count;
        }

        public long fastestTime() {
            return m_fastest;
        }

        public long slowestTime() {
            return m_slowest;
        }

        public long lastTime() {
            return m_last;
        }
    }
}
