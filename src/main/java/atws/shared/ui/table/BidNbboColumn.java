/*
 * Defines the NBBO bid column, which cannot be sorted, belongs to no column group and requests
 * both the NBBO bid and the NBBO exchange fields. Its renderer is a ClickableTextColumn, so
 * formatting stores the exchange and the shown text for the click dialog. This subclass then tags
 * the table view for automation.
 */
package atws.shared.ui.table;

import android.view.View;

import atws.shared.util.BaseUIUtil;

import control.ContractRecord;
import control.Record;

import resources.StringResources;

import mktdata.RequestConstants;

import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

/**
 * "NBBO Bid" column
 */
public class BidNbboColumn extends TableColumn {

   public BidNbboColumn(int stdWidth) {
      super("q.bid.nbbo.ec", stdWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.bid_nbbo)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new BidNbboColumn(TableColumn.defaultWidth), null);
   }

   @Override
   public boolean isSortable() {
      return false;
   }

   @Override
   public String getTitle() {
      return StringResources.getString(StringIds.bid_nbbo_title);
   }

   @Override
   public Integer[] getColumnIds() {
      // NBBO_EXCHANGE is requested as well because ClickableTextColumn.formatCell reads the
      // record's NBBO exchange for the dialog.
      return new Integer[] {RequestConstants.BID_NBBO, RequestConstants.NBBO_EXCHANGE};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      return ((Record)dataRef).getBidNbbo();
   }

   @Override
   public int getMinWidth() {
      // Takes the minimum width from the nbbo_min_width dimension instead of the inherited value.
      return StringResources.getDimension(LayoutIds.nbbo_min_width);
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final int width = getCellViewId();

      return new ClickableTextColumn(tableView, width, getAlignment()) {

         @Override
         public String getRawValue(ContractRecord dataRef) {
            return getCellText(dataRef);
         }

         @Override
         public String formatCell(ContractRecord dataRef) {
            // The superclass call must come first, because it records the exchange and text that
            // the click action shows later.
            String val = super.formatCell(dataRef);
            BaseUIUtil.setAutomationId(tableView, val, "BID_NBBO_COLUMN");
            return val;
         }
      };
   }
}
