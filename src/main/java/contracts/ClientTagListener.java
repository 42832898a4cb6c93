package contracts;

import cb.ResponseMessage;

/**
 * Receives the reply to a client tag request.
 */
public interface ClientTagListener {

    void onClientTag(ResponseMessage reply);

    void onFail(String reason);
}
