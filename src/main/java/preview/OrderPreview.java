package preview;

/**
 * An order preview request used to validate an OCA order; the reply is read as
 * PreviewMessage.OrderPreview (warnings and their details).
 */
public class OrderPreview extends PreviewMessage {

    /**
     * The server's preview of an order as an order screen keeps it: the preview reply, or an empty
     * (not valid) one when no preview came.
     */
    public static class OrderPreviewData {
        private final PreviewMessage.OrderPreview m_preview;

        public OrderPreviewData(PreviewMessage.OrderPreview preview) {
            m_preview = preview != null ? preview : new PreviewMessage.OrderPreview();
        }

        public PreviewMessage.OrderPreview preview() {
            return m_preview;
        }
    }
}
