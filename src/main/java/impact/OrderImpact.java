package impact;

import cb.ResponseMessage;
import preview.PreviewMessage;

/**
 * The impact of an order on the account, as the converter shows it: the server's preview of the order.
 */
public class OrderImpact {

    /** The preview of the order (the server's warnings, details and costs). */
    public static class OrderPreview extends PreviewMessage.OrderPreview {
        public OrderPreview(ResponseMessage reply) {
            super(reply);
        }
    }
}
