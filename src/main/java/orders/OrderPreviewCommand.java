/*
 * Wraps each reply of a preview request in the reply form of OrderPreviewMessage and passes it to
 * onPreview; a failure reason goes to onFail of the same listener.
 */
package orders;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its OrderPreviewListener.
 */
public class OrderPreviewCommand extends BaseCommand {
    private final OrderPreviewListener m_listener;

    public OrderPreviewCommand(OrderPreviewListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        // The listener may be null, in which case replies and failures are dropped without notice.
        if (m_listener != null) {
            m_listener.onPreview(new OrderPreviewMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
