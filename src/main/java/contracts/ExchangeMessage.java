/*
 * Builds the exchange list request: create() gives an "ex" message with a fresh request id and no
 * fields, marked as awaiting a reply.
 */
package contracts;

import cb.BaseMessage;

/**
 * Asks for the list of exchanges, type "ex".
 */
public class ExchangeMessage extends BaseMessage {

    public ExchangeMessage() {
        super("ex");
    }

    public static ExchangeMessage create() {
        ExchangeMessage msg = new ExchangeMessage();
        msg.assignRequestId();
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
