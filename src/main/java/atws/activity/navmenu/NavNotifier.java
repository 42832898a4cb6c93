package atws.activity.navmenu;

import utils.ListenerList;

/**
 * The listeners to navigation menu changes (outside account summary mode, where
 * AccountSummaryNotifier holds them).
 */
public final class NavNotifier {
    public static final Listeners listeners = new Listeners();

    private NavNotifier() {
    }

    /**
     * The registered listeners.
     */
    public static class Listeners extends ListenerList {
        public void addListener(Object listener) {
            addIfAbsent(listener);
        }

        public void removeListener(Object listener) {
            remove(listener);
        }
    }
}
