/*
 * Keeps a single process-wide copy-on-write list of tasks. notifyLogin runs them in registration
 * order on the caller's thread, and adding or removing a task during a pass neither throws nor
 * changes that pass.
 */
package login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the registered tasks each time a login completes.
 */
public final class LoginNotifier {
    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<>();

    private LoginNotifier() {
    }

    public static void addListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Runnable listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyLogin() {
        for (Runnable r : LISTENERS) {
            r.run();
        }
    }
}
