package atws.activity.base;

/**
 * Something that shows data and can be told to show it again.
 */
public interface Refreshable {
    /**
     * Rebuilds what is shown from the current data.
     */
    void refresh();

    /**
     * Asks for a refresh from any thread; it runs on the UI thread.
     */
    void refresh2();
}
