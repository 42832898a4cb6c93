package clarification;

/**
 * Told of the reply to a clarification request (AppController.requestClarification).
 */
public interface ClarificationCallback {
    void onFailed(String errMsg);

    void onReceived(ClarificationResponse response);
}
