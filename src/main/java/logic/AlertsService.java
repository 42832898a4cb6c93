package logic;

/**
 * The source of the user's alerts for an alerts screen: subscribed while shown, released with it.
 */
public interface AlertsService {
    void subscribe();

    void unsubscribe();

    void release();
}
