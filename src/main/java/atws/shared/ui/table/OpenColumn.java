/*
 * Defines the opening price column in the standard group. It requests the OPEN field and shows the
 * record's open text. Its renderer tags the table view for automation on each format and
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

public class OpenColumn extends TableColumn {
   public OpenColumn(int stdWidth) {
      super("q.open", stdWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.open)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new OpenColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   @Override
   public Integer[] getColumnIds() {
      return new Integer[] {RequestConstants.OPEN};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).getOpen();
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final int width = getCellViewId();

      return new RendererColumn(tableView, width, getAlignment()) {
         @Override
         public void updateCell(TableRow row, int state) {
            super.updateCell(row, state);
            // Highlighting runs after the superclass update, in the same order as HighColumn and
            // AvgPriceColumn.
            PriceChangeHighlighter.highlight(RowChangeTracker.forRow(row), getTextView(), getCellValue(row));
         }

         @Override
         public String formatCell(ContractRecord rec) {
            String val = getCellText(rec);
            BaseUIUtil.setAutomationId(tableView, val, "OPEN_COLUMN");
            return val;
         }
      };
   }
}
