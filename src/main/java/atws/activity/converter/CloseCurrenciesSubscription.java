/*
 * Loads the list of currencies for the close-currencies screen and tracks which of them the user
 * has selected. subscribe registers an account listener and, when the selected account is valid,
 * requests currencies from CurrencyDataLoader. It reports loading state and readiness to a
 * CurrencyDataCallback taken from the bound fragment. An account change clears the selection,
 * notifies the callback and calls refresh(); unsubscribe removes the listener and cancels the
 * pending request.
 */
package atws.activity.converter;

import account.Account;
import account.AccountSelectionListener;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import control.AppController;

import currency.CurrencyDataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import utils.Logger2;

public class CloseCurrenciesSubscription extends ActivityHolder {

    /**
     * Set in onBindFragment and cleared in onUnbindFragment; every use checks for null because
     * loader replies can arrive while no fragment is bound.
     */
    private CurrencyDataCallback currencyCallback;

    /**
     * Starts empty and is replaced by a new list on each successful load, so callers holding an
     * earlier list keep the old contents.
     */
    private List currencies = new ArrayList();

    /**
     * Null until set; reset to null when the fragment is destroyed and when the account changes.
     */
    private List selectedCurrencies;

    public CloseCurrenciesSubscription(BaseSubscription.SubscriptionKey key) {
        super(key, true);
    }

    public void onBindActivity(Activity activity) {
        bindActivity((BaseCloseCurrenciesActivity) activity);
    }

    public void onUnbindFragment(BaseFragment2 baseFragment2) {
        currencyCallback = null;
    }

    public void onCloseCurrenciesActivity(BaseCloseCurrenciesActivity activity) {
    }

    public List getCurrencies() {
        return currencies;
    }

    public List getSelectedCurrencies() {
        return selectedCurrencies;
    }

    public void setSelectedCurrencies(List selectedCurrencies) {
        this.selectedCurrencies = selectedCurrencies;
    }

    public void bindActivity(BaseCloseCurrenciesActivity activity) {
    }

    public void onAttachActivity(Activity activity) {
        onCloseCurrenciesActivity((BaseCloseCurrenciesActivity) activity);
    }

    public void onBindFragment(BaseFragment2 baseFragment2) {
        // Assumes the wrapped fragment is a BaseCloseCurrenciesFragment; any other type throws
        // ClassCastException here.
        BaseCloseCurrenciesFragment data = (BaseCloseCurrenciesFragment)(baseFragment2).getFragment();
        currencyCallback = data.dataCallback();
        // A fragment that binds after subscribing is told at once that data is ready, so it can
        // read the currencies already held.
        if (isSubscribed()) {
            currencyCallback.onDataReady();
        }
    }

    public void onDestroyFragment(BaseFragment2 baseFragment2) {
        selectedCurrencies = null;
        super.onDestroyFragment(baseFragment2);
    }

    public void subscribe() {
        // Registered before any account check, so account changes are heard even when no load is
        // started below.
        AppController.getInstance().addAccountListener(accountListener);

        Account account = AppController.getInstance().getSelectedAccount();

        BaseFragment2 targetFragment = boundFragment();
        if (targetFragment != null) {
            Fragment fragment = targetFragment.getFragment();

            if (fragment instanceof BaseCloseCurrenciesFragment) {
                ((BaseCloseCurrenciesFragment) fragment).refreshViewsVisibility();
            }
        }
        // With no account or an invalid one, no request is made: currencies keep their previous
        // value and the loading flag is not touched.
        if (Objects.nonNull(account) && account.isValid()) {
            setAccount(account);
            if (Objects.nonNull(currencyCallback)) {
                currencyCallback.setLoading(true);
            }
            CurrencyDataLoader.instance.requestCurrencies(new CurrencyDataLoader.DataCallback() {
                public void onData(Map map) {
                    // Only the map's values are kept, in the map's iteration order; the keys are
                    // dropped.
                    currencies = new ArrayList(map.values());
                    if (Objects.nonNull(currencyCallback)) {
                        currencyCallback.onDataReady();
                        currencyCallback.setLoading(false);
                    }
                }

                // The result is cast to Map, so any other type throws ClassCastException.
                public void onSuccess(Object currencies) {
                    onData((Map) currencies);
                }

                public void onError(String errorMessage) {
                    Logger2.err("currency data failed to retrieve");
                    if (Objects.nonNull(currencyCallback)) {
                        currencyCallback.setLoading(false);
                    }
                }
            });
        }
    }


    @Override
    public void unsubscribe() {
        AppController.getInstance().removeAccountListener(accountListener);
        CurrencyDataLoader.instance.cancelRequest();
    }

    public interface CurrencyDataCallback
    {
        void onAccountChanged(Account account);

        void onDataReady();

        void setLoading(boolean loading);
    }

    private final AccountSelectionListener accountListener = new AccountSelectionListener()
    {

        public void accountSelected(Account account)
        {
            // The old account's selection is dropped before the callback hears of the new account.
            selectedCurrencies = null;
            if (Objects.nonNull(currencyCallback)) {
                currencyCallback.onAccountChanged(account);
            }
            refresh();
        }

    };

    private Account account;

    /** The account whose currencies are loaded. */
    public void setAccount(Account account) {
        this.account = account;
    }

    public Account account() {
        return account;
    }

}
