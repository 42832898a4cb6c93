package orders;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes an order reply: an order group (AlgoOrderMessage.TYPE) to onOrderGroup, any other reply
 * to onOrder; a failure to onMessage with no error details.
 */
public class OrderCommand extends BaseCommand {
    private final OrderListener m_listener;

    public OrderCommand(OrderListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (m_listener == null) {
            return;
        }
        if (AlgoOrderMessage.TYPE.equals(message.getType())) {
            m_listener.onOrderGroup(new AlgoOrderMessage(message));
        } else {
            m_listener.onOrder(new OrderMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onMessage(reason, null);
        }
    }
}
