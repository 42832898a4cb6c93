package app.orders.fields;

/**
 * Marks the order ticket fields.
 */
public interface OrderFieldListener {
}
