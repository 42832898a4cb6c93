/*
 * A fixed row without an order: it is kept out of sorting and is not selectable.
 */
package jaltavio.rows;

public class PlaceholderRow extends LiveOrderRow {

    public PlaceholderRow() {
        super(null, null);
    }

    @Override
    public boolean isFixedRow() {
        return true;
    }
}
