package events;

import cb.BaseMessage;

/**
 * An event-trading request, type "ev"; the caller adds the fields of the query.
 */
public class EventMessage extends BaseMessage {

    public EventMessage() {
        super("ev");
        assignRequestId();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
