package atws.shared.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Clears what the previous session left behind when a new login is made: the parts that keep
 * session data register a cleaner here.
 */
public final class SessionCleaner {
    private static final CopyOnWriteArrayList<Runnable> CLEANERS = new CopyOnWriteArrayList<>();

    private SessionCleaner() {
    }

    public static void register(Runnable cleaner) {
        CLEANERS.addIfAbsent(cleaner);
    }

    public static void unregister(Runnable cleaner) {
        CLEANERS.remove(cleaner);
    }

    /** Runs every registered cleaner. */
    public static void clear() {
        for (Runnable r : CLEANERS) {
            r.run();
        }
    }
}
