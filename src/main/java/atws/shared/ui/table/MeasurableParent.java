package atws.shared.ui.table;

/**
 * A layout that tells its fixed-column text views how wide they may get.
 */
public interface MeasurableParent {
    /** The width in pixels available to the child cells. */
    int getMeasurableWidth();
}
