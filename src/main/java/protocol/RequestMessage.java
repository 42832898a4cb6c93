package protocol;

import cb.BaseRequest;

/**
 * A request of one message type whose fields are appended in order after prepare().
 */
public class RequestMessage extends BaseRequest {

    public RequestMessage(String type) {
        super(type);
    }

    /**
     * Gives the request its id, so the reply comes back to the command sent with it.
     */
    public void prepare() {
        assignRequestId();
    }
}
