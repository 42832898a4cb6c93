/*
 * Wraps each reply of an order parameters request in the reply form of OrderParamMessage and
 * passes it to the listener; a failure reason goes to the same listener.
 */
package orders;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its OrderParamListener.
 */
public class OrderParamCommand extends BaseCommand {
    private final OrderParamListener m_listener;

    public OrderParamCommand(OrderParamListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        // The listener may be null, in which case replies and failures are dropped without notice.
        if (m_listener != null) {
            m_listener.onOrderParams(new OrderParamMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
