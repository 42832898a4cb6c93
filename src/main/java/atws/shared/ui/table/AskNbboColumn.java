/*
 * Defines the NBBO ask column, which cannot be sorted, belongs to no column group and requests
 * both the NBBO ask and the NBBO exchange fields. Its renderer is a ClickableTextColumn, so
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
 * "NBBO Ask" column
 */
public class AskNbboColumn extends TableColumn {

   public AskNbboColumn(int stdWidth) {
      super("q.ask.nbbo.ec", stdWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.ask_nbbo)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new AskNbboColumn(TableColumn.defaultWidth), null);
   }

   @Override
   public boolean isSortable() {
      return false;
   }

   @Override
   public String getTitle() {
      return StringResources.getString(StringIds.ask_nbbo_title);
   }

   @Override
   public Integer[] getColumnIds() {
      // NBBO_EXCHANGE is requested as well because ClickableTextColumn.formatCell reads the
      // record's NBBO exchange for the dialog.
      return new Integer[] {RequestConstants.ASK_NBBO, RequestConstants.NBBO_EXCHANGE};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      return ((Record)dataRef).getAskNbbo();
   }

   /**
    * Returns the NBBO minimum width dimension, in pixels, instead of the inherited one.
    */
   @Override
   public int getMinWidth() {
      return StringResources.getDimension(LayoutIds.nbbo_min_width);
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      // Unlike AskColumn, the cell view id is passed on as it is, with no fallback resource.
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
            BaseUIUtil.setAutomationId(tableView, val, "ASK_NBBO_COLUMN");
            return val;
         }
      };
   }
}
