/*
 * Base renderer that shows text from a Record and lets a per-row override value replace both its
 * preferred and its minimum width.
 */
package atws.shared.ui.table;

import android.view.View;

import control.ContractRecord;
import control.Record;

import atws.shared.dialogs.NavigationHolder;

import m.TableRow;

/**
 * Prints a text for displayed record
 */
public abstract class RecordTextColumn extends RendererColumn {

   public RecordTextColumn(View tableView, int width, int alignment) {
      super(tableView, width, alignment);
   }

   @Override
   public int getPreferredWidth(TableRow row, int defaultValue) {
      int w = getOverrideValue(row);
      // A value of Integer.MAX_VALUE means there is no override for this row, and the inherited
      // width is used.
      return (w == Integer.MAX_VALUE) ? super.getPreferredWidth(row, defaultValue) : w;
   }

   @Override
   public String formatCell(ContractRecord dataRef) {
      // Data that is not a Record gives empty text. For a Record, whatever getRecordText returns
      // is passed on, null included, unlike NullableRecordColumn.
      return (dataRef instanceof Record) ? getRecordText((Record)dataRef) : "";
   }

   public abstract String getRecordText(Record rec);

   @Override
   public int getMinimumWidth(TableRow row) {
      int w = getOverrideValue(row);
      return (w == Integer.MAX_VALUE) ? super.getMinimumWidth(row) : w;
   }
}
