/*
 * Defines the ask price column. It requests the ASK field, reads the record's ask text and builds
 * a renderer that highlights price changes and tags the table view for automation. create() gives
 * the standard column, and createRp() gives a compact variant with its own id, width, cell view
 * and layout. For a combo contract with legs and an empty ask, the cell shows " - " when the
 * navigation holder wants combo placeholders.
 */
package atws.shared.ui.table;

import android.view.View;

import atws.shared.util.BaseUIUtil;

import columns.ColumnGroup;

import atws.shared.sectype.ContractId;

import control.ContractRecord;
import control.Record;

import resources.StringResources;

import mktdata.RequestConstants;

import atws.shared.dialogs.NavigationHolder;

import res.ColorIds;
import res.IntegerIds;
import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import m.TableRow;

import l8.StringUtils;

/**
 * "Ask" column
 */
public class AskColumn extends TableColumn {

   /**
    * When true, the column is the compact variant. The renderer uses the inherited minimum width.
    * Only createRp() sets it.
    */
   private final boolean rpMode;

   public AskColumn(int preferredWidth) {
      this("q.ask", preferredWidth);
   }

   public AskColumn(String id, int preferredWidth) {
      this(id, preferredWidth, false);
   }

   public AskColumn(String id, int preferredWidth, boolean rpMode) {
      super(id, preferredWidth, 5, ResourceIds2.cell_value, new String[] {StringResources.getString(StringIds.ask)});
      this.rpMode = rpMode;
   }

   public static ColumnDefinition create() {
      return ColumnDefinition.withGroup(new AskColumn(TableColumn.defaultWidth), ColumnGroup.STANDARD);
   }

   public static ColumnDefinition createRp() {
      // The compact variant sets rp_cell as its cell view id, so createRenderer uses it and does
      // not fall back to ask_cell.
      ColumnDefinition ask = new AskColumn("rp.ask", StringResources.getInteger(IntegerIds.rp_price_width), true);
      ask.setCellViewId(ResourceIds2.rp_cell);
      ask.setLayoutId(LayoutIds.rp_column);
      ask.setGroup(ColumnGroup.STANDARD);
      return ask;
   }

   @Override
   public Integer[] getColumnIds() {
      return new Integer[] {RequestConstants.ASK};
   }

   @Override
   public String getCellText(ContractRecord dataRef) {
      // Callers must pass a Record; any other ContractRecord type fails the cast.
      return ((Record)dataRef).ask();
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      int cellViewId = getCellViewId();
      // A cell view id of zero or below counts as unset, and ask_cell is used instead.
      final int width = cellViewId <= 0 ? ResourceIds2.ask_cell : cellViewId;
      return new RendererColumn(tableView, width, getAlignment()) {

         @Override
         public void updateCell(TableRow row, int state) {
            // Highlighting is applied before the superclass refreshes the cell.
            PriceChangeHighlighter.highlight(RowChangeTracker.forRow(row), getTextView(), getCellValue(row));
            super.updateCell(row, state);
         }

         @Override
         public String formatCell(ContractRecord rec) {
            String val = getCellText(rec);
            BaseUIUtil.setAutomationId(tableView, val, "ASK_COLUMN");
            ContractId id = rec.getContractId();
            // Example: an empty ask on a contract whose id has legs shows " - " while placeholders
            // are on. A single contract or a null id keeps the empty text.
            if (StringUtils.isEmpty(val) && NavigationHolder.instance().showsComboPlaceholder(tableView.getContext()) && (id != null) && id.hasLegs()) {
               val = " - ";
            }
            return val;
         }

         @Override
         public int getMinimumWidth(TableRow row) {
            return super.getMinimumWidth(row);
         }
      };
   }
}
