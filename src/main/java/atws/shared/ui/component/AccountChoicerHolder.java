package atws.shared.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Puts an account chooser (AccountChoicerView) into a screen's container and keeps it current
 * while the screen runs (onStart lists the accounts again, onStop takes the chooser out).
 */
public final class AccountChoicerHolder {
    private final AccountChoicerView m_view;
    private final boolean m_fillWidth;

    private AccountChoicerHolder(AccountChoicerView view, boolean fillWidth) {
        m_view = view;
        m_fillWidth = fillWidth;
    }

    /**
     * @param layoutId the layout of an item (0: plain)
     * @param compact smaller text
     * @param showArrow the spinner's drop-down arrow is shown
     * @param textColor the text colour (0: the theme's)
     * @param fillWidth the chooser takes the container's width
     */
    public static AccountChoicerHolder create(FragmentActivity activity, int layoutId, boolean compact, boolean showArrow, int textColor,
                                              boolean fillWidth) {
        AccountChoicerView view = new AccountChoicerView(activity);
        view.setItemLayout(layoutId);
        if (!showArrow) {
            view.setBackground(null);
        }
        view.setItemStyle(compact, textColor);
        return new AccountChoicerHolder(view, fillWidth);
    }

    /** A plain chooser (default item layout, arrow shown, wrapped width). */
    public static AccountChoicerHolder create(Context context) {
        return new AccountChoicerHolder(new AccountChoicerView(context), false);
    }

    public AccountChoicerView choicerView() {
        return m_view;
    }

    /** Shows the chooser in the container (moved there from where it was). */
    public void attach(ViewGroup container) {
        if (container == null) {
            return;
        }
        if (m_view.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_view.getParent()).removeView(m_view);
        }
        int width = m_fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.addView(m_view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_view.updateAdapter();
        m_view.updateAdapterSelection();
    }

    /** The screen starts: the accounts are listed again and the selected one shown. */
    public void resume() {
        m_view.updateAdapter();
        m_view.updateAdapterSelection();
    }

    /** The screen stops: the chooser leaves its container. */
    public void stop() {
        if (m_view.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_view.getParent()).removeView(m_view);
        }
    }

    /** The chooser takes picks (its row is being edited). */
    public void activate() {
        m_view.setEnabled(true);
    }

    /** The chooser takes no picks. */
    public static void deactivate(AccountChoicerView view) {
        if (view != null) {
            view.setEnabled(false);
        }
    }
}
