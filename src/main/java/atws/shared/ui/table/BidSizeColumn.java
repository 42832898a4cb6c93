/*
 * Defines the bid size column in the standard group. It requests the BID_SIZE field, shows the
 * record's bid size text and takes its header title from a separate resource string. Its renderer
 * only formats the text and tags the table view with an automation id.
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
 * "Bid Size" column
 */
public class BidSizeColumn extends TableColumn {

   /**
    * getColumnIds returns this one shared array on every call instead of a new one, so any change
    * a caller makes to it is seen by all callers.
    */
   private static final Integer[] columnIds = new Integer[] {RequestConstants.BID_SIZE};

   public BidSizeColumn(int preferredWidth) {
      super("q.bid.sz", preferredWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.bid_size)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new BidSizeColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   @Override
   public String getTitle() {
      return StringResources.getString(StringIds.bid_size_title);
   }

   @Override
   public Integer[] getColumnIds() {
      return columnIds;
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).getBidSize();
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
            BaseUIUtil.setAutomationId(tableView, val, "BID_SIZE_COLUMN");
            return val;
         }
      };
   }

}
