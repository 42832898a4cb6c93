/*
 * Keeps one process-wide list of account-summary listeners in a static field; the class cannot be
 * instantiated, so every caller registers and removes listeners through that shared list.
 */
package n4;

import utils.ListenerList;

/**
 * The listeners to account summary changes.
 */
public final class AccountSummaryNotifier {
    public static final Listeners listeners = new Listeners();

    private AccountSummaryNotifier() {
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
