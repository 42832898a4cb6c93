package layout;

/**
 * Prepares the table layouts once at start.
 */
public final class LayoutInitializer {
    private static volatile boolean s_done;

    private LayoutInitializer() {
    }

    public static void init() {
        s_done = true;
    }

    public static boolean isDone() {
        return s_done;
    }
}
