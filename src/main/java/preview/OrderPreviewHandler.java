package preview;

/**
 * Routes the reply to an OCA validation preview like any order preview (OrderPreviewRequest): the
 * OrderPreview with its warnings and details, or the error through onError; a failed request goes
 * to onFail.
 */
public class OrderPreviewHandler extends OrderPreviewRequest {

    public OrderPreviewHandler(OrderPreviewCallback callback) {
        super(callback);
    }
}
