package preview;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to an order preview: the OrderPreview, or the error through onError; a failed
 * request goes to onFail.
 */
public class OrderPreviewRequest extends BaseCommand {
    public final OrderPreviewCallback callback;

    public OrderPreviewRequest(OrderPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            callback.onError(message.error(), null);
        } else {
            callback.onOrderPreviewData(new PreviewMessage.OrderPreview(message));
        }
    }

    @Override
    public void onFail(String reason) {
        callback.onFail(reason);
    }
}
