package atws.shared.ui.table;

/**
 * The row part of a table's placeholder rows (the footer after the last row): it shows nothing.
 */
public class PhoneCallback {
}
