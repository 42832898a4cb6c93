package utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs tasks once after a delay, on a shared timer thread.
 */
public final class TimerUtil {
    private static final Timer TIMER = new Timer("TimerUtil", true);

    private TimerUtil() {
    }

    /**
     * Runs the task after the delay (a negative delay runs it at once). The name appears in the log
     * when the task fails.
     */
    public static TimerTask schedule(final String name, long delayMs, final Runnable task) {
        TimerTask t = guarded(name, task);
        TIMER.schedule(t, Math.max(0, delayMs));
        return t;
    }

    private TimerTask m_task;

    /**
     * Runs the task after the delay and then every period until cancelled.
     */
    public static TimerUtil schedule(final String name, long delayMs, long periodMs, final Runnable task) {
        TimerUtil timer = new TimerUtil();
        timer.m_task = guarded(name, task);
        TIMER.schedule(timer.m_task, Math.max(0, delayMs), periodMs);
        return timer;
    }

    /** The task as a timer task; a failure is logged under the name. */
    private static TimerTask guarded(final String name, final Runnable task) {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Logger2.error("TimerUtil task '" + name + "' failed", e);
                }
            }
        };
    }

    /** Stops the repeating task. */
    public void cancel() {
        m_task.cancel();
    }
}
