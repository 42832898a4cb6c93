package atws.shared.ui.table;

/**
 * Returns a sorting key for the row
 */
public interface SortKeyProvider {
   /**
    * Key used to order rows.
    */
   int getSortKey();
}
