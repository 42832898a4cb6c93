package orders;

/**
 * Receives account data (funds) updates.
 */
public interface AccountDataListener {
    void onError(String error);

    void onData(AccountDataUpdate data);
}
