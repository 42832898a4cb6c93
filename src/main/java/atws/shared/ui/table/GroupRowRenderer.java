package atws.shared.ui.table;

/**
 * The row part of a table's group header rows (a contract's group of orders): the row shows the
 * group's label only.
 */
public class GroupRowRenderer {
}
