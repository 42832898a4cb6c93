package accountview;

import android.view.View;
import android.widget.TextView;

import account.Account;

import atws.app.R;

/**
 * Shows the account a screen works with in its account view: the given text view, or the view
 * R.id.account_name of the root when none is given.
 */
public class AccountViewBinder {
    private TextView m_accountView;
    private Account m_account;

    public AccountViewBinder(View root, TextView accountView) {
        View view = accountView != null ? accountView : root.findViewById(R.id.account_name);
        m_accountView = view instanceof TextView ? (TextView) view : null;
    }

    public Account account() {
        return m_account;
    }

    /**
     * Shows the account (its alias when it has one, else its id).
     */
    public void setAccount(Account account) {
        m_account = account;
        if (m_accountView != null) {
            String alias = account.alias();
            m_accountView.setText(alias != null && !alias.isEmpty() ? alias : account.getId());
        }
    }

    /**
     * The screen is done: the view is no longer updated.
     */
    public void destroy() {
        m_accountView = null;
    }
}
