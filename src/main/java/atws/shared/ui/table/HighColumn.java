/*
 * Defines the daily high column in the standard group. It requests the HIGH field and shows the
 * record's high text. Its renderer tags the table view for automation on each format and
 * highlights price changes after each cell update.
 */
package atws.shared.ui.table;

import android.view.View;

import atws.shared.util.BaseUIUtil;

import columns.ColumnGroup;

import control.ContractRecord;
import control.Record;

import resources.StringResources;

import mktdata.RequestConstants;

import res.ResourceIds2;
import res.StringIds;

import m.TableRow;

public class HighColumn extends TableColumn {
   public HighColumn(int stdWidth) {
      super("q.high", stdWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.high)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new HighColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   @Override
   public Integer[] getColumnIds() {
      return new Integer[] {RequestConstants.HIGH};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).getHigh();
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final int width = getCellViewId();

      return new RendererColumn(tableView, width, getAlignment()) {
         @Override
         public void updateCell(TableRow row, int state) {
            // Highlighting runs after the superclass update, in the same order as AvgPriceColumn
            // and OpenColumn.
            super.updateCell(row, state);
            PriceChangeHighlighter.highlight(RowChangeTracker.forRow(row), getTextView(), getCellValue(row));
         }

         @Override
         public String formatCell(ContractRecord rec) {
            String val = getCellText(rec);
            BaseUIUtil.setAutomationId(tableView, val, "HIGH_COLUMN");
            return val;
         }
      };
   }
}
