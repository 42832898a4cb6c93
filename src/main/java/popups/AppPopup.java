package popups;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import atws.app.R;

/**
 * A popup over an activity: its content (the layout of layoutId, or a message area and a button
 * bar) in a dialog that show() opens and dismiss() closes. Subclasses fill the content in
 * onShowing, once, just before the popup first appears.
 */
public abstract class AppPopup {
    private final Activity m_activity;
    private View m_contentView;
    private LinearLayout m_buttonBar;
    private Dialog m_dialog;

    protected AppPopup(Activity activity) {
        m_activity = activity;
    }

    public Activity activity() {
        return m_activity;
    }

    /**
     * The layout of the popup's content; 0 (the default) for a message area (id R.id.message) and
     * a button bar.
     */
    protected int layoutId() {
        return 0;
    }

    /**
     * Whether back and an outside touch close the popup; true by default.
     */
    protected boolean isCancelable() {
        return true;
    }

    /**
     * The content view, built on first use.
     */
    public View contentView() {
        if (m_contentView == null) {
            int layout = layoutId();
            if (layout != 0) {
                m_contentView = LayoutInflater.from(m_activity).inflate(layout, null);
            } else {
                int pad = (int) (16 * m_activity.getResources().getDisplayMetrics().density);
                LinearLayout root = new LinearLayout(m_activity);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setPadding(pad, pad, pad, pad / 2);
                TextView message = new TextView(m_activity);
                message.setId(R.id.message);
                root.addView(message);
                m_buttonBar = new LinearLayout(m_activity);
                m_buttonBar.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(m_buttonBar);
                m_contentView = root;
            }
        }
        return m_contentView;
    }

    /**
     * The bar of the built-in content that buttons go into; null with a layout of its own.
     */
    protected LinearLayout buttonBar() {
        contentView();
        return m_buttonBar;
    }

    /**
     * Fills the content (once: buttons are added to the bar) just before the popup first appears;
     * nothing by default.
     */
    protected void onShowing() {
    }

    public void show() {
        if (m_activity == null || m_activity.isFinishing()) {
            return;
        }
        if (m_dialog == null) {
            Dialog dialog = new Dialog(m_activity);
            dialog.setContentView(contentView());
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCancelable());
            m_dialog = dialog;
            onShowing();
        }
        m_dialog.show();
    }

    public void dismiss() {
        Dialog dialog = m_dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        Dialog dialog = m_dialog;
        return dialog != null && dialog.isShowing();
    }
}
