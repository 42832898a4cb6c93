package postinit;

import utils.Logger2;

/**
 * The post-init phase of a trial session (the work after the platform has started): start()
 * marks it begun, stop() ends it and logs how long it ran. Calls out of turn do nothing.
 */
public final class PostInitHelper {
    private static long s_startTime;
    private static boolean s_running;

    private PostInitHelper() {
    }

    public static synchronized void start() {
        if (s_running) {
            return;
        }
        s_running = true;
        s_startTime = System.currentTimeMillis();
        Logger2.log("PostInitHelper.start", true);
    }

    public static synchronized void stop() {
        if (!s_running) {
            return;
        }
        s_running = false;
        Logger2.log("PostInitHelper.stop after " + (System.currentTimeMillis() - s_startTime) + "ms", true);
    }
}
