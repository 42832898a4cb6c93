package atws.shared.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import account.Account;

import atws.app.R;

import res.ResourceIds2;

/**
 * Decorates an account's row of a drop-down list: the account's alias follows its id, and a closed account's row is
 * dimmed.
 */
public class AccountDropDownDecorator {
    private final Activity m_activity;

    public AccountDropDownDecorator(Activity activity) {
        m_activity = activity;
    }

    public void bind(View row, Account account) {
        if (row == null || account == null) {
            return;
        }
        row.setAlpha(account.isOpen() ? 1f : 0.5f);
        View text = row.findViewById(ResourceIds2.spinner_text);
        String alias = account.alias();
        if (text instanceof TextView && alias != null && !alias.isEmpty() && !alias.equals(account.getId())) {
            ((TextView) text).setText(m_activity.getString(R.string.account_with_alias, account.getId(), alias));
        }
    }
}
