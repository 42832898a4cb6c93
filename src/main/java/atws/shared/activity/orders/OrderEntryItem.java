package atws.shared.activity.orders;

/**
 * A field of the order entry screen that knows whether the user changed it.
 */
public interface OrderEntryItem {
    boolean isDirty();

    void setDirty(boolean dirty);

    /**
     * The dirty state changed (e.g. restored): the field shows it.
     */
    void onDirtyChanged();
}
