package preview;

/**
 * An order preview request used to validate an OCA order; the reply is read as
 * PreviewMessage.OrderPreview (warnings and their details).
 */
public class OrderPreview extends PreviewMessage {
}
