/*
 * Adds account handling, chart notifications, slider resets and order-impact display for a
 * ConverterFragment on top of BaseConverterSubscription. Listeners are taken from the fragment
 * when it binds and dropped when it unbinds. An account change that arrives while no fragment is
 * bound sets pendingAccountReset, and the reset is applied at the next bind. subscribe registers
 * the account listener before the base subscription starts, and unsubscribe removes it before the
 * base subscription stops.
 */
package atws.activity.converter;

import android.widget.Toast;

import account.Account;
import account.AccountSelectionListener;

import atws.shared.dialogs.NavigationHolder;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;

import chart.ChartData;

import control.AppController;

import currency.Currency;
import currency.CurrencyPair;

import impact.OrderImpact;

import resources.StringResources;

import l8.StringUtils;

import utils.Logger2;

public class ConverterSubscription extends BaseConverterSubscription
{

    private AccountSelectionListener accountListener = new AccountSelectionListener()
    {
        public void accountSelected(Account account)
        {
            ConverterFragment targetFragment = boundFragment();
            if (targetFragment != null) {
                targetFragment.accountChanged(account);
                targetFragment.reset();
            } else {
                // With no fragment to reset now, the reset waits for onBindConverterFragment;
                // refresh() still runs either way.
                pendingAccountReset = true;
            }
            refresh();
        }
    };

    private ChartData chartData;

    private ChartListener chartListener;

    public ConverterSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    public ChartData getChartData() {
        return chartData;
    }

    public ConverterFragment boundFragment() {
        // A narrowing cast: a bound fragment of any other type throws ClassCastException.
        return (ConverterFragment)super.boundFragment();
    }

    public void setChartData(ChartData chartData) {
        this.chartData = chartData;
        // The same object is stored and then passed to notifyData, so the getter returns what
        // observers received.
        notifyData(chartData);
    }

    public void subscribeChart(Currency from, Currency to)
    {
        // from and to are only logged; the listener gets selectedCurrencyPair, which is held by
        // the base class.
        Logger2.log("ConverterSubscription.subscribeChart: from=" + from + "; to=" + to + " selected=" + selectedCurrencyPair);
        if (chartListener != null) {
            chartListener.onChartChanged(selectedCurrencyPair);
        }
    }

    public void clearImpact()
    {
        super.clearImpact();
        ConverterFragment converterFragment = boundFragment();
        if (converterFragment != null) {
            converterFragment.clearImpactData();
        }
    }

    public void unsubscribeChart()
    {
        Logger2.log("ConverterSubscription.unsubscribeChart() selectedCurrencyPair=" + selectedCurrencyPair);
        if (chartListener != null) {
            // Passing null tells the listener that no pair is charted.
            chartListener.onChartChanged(null);
        }
    }

    /**
     * true sets the from amount and false sets the to amount; for example, setDefaultAmount(false)
     * calls setToAmount(1.0).
     */
    public void setDefaultAmount(boolean flag) {
        if (flag) {
            setFromAmount(Double.valueOf(1.0D));
        } else {
            setToAmount(Double.valueOf(1.0D));
        }
    }

    public void onReset()
    {
        super.onReset();
        // The slider is reset after the base reset, and only when a fragment is bound.
        resetSlider();
    }

    public void onSubscriptionChanged(ActivityHolder.LoadingTaskState loadingTaskState)
    {
        // This tests currentState(), not the incoming argument, and it runs before super
        // handles the new state.
        if ((currentState() instanceof ActivityHolder.LoadingState))
            resetSlider();
        super.onSubscriptionChanged(loadingTaskState);
    }

    public void resetSlider()
    {
        ConverterFragment converterFragment = boundFragment();
        if (converterFragment != null)
            converterFragment.resetSlider();
    }

    public void onImpactData(OrderImpact.OrderPreview orderPreview)
    {
        ConverterFragment converterFragment = boundFragment();
        // isAdded keeps preview data away from a fragment that is not attached; nothing is shown
        // while impact is disabled.
        if (converterFragment != null && converterFragment.isAdded() && isImpactEnabled())
            converterFragment.showImpactData(orderPreview);
    }

    public void onImpactError(final String message) {
        // The toast is posted through postTask. Duration 1 is Toast.LENGTH_LONG. An empty message
        // falls back to the generic text.
        postTask(new Runnable() {
            public void run() {
                String errorMessage;
                if (StringUtils.isNotEmpty(message))
                    errorMessage = message;
                else
                    errorMessage = StringResources.getString(atws.app.R.string.FAILED_TO_GET_IMPACT);
                Toast.makeText(NavigationHolder.instance().getContext(), errorMessage, 1).show();
            }
        });
    }

    public void onUnbindConverterFragment(BaseFragment2 baseFragment2)
    {
        super.onUnbindConverterFragment(baseFragment2);
        // super runs first, then the fragment's listeners are released so later callbacks do not
        // reach an unbound fragment.
        toCurrencyPairListener = null;
        fromCurrencyPairListener = null;
        chartListener = null;
    }

    public void onBindConverterFragment(BaseFragment2 baseFragment2)
    {
        super.onBindConverterFragment(baseFragment2);
        ConverterFragment converterFragment = boundFragment();
        if (converterFragment != null) {
            chartListener = converterFragment.chartListener();

            toCurrencyPairListener = converterFragment.currencyPairListenerForTo();
            fromCurrencyPairListener = converterFragment.currencyPairListenerForFrom();
            currencyPairDataListener = converterFragment.currencyPairDataListener();

            // Currencies loaded before this bind are announced at once to the new listeners.
            if (!fromCurrencies.isEmpty())
                fromCurrencyPairListener.onDataLoaded();
            if (!toCurrencies.isEmpty())
                toCurrencyPairListener.onDataLoaded();
            OrderImpact.OrderPreview orderPreview = impactData;

            // A deferred account reset takes priority over restoring the cached impact, and it
            // reads the account selected now rather than the one from the original event.
            if (pendingAccountReset) {
                pendingAccountReset = false;
                Account account = AppController.getInstance().getSelectedAccount();
                converterFragment.accountChanged(account);
                converterFragment.reset();
            } else if (orderPreview != null && (baseFragment2 instanceof ConverterFragment)) {
                converterFragment.showImpactData(orderPreview);
            }

            // Runs after both branches, so impact is recomputed on every bind that has a fragment.
            updateImpact();
        }
    }

    public void subscribe() {
        AppController.getInstance().addAccountListener(accountListener);
        super.subscribe();
    }

    public void unsubscribe() {
        AppController.getInstance().removeAccountListener(accountListener);
        super.unsubscribe();
    }

    /**
     * Set when the account changes with no fragment bound; cleared in onBindConverterFragment.
     */
    private boolean pendingAccountReset;

    /**
     * Receives the selected pair from subscribeChart, or null from unsubscribeChart.
     */
    public interface ChartListener {

        void onChartChanged(CurrencyPair currencyPair);

    }

}
