package atws.shared.ui.component;

import android.R;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import account.Account;
import account.AccountSelectionListener;
import account.AllocationDataHolder;
import atws.shared.account.ExpandableAllocationDisplayMode;
import atws.shared.app.AccountProvider;
import control.AppController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A spinner of the user's accounts: the regular ones and the allocations of the shown kinds (showAllocations),
 * limited to the allowed ids when some are given. The selected account (selectedAccount) is the one
 * shown; with changeAccount a pick makes it the app's account. In privacy mode the ids are masked.
 */
public class AccountChoicerView extends AppCompatSpinner {
    private long m_kindMask = ~0L;
    private boolean m_changeAccount = true;
    private boolean m_privacyMode;
    private Account m_selected;
    private ExpandableAllocationDisplayMode m_displayMode = ExpandableAllocationDisplayMode.PRIMARY_CHOOSER;
    private List<String> m_allowedIds = new ArrayList<>();
    private int m_itemLayout = R.layout.simple_spinner_item;
    private boolean m_compact;
    private int m_textColor;
    private final List<Account> m_accounts = new ArrayList<>();
    private OnItemSelectedListener m_listener;

    public AccountChoicerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AccountChoicerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Account account = position < m_accounts.size() ? m_accounts.get(position) : null;
                if (account != null) {
                    m_selected = account;
                    if (m_changeAccount) {
                        AccountProvider.current().ifPresent(p -> p.select(account, true));
                        AppController.getInstance().setAccount(account, true);
                    }
                }
                if (m_listener != null) {
                    m_listener.onItemSelected(parent, view, position, id);
                }
                if (account != null) {
                    for (AccountSelectionListener l : m_accountListeners) {
                        l.accountSelected(account);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (m_listener != null) {
                    m_listener.onNothingSelected(parent);
                }
            }
        });
    }

    /** The layout of one item (0: the platform's plain spinner item). */
    public void setItemLayout(int layoutId) {
        m_itemLayout = layoutId == 0 ? R.layout.simple_spinner_item : layoutId;
    }

    /** Compact items have smaller text; a text colour of 0 keeps the theme's. */
    public void setItemStyle(boolean compact, int textColor) {
        m_compact = compact;
        m_textColor = textColor;
    }

    /** Which allocation kinds (Account.kinds() bits) are listed besides the regular accounts. */
    public void showAllocations(long kindMask) {
        m_kindMask = kindMask;
    }

    /** Whether a pick makes the account the app's selected account. */
    public void changeAccount(boolean change) {
        m_changeAccount = change;
    }

    public void respectPrivacyMode(boolean privacyMode) {
        m_privacyMode = privacyMode;
    }

    public void selectedAccount(Account account) {
        m_selected = account;
    }

    public Account selectedAccount() {
        return m_selected;
    }

    public void allocationDisplayMode(ExpandableAllocationDisplayMode mode) {
        m_displayMode = mode;
    }

    public ExpandableAllocationDisplayMode allocationDisplayMode() {
        return m_displayMode;
    }

    /** The ids that may be listed; empty: every account of the shown kinds. */
    public void allowedAllocIds(List<String> ids) {
        m_allowedIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        m_listener = listener;
    }

    /** Lists the accounts again (kinds, allowed ids, privacy mode as set now). */
    public void updateAdapter() {
        m_accounts.clear();
        for (Account a : AllocationDataHolder.filterAccounts(~0L, m_allowedIds.isEmpty() ? null : m_allowedIds)) {
            if (a.isRegular() || (a.kinds() & m_kindMask) != 0L) {
                m_accounts.add(a);
            }
        }
        List<String> labels = new ArrayList<>();
        for (Account a : m_accounts) {
            labels.add(label(a));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), m_itemLayout, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    if (m_textColor != 0) {
                        tv.setTextColor(m_textColor);
                    }
                    if (m_compact) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        int selected = m_selected != null ? m_accounts.indexOf(m_selected) : -1;
        if (selected >= 0) {
            setSelection(selected, false);
        }
    }

    /** Shows the selected account (none chosen here: the app's account) when it is listed. */
    public void updateAdapterSelection() {
        Account shown = m_selected != null ? m_selected : AppController.getInstance().getSelectedAccount();
        int index = shown == null ? -1 : m_accounts.indexOf(shown);
        if (index >= 0 && index != getSelectedItemPosition()) {
            setSelection(index, false);
        }
    }

    /** The account at the position (its label is what the spinner shows); null past the end. */
    @Override
    public Object getItemAtPosition(int position) {
        return position >= 0 && position < m_accounts.size() ? m_accounts.get(position) : null;
    }

    private String label(Account a) {
        String text = a.alias() != null && !a.alias().isEmpty() ? a.alias() : a.getId();
        if (!m_privacyMode || text == null || text.length() <= 4) {
            return text;
        }
        StringBuilder masked = new StringBuilder().append(text.charAt(0));
        for (int i = 1; i < text.length() - 3; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - 3)).toString();
    }

    private final List<AccountSelectionListener> m_accountListeners = new CopyOnWriteArrayList<>();

    /** The listener is told each account the user picks. */
    public void addAccounListener(AccountSelectionListener listener) {
        if (!m_accountListeners.contains(listener)) {
            m_accountListeners.add(listener);
        }
    }

    public void removeAccounListener(AccountSelectionListener listener) {
        m_accountListeners.remove(listener);
    }

    /** The screen resumed: the accounts are shown again with the selection. */
    public void onResume() {
        updateAdapter();
        updateAdapterSelection();
    }
}
