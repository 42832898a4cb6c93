package contracts;

import cb.BaseMessage;

/**
 * Asks for the listing (the listed sec types and exchanges), type "ls".
 */
public class ListingMessage extends BaseMessage {

    public ListingMessage() {
        super("ls");
    }

    public static ListingMessage create() {
        ListingMessage msg = new ListingMessage();
        msg.assignRequestId();
        return msg;
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
