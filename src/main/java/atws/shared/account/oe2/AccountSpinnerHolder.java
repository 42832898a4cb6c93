package atws.shared.account.oe2;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.Account;

import atws.app.R;

import control.AppController;

/**
 * The account line of a screen's bottom sheet while the screen is shown: the account the orders of the screen go to.
 */
public class AccountSpinnerHolder {
    private TextView m_accountView;

    public AccountSpinnerHolder(FragmentActivity activity, View container) {
        m_accountView = container == null ? null : container.findViewById(R.id.account_spinner);
        Account account = AppController.getInstance().getSelectedAccount();
        if (m_accountView != null && account != null) {
            m_accountView.setText(account.accountCode());
            m_accountView.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        m_accountView = null;
    }
}
