package keys;

import cb.ResponseMessage;

/**
 * Receives the reply to a key request.
 */
public interface KeyRequestListener {

    void onKey(ResponseMessage reply);

    void onFail(String reason);
}
