package fyi;

/**
 * Receives the reply to a notification request.
 */
public interface FyiCallback {
    void onFyi(FyiMessage reply);

    void onFail(String reason);
}
