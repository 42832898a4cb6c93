package atws.shared.ui.table;

/**
 * A column that can show more of its rows when chosen (expanded) and less again.
 */
public interface ExpandableColumn {
    boolean isExpandable();

    boolean isExpanded();

    void toggleExpanded();

    void collapse();
}
