package preview;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to an OCA validation preview: PreviewData, or the error through onError; a
 * failed request goes to onFailure.
 */
public class OrderPreviewHandler extends BaseCommand {
    public final OrderPreviewCallback callback;

    public OrderPreviewHandler(OrderPreviewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (message.isError()) {
            callback.onError(message.error(), null);
        } else {
            callback.onOrderPreviewData(new OrderPreview.PreviewData(message));
        }
    }

    @Override
    public void onFail(String reason) {
        callback.onFailure(reason);
    }
}
