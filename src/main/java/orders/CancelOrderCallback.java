package orders;

/**
 * The account repository's cancel callback.
 */
public interface CancelOrderCallback extends OrderCancelListener {
}
