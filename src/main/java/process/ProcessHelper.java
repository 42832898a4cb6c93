package process;

/**
 * The process start time, taken once when the platform starts.
 */
public final class ProcessHelper {
    private static volatile long s_startTime;

    private ProcessHelper() {
    }

    public static void start() {
        if (s_startTime == 0L) {
            s_startTime = System.currentTimeMillis();
        }
    }

    public static long startTime() {
        return s_startTime;
    }
}
