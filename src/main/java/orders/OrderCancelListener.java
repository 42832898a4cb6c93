package orders;

/**
 * The order entry's cancel listener.
 */
public interface OrderCancelListener extends CancelOrderProcessor {
}
