/*
 * Each reply is wrapped in a SubscriptionFlagsMessage for the listener, and a failed request
 * passes its reason to the listener's onFail; with a null listener both are dropped.
 */
package contractdetails;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its SubscriptionFlagsListener.
 */
public class SubscriptionFlagsCommand extends BaseCommand {
    private final SubscriptionFlagsListener m_listener;

    public SubscriptionFlagsCommand(SubscriptionFlagsListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            // The wrapper lets the listener read the reply's flags field through flags().
            m_listener.onFlags(new SubscriptionFlagsMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
