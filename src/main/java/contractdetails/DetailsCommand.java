/*
 * Each reply of one request is wrapped in a DetailsMessage for the listener, and a failed request
 * passes its reason to the listener's onFail; with a null listener both are dropped.
 */
package contractdetails;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its DetailsListener.
 */
public class DetailsCommand extends BaseCommand {
    private final DetailsListener m_listener;

    public DetailsCommand(DetailsListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            // The listener gets a new DetailsMessage that copies the reply's fields, not the
            // ResponseMessage itself.
            m_listener.onDetails(new DetailsMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
