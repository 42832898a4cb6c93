/*
 * Base renderer for text cells that open the NBBO info dialog when clicked. formatCell stores the
 * record's NBBO exchange and the shown text in fields, and the click action reads those fields, so
 * a click shows whatever the most recent format stored.
 */
package atws.shared.ui.table;

import android.view.View;

import control.ContractRecord;
import control.Record;

import dialogs.NbboInfoDialog;

import atws.shared.dialogs.NavigationHolder;

import l8.StringUtils;

public abstract class ClickableTextColumn extends RendererColumn {

   private String symbol;
   private String displayText;

   public ClickableTextColumn(View tableView, int width, int alignment) {
      super(tableView, width, alignment);
   }

   public abstract String getRawValue(ContractRecord dataRef);

   @Override
   public boolean isClickable() {
      return true;
   }

   @Override
   public Runnable createClickAction() {
      return new Runnable() {
         @Override
         public void run() {
            NbboInfoDialog.show(NavigationHolder.currentActivity(), symbol, displayText);
         }
      };
   }

   @Override
   public String formatCell(ContractRecord dataRef) {
      // Data that is not a Record leaves the previously stored symbol in place.
      if (dataRef instanceof Record) {
         symbol = ((Record)dataRef).getNbboExchange();
      }
      // A null raw value becomes empty text.
      displayText = StringUtils.nullToEmpty(getRawValue(dataRef));
      return displayText;
   }
}
