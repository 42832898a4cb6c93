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

public abstract class NullableRecordColumn extends RendererColumn {
   public NullableRecordColumn(View view, int stdWidth, int alignment) {
      super(view, stdWidth, alignment);
   }

   @Override
   public int getPreferredWidth(TableRow row, int defaultValue) {
      // A value of Integer.MAX_VALUE from getOverrideValue means there is no override, and the
      // inherited width is used.
      int w = getOverrideValue(row);
      return (w == Integer.MAX_VALUE) ? super.getPreferredWidth(row, defaultValue) : w;
   }

   @Override
   public String formatCell(ContractRecord dataRef) {
      // Data that is not a Record, or a null from getRecordText, gives empty text, so the cell
      // never receives null.
      String retVal = "";
      if (dataRef instanceof Record) {
         String res = getRecordText((Record)dataRef);
         if (res != null) {
            retVal = res;
         }
      }
      return retVal;
   }

   public abstract String getRecordText(Record record);

   @Override
   public int getMinimumWidth(TableRow row) {
      int w = getOverrideValue(row);
      return (w == Integer.MAX_VALUE) ? super.getMinimumWidth(row) : w;
   }
}
