package atws.shared.ui.tooltip;

import android.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip: a text in a popup next to an anchor view. A tap on it closes it and runs the confirm
 * action, if one is set.
 */
public class Tooltip {
    private final Activity m_activity;
    private final TooltipType m_type;
    private final CharSequence m_text;
    private final int m_gravity;
    private Runnable m_onConfirm;
    private PopupWindow m_popup;

    public Tooltip(Activity activity, TooltipType type, CharSequence text, int gravity) {
        m_activity = activity;
        m_type = type;
        m_text = text;
        m_gravity = gravity;
    }

    public TooltipType type() {
        return m_type;
    }

    public CharSequence text() {
        return m_text;
    }

    public void setOnConfirm(Runnable onConfirm) {
        m_onConfirm = onConfirm;
    }

    public boolean isShowing() {
        return m_popup != null && m_popup.isShowing();
    }

    /** Shows the tooltip below the anchor, aligned by the gravity it was made with. */
    public void show(View anchor) {
        if (anchor == null || m_activity.isFinishing() || isShowing()) {
            return;
        }
        TextView view = new TextView(m_activity);
        view.setText(m_text);
        int pad = Math.round(12 * m_activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundResource(R.drawable.toast_frame);
        view.setOnClickListener(v -> confirm());
        m_popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        m_popup.setOutsideTouchable(true);
        m_popup.showAsDropDown(anchor, 0, 0, m_gravity);
        TooltipManager.getInstance().onShown(this);
    }

    public void dismiss() {
        if (m_popup != null) {
            m_popup.dismiss();
            m_popup = null;
        }
    }

    private void confirm() {
        dismiss();
        if (m_onConfirm != null) {
            m_onConfirm.run();
        }
    }
}
