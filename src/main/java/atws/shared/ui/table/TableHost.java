package atws.shared.ui.table;

import android.app.Activity;

import m.TableRow;

import utils.Sorter;

/**
 * Contains generic table interaction methods
 */
public interface TableHost {

   /**
    * Table operations the hosting screen provides. The row positions passed in are adapter
    * positions.
    */
   void selectRow(int position);

   void clearSelection();

   void setSorter(Sorter sorter);

   void invalidateRows();

   void notifyDataSetChanged();

   void notifyChange();

   void collapseAll();

   void expandAll();

   void setOrder(int[] order);

   void onRowClick(TableRow row);

   void refresh();

   Activity activity();

   void showMessage(String message, int duration);

   /** Shows the text in the table's status bar (for the duration in ms; 0: until hidden). */
   void showStatus(String text, int duration);

   void hideStatus();

   TableModel getModel();

   boolean isRowVisible(int position);

   void scrollTo(final int pos);

   boolean isSelected(int position);

   /**
    * posToScrollId selects the row to scroll to after the change. postPossibleChange is run as
    * part of this action.
    */
   void postAction(boolean mainPrefChanged, int posToScrollId, Runnable postPossibleChange);
}
