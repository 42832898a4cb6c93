package hooks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Work registered to run at the end of a session; clear() drops it.
 */
public final class SessionHooks {
    private static final List<Runnable> HOOKS = new CopyOnWriteArrayList<>();

    private SessionHooks() {
    }

    public static void clear() {
        HOOKS.clear();
    }
}
