/*
 * Defines the ask size column in the standard group. It requests the ASK_SIZE field, shows the
 * record's ask size text and takes its header title from a separate resource string. Its renderer
 * only formats the text and tags the table view with an automation id; it applies no change
 * highlighting.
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

/**
 * "Ask Size" column
 */
public class AskSizeColumn extends TableColumn {

   public AskSizeColumn(int preferredWidth) {
      super("q.ask.sz", preferredWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.ask_size)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new AskSizeColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   @Override
   public String getTitle() {
      return StringResources.getString(StringIds.ask_size_title);
   }

   @Override
   public Integer[] getColumnIds() {
      return new Integer[] {RequestConstants.ASK_SIZE};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).getAskSize();
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final int width = getCellViewId();
      return new RendererColumn(tableView, width, getAlignment()) {

         @Override
         public String formatCell(ContractRecord rec) {
            String val = getCellText(rec);
            // The automation id is rewritten with the current value every time a cell is
            // formatted.
            BaseUIUtil.setAutomationId(tableView, val, "ASK_SIZE_COLUMN");
            return val;
         }
      };
   }
}
