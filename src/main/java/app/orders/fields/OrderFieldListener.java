package app.orders.fields;

/**
 * Marks the order ticket fields: each turns its value into text (toKey) and back (fromKey).
 */
public interface OrderFieldListener {
    /** The input type of the field's text view; 0 keeps the view's own. */
    int getInputType();

    /** The text that stands for the field's value. */
    String toKey();

    /** The value that the text stands for, or null. */
    Object fromKey(String text);
}
