/*
 * Defines the average daily volume column in the standard group. It requests the AVG_VOLUME field,
 * shows the record's average volume text and takes its header title from a separate resource
 * string. The renderer formats that text and tags the table view with an automation id, with no
 * price highlighting.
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
 * "Avg Vol" column
 */
public class AvgVolumeColumn extends TableColumn {

   public AvgVolumeColumn(int preferredWidth) {
      super("q.avg.vol", preferredWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.avg_volume)});
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new AvgVolumeColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   @Override
   public String getTitle() {
      return StringResources.getString(StringIds.avg_volume_title);
   }

   @Override
   public Integer[] getColumnIds() {
      return new Integer[] {RequestConstants.AVG_VOLUME};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).getAvgVolume();
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final int width = getCellViewId();
      return new RendererColumn(tableView, width, getAlignment()) {
         @Override
         public String formatCell(ContractRecord rec) {
            String val = getCellText(rec);
            // The automation tag is rewritten with the current value every time a cell is
            // formatted.
            BaseUIUtil.setAutomationId(tableView, val, "AVG_DAILY_VOLUME_COLUMN");
            return val;
         }
      };
   }
}
