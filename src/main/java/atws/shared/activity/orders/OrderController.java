package atws.shared.activity.orders;

/**
 * The widget side of an order parameter panel: shows the value that the panel sends it.
 */
public interface OrderController {
    void setValue(Object value);

    /** Forgets the value shown. */
    void reset();
}
