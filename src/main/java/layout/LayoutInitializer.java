package layout;

/**
 * Prepares the table layouts once at start: loads the layout catalogue (TableLayouts), whose
 * layout types then give the default layouts of their tables (LayoutType.byContext).
 */
public final class LayoutInitializer {
    private static volatile boolean s_done;

    private LayoutInitializer() {
    }

    public static void init() {
        // reading a type of the catalogue loads it, and its types register for LayoutType.byContext
        s_done = TableLayouts.watchlist != null;
    }

    public static boolean isDone() {
        return s_done;
    }
}
