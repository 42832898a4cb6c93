/*
 * Builds the close-cash-positions currencies page in code and keeps it in step with its
 * CloseCurrenciesSubscription. The subscription reaches the page through the callback from
 * dataCallback, whose methods each move their work onto the UI thread. An account change rewrites
 * the account line, a loading change shows or hides the loading line, and data-ready rebuilds the
 * list from the subscription's currencies. The view fields stay null until onCreateViewGuarded
 * runs, so every update first checks the view it touches.
 */
package atws.activity.converter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import account.Account;
import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * The currencies page of the close-cash-positions screen: the selected account, a loading line and
 * one row per currency with the account's balance in it, as CloseCurrenciesSubscription loads them.
 */
public class BaseCloseCurrenciesFragment extends BaseFragment<CloseCurrenciesSubscription> {
    private TextView m_account;
    private TextView m_loading;
    private ListView m_list;

    @Override
    public CloseCurrenciesSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new CloseCurrenciesSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        m_account = new TextView(inflater.getContext());
        m_account.setId(R.id.close_currencies_account);
        m_loading = new TextView(inflater.getContext());
        m_loading.setId(R.id.close_currencies_loading);
        // The loading line starts visible and stays so until setLoading(false) hides it.
        m_loading.setText(R.string.CLOSE_CURRENCIES_LOADING);
        m_list = new ListView(inflater.getContext());
        m_list.setId(R.id.close_currencies_list);
        root.addView(m_account);
        root.addView(m_loading);
        root.addView(m_list);
        return root;
    }

    /** The callback through which the subscription updates this page. */
    public CloseCurrenciesSubscription.CurrencyDataCallback dataCallback() {
        // Each call builds a new callback, and its methods use runOnUiThread because Android views
        // may only be changed on the UI thread.
        return new CloseCurrenciesSubscription.CurrencyDataCallback() {
            @Override
            public void onAccountChanged(Account account) {
                runOnUiThread(BaseCloseCurrenciesFragment.this::refreshViewsVisibility);
            }

            @Override
            public void onDataReady() {
                runOnUiThread(BaseCloseCurrenciesFragment.this::showCurrencies);
            }

            @Override
            public void setLoading(boolean loading) {
                runOnUiThread(() -> {
                    // Before the view exists this is null, and an early loading change is dropped
                    // rather than kept.
                    if (m_loading != null) {
                        m_loading.setVisibility(loading ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
    }

    /** Shows the account the currencies are of. */
    public void refreshViewsVisibility() {
        Account account = getSubscription().account();
        if (m_account != null) {
            // A null account clears the line instead of leaving an old id.
            m_account.setText(account != null ? account.getId() : null);
        }
    }

    private void showCurrencies() {
        if (m_list == null) {
            return;
        }
        // Refreshing the account here keeps the account line matching the list it heads.
        refreshViewsVisibility();
        List<String> rows = new ArrayList<>();
        for (Object currency : getSubscription().getCurrencies()) {
            // String.valueOf uses each currency's toString and turns a null entry into "null";
            // rows keep getCurrencies order.
            rows.add(String.valueOf(currency));
        }
        // Each data-ready sets a fresh adapter, so the list shows only the latest currencies.
        m_list.setAdapter(new ArrayAdapter<>(m_list.getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
