/*
 * Defines the position column and its renderers, which show the record's position text and,
 * optionally, a position-details toggle. createRenderer finds the details panel, the toggle and
 * the click area in the table view. It builds a PositionCellHidable for the detailed variant or a
 * plain PositionCell otherwise, and wires the click area to toggle details for the renderer's
 * current row. Formatting works out whether details exist and passes that through applyVisibility,
 * which the hidable cell uses to show or hide views and set clickability.
 */
package atws.shared.ui.table;

import android.view.View;

import atws.app.R;

import atws.shared.util.BaseUIUtil;
import atws.shared.util.PositionDetailsUtil;

import columns.ColumnGroup;

import control.AppController;
import control.ContractRecord;
import control.Record;

import java.util.ArrayList;
import java.util.List;

import resources.StringResources;

import mktdata.RequestConstants;

import res.IntegerIds;
import res.LayoutIds;
import res.ResourceIds2;
import res.StringIds;

import atws.shared.ui.table.RowFilter;
import m.TableRow;

public class PositionColumn extends TableColumn {

   /**
    * Only the no-argument constructor sets this, and it makes createRenderer choose the hidable
    * renderer.
    */
   private boolean useDetails = false;

   public PositionColumn() {
      this("no", Integer.MAX_VALUE, 1);
      // This is set after the delegated constructor returns, which is still before any later
      // createRenderer call reads it.
      useDetails = true;
      setLayoutId(R.layout.tl_position_cell);
   }

   public PositionColumn(String id, int stdWidth, int alignment) {
      super(id, stdWidth, alignment, ResourceIds2.position_cell, new String[] {StringResources.getString(StringIds.position)});
   }

   public static ColumnDefinition create() {
      // The compact variant uses the rp width, rp_cell and the rp layout, and leaves useDetails
      // false.
      ColumnDefinition c = new PositionColumn("rp.pos", StringResources.getInteger(IntegerIds.rp_position_width), 5);
      c.setCellViewId(ResourceIds2.rp_cell);
      c.setLayoutId(LayoutIds.rp_column);
      c.setGroup(ColumnGroup.STANDARD);
      return c;
   }

   public class PositionCell extends RendererColumn {
      private final View toggleView;
      private final View clickTarget;

      public PositionCell(View tableView, int width, View toggleView, View clickTarget) {
         super(tableView, width, getAlignment());
         this.toggleView = toggleView;
         this.clickTarget = clickTarget;
      }

      @Override
      public boolean canFilter(RowFilter f) {
         return true;
      }

      /**
       * With no toggle view the click area is made unclickable. When the visibility is VISIBLE,
       * the return value of PositionDetailsUtil.bind decides clickability. Otherwise the toggle is
       * set GONE and clicks are disabled.
       */
      public void updateClickable(int visible, String id) {
         if (toggleView != null) {
            boolean clickable = false;
            if (visible == View.VISIBLE) {
               clickable = PositionDetailsUtil.bind(toggleView, id);
            } else {
               toggleView.setVisibility(View.GONE);
            }
            clickTarget.setClickable(clickable);
         } else {
            clickTarget.setClickable(false);
         }
      }

      /**
       * This does nothing in the base cell, so formatting a plain PositionCell changes no view
       * visibility.
       */
      public void applyVisibility(int visibility, String id) {
         // no-op
      }

      @Override
      public String formatCell(ContractRecord rec) {
         Record rawRec = (Record)rec;
         String val = rawRec.position();
         BaseUIUtil.setAutomationId(getTextView(), val, "POS_COLUMN");

         // Example: a record with position details gives VISIBLE with its details id, and one
         // without gives GONE.
         int visibility = rawRec.hasPositionDetails() ? View.VISIBLE : View.GONE;
         applyVisibility(visibility, rawRec.getPositionDetailsId());
         return val;
      }

      @Override
      public void bind(TableRow row) {
         // Placeholder rows skip normal binding and hide the details parts, passing an empty id.
         if (row.isPlaceholder()) {
            applyVisibility(View.GONE, "");
         } else {
            super.bind(row);
         }
      }

      @Override
      public boolean isSelectable() {
         return false;
      }

      @Override
      public boolean isEditable() {
         return false;
      }
   }

   public class PositionCellHidable extends PositionCell {
      private final View hideView;

      public PositionCellHidable(View tableView, int width, View toggleView, View clickTarget, View hideView) {
         super(tableView, width, toggleView, clickTarget);
         this.hideView = hideView;
      }

      @Override
      public void applyVisibility(int visibility, String id) {
         super.applyVisibility(visibility, id);
         // The panel and the position text share one visibility, so a record without details also
         // hides its position text.
         hideView.setVisibility(visibility);
         getTextView().setVisibility(visibility);
         updateClickable(visibility, id);
      }
   }

   @Override
   public Integer[] getColumnIds() {
      // POSITION is always requested; the extra field and the two details fields are added only
      // when their feature flags are on. Example: with only details enabled, the result is
      // POSITION, POSITION_DETAILS_FLAG, POSITION_DETAILS_ID.
      List<Integer> idsList = new ArrayList<Integer>();
      idsList.add(RequestConstants.POSITION);
      if (AppController.getInstance().getFeatures().isPositionExtraEnabled()) {
         idsList.add(RequestConstants.POSITION_EXTRA);
      }
      if (AppController.getInstance().getFeatures().isPositionDetailsEnabled()) {
         idsList.add(RequestConstants.POSITION_DETAILS_FLAG);
      }
      if (AppController.getInstance().getFeatures().isPositionDetailsEnabled()) {
         idsList.add(RequestConstants.POSITION_DETAILS_ID);
      }
      Integer[] ids = new Integer[idsList.size()];
      idsList.toArray(ids);
      return ids;
   }

   @Override
   public CellRenderer createRenderer(View tableView) {
      final View hideView = tableView.findViewById(ResourceIds2.position_details_panel);
      final View toggleView = tableView.findViewById(ResourceIds2.position_details_toggle);
      final View clickTarget = tableView.findViewById(ResourceIds2.position_click_area);
      final RendererColumn c;
      if (useDetails) {
         // The cell view id given is position_cell for the detailed variant and rp_cell for the
         // compact one.
         c = new PositionCellHidable(tableView, ResourceIds2.position_cell, toggleView, clickTarget, hideView);
      } else {
         c = new PositionCell(tableView, ResourceIds2.rp_cell, toggleView, clickTarget);
      }

      if (toggleView != null) {
         // The listener reads the renderer's row at click time and toggles details only while the
         // toggle is shown and a row is bound.
         clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               TableRow r = c.getRow();
               if (toggleView.getVisibility() == View.VISIBLE && r != null) {
                  PositionDetailsUtil.toggle(TableColumn.getRecord(r));
               }
            }
         });
         // The click area starts unclickable until PositionCellHidable.updateClickable turns it
         // on.
         clickTarget.setClickable(false);
      }
      return c;
   }
}
