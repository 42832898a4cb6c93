/*
 * Wraps each reply of a request as an OrderStatusMessage and passes it, or a failure reason, to
 * the listener given at construction. With a null listener, both are dropped.
 */
package orders;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its OrderStatusListener.
 */
public class OrderStatusCommand extends BaseCommand {
    private final OrderStatusListener m_listener;

    public OrderStatusCommand(OrderStatusListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener != null) {
            m_listener.onOrderStatus(new OrderStatusMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
