package atws.shared.ui.component;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Puts an account chooser into a screen's container and keeps it current while the screen runs.
 */
public final class AccountChoicerHolder {
    private final AccountChoicerView m_view;

    private AccountChoicerHolder(AccountChoicerView view) {
        m_view = view;
    }

    public static AccountChoicerHolder create(Context context) {
        return new AccountChoicerHolder(new AccountChoicerView(context));
    }

    public AccountChoicerView accountChoicerView() {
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
        container.addView(m_view);
        m_view.refresh();
    }

    /** The screen runs again: the selection is shown anew. */
    public void resume() {
        m_view.refresh();
    }

    /** The screen stops: the chooser leaves its container. */
    public void stop() {
        if (m_view.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_view.getParent()).removeView(m_view);
        }
    }
}
