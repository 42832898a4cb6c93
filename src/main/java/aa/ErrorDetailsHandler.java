package aa;

import cb.ResponseMessage;

/**
 * Receives a failed reply together with the reply itself, for its error details.
 */
public interface ErrorDetailsHandler {

    void onFailure(String error, ResponseMessage reply);
}
