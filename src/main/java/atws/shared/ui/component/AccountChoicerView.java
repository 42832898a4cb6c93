package atws.shared.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import account.Account;

import atws.shared.app.AccountProvider;

import java.util.List;

/**
 * Shows the selected account; a tap offers the user's accounts to choose from (AccountProvider).
 */
public class AccountChoicerView extends AppCompatTextView {

    public AccountChoicerView(Context context) {
        this(context, null);
    }

    public AccountChoicerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showChoices());
    }

    /** Shows the selected account (the first account when none is selected yet). */
    public void refresh() {
        Account selected = AccountProvider.current().map(p -> p.selected() != null ? p.selected()
                : p.accounts().isEmpty() ? null : p.accounts().get(0)).orElse(null);
        setText(selected == null ? "" : selected.getId());
        setEnabled(selected != null);
    }

    private void showChoices() {
        AccountProvider.current().ifPresent(provider -> {
            List<Account> accounts = provider.accounts();
            CharSequence[] ids = new CharSequence[accounts.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = accounts.get(i).getId();
            }
            new AlertDialog.Builder(getContext())
                    .setItems(ids, (d, which) -> {
                        provider.select(accounts.get(which), true);
                        refresh();
                    })
                    .show();
        });
    }
}
