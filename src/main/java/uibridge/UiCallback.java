package uibridge;

/**
 * How the platform runs work on the UI: whether the caller is on the main thread, and posting to
 * it.
 */
public interface UiCallback {

    boolean isMainThread();

    void post(Runnable r);

    /**
     * Whether the UI can take work now.
     */
    boolean isReady();

    /**
     * Runs the task at once when on the main thread, else posts it there.
     */
    default void runOnUi(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            post(r);
        }
    }
}
