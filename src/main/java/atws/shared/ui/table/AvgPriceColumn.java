/*
 * Defines the average price column in the standard group. It requests the AVG_PRICE field and
 * shows the record's average price text. Its renderer formats that text, tags the table view for
 * automation and highlights price changes after each cell update.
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

/**
 * "Avg Price" column
 */
public class AvgPriceColumn extends TableColumn {

   public AvgPriceColumn(int preferredWidth) {
      super("q.avg.price", preferredWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.avg_price)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new AvgPriceColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   @Override
   public String getTitle() {
      return StringResources.getString(StringIds.avg_price_title);
   }

   @Override
   public Integer[] getColumnIds() {
      return new Integer[] {RequestConstants.AVG_PRICE};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).getAvgPrice();
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final int width = getCellViewId();
      return new RendererColumn(tableView, width, getAlignment()) {
         @Override
         public void updateCell(TableRow row, int state) {
            // Here highlighting runs after the superclass update, whereas the bid and ask columns
            // highlight before it.
            super.updateCell(row, state);
            PriceChangeHighlighter.highlight(RowChangeTracker.forRow(row), getTextView(), getCellValue(row));
         }

         @Override
         public String formatCell(ContractRecord rec) {
            String val = getCellText(rec);
            BaseUIUtil.setAutomationId(tableView, val, "AVG_PRICE_COLUMN");
            return val;
         }
      };
   }
}
