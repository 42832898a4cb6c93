package keys;

import cb.ResponseMessage;

/**
 * Receives the reply to a store key request.
 */
public interface StoreKeyListener {

    void onStored(ResponseMessage reply);

    void onFail(String reason);
}
