package g;

/**
 * Feeds rows to a table model; subscribe starts the data, unsubscribe stops it.
 */
public interface RowPresenter {
    void subscribe();

    void unsubscribe();
}
