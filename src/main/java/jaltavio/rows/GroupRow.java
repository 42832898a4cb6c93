package jaltavio.rows;

/**
 * The header row of a group of orders for one contract (conid): no order of its own; fixed, so it
 * is not sorted or clicked.
 */
public class GroupRow extends LiveOrderRow {
    public final String conid;

    public GroupRow(String conid) {
        super(null, null);
        this.conid = conid;
    }

    @Override
    public boolean isGroupHeader() {
        return true;
    }

    @Override
    public boolean isFixedRow() {
        return true;
    }
}
