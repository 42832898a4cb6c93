/*
 * Base cell that shows text in a TextView it is given. setTextView stores the view and fills it at
 * once from getText, which returns empty text unless a subclass overrides it. Later calls to
 * updateText refresh that same view.
 */
package atws.shared.ui.table;

import android.app.Activity;
import android.widget.TextView;

import atws.activity.base.BaseFragment2;
import atws.shared.util.BaseUIUtil;

import res.ColorIds;

/**
 * Show text inside the cell
 */
public abstract class TextCell extends ActivityTableColumn {

   private TextView m_textView;

   public TextCell(Activity activity, int preferredWidth, RowRenderer rowRenderer) {
      super(activity, preferredWidth, rowRenderer);
   }

   public TextCell(BaseFragment2 baseActivity, int preferredWidth, RowRenderer rowRenderer) {
      super(baseActivity, preferredWidth, rowRenderer);
   }

   public TextCell(ActivityProvider activityProvider, int preferredWidth, RowRenderer rowRenderer) {
      super(activityProvider, preferredWidth, rowRenderer);
   }

   public void updateTextColor() {
      // Both update methods do nothing until setTextView has supplied a view.
      if (m_textView != null) {
         // The colour is the cell_text colour, resolved against this view.
         m_textView.setTextColor(BaseUIUtil.resolveColor(m_textView, ColorIds.cell_text));
      }
   }

   /**
    * Must be called from UI
    * thread
    */
   @Override
   public void updateText() {
      if (m_textView != null) {
         m_textView.setText(getText());
      }
   }

   public String getText() {
      return "";
   }

   public void setTextView(final TextView textView) {
      m_textView = textView;
      updateText();
   }

   public boolean isEmpty() {
      return false;
   }
}
