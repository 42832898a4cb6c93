package atws.activity.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import currency.Currency;
import currency.CurrencyDataLoader;
import currency.CurrencyPair;
import impact.OrderImpact;
import utils.Logger2;
import utils.ResponseCallback;

/**
 * The converter screen's data: the selected account's currencies (to convert from and into), the selected pair with
 * the server's rate, and the two amounts, each computed from the other at that rate. Loads and rates are answered on
 * the UI thread; the bound fragment hears of them through its listeners.
 */
public class BaseConverterSubscription extends ActivityHolder {
    protected final List<Currency> fromCurrencies = new ArrayList<>();
    protected final List<Currency> toCurrencies = new ArrayList<>();
    protected CurrencyPair selectedCurrencyPair;
    protected CurrencyPairListener fromCurrencyPairListener;
    protected CurrencyPairListener toCurrencyPairListener;
    protected CurrencyPairDataListener currencyPairDataListener;
    protected OrderImpact.OrderPreview impactData;
    private Double m_fromAmount;
    private Double m_toAmount;
    private boolean m_amountFromSide = true;
    private Object m_rateRequest;

    public BaseConverterSubscription(BaseSubscription.SubscriptionKey key) {
        super(key, true);
    }

    @Override
    public void onBindFragment(BaseFragment2 fragment) {
        onBindConverterFragment(fragment);
    }

    @Override
    public void onUnbindFragment(BaseFragment2 fragment) {
        onUnbindConverterFragment(fragment);
    }

    public void onBindConverterFragment(BaseFragment2 fragment) {
    }

    public void onUnbindConverterFragment(BaseFragment2 fragment) {
        currencyPairDataListener = null;
    }

    @Override
    public void startSubscription() {
        CurrencyDataLoader.instance.requestCurrencies(new CurrencyDataLoader.DataCallback() {
            @Override
            public void onData(Map map) {
                postTask(() -> {
                    fromCurrencies.clear();
                    fromCurrencies.addAll(map.values());
                    toCurrencies.clear();
                    toCurrencies.addAll(map.values());
                    if (fromCurrencyPairListener != null) {
                        fromCurrencyPairListener.onDataLoaded();
                    }
                    if (toCurrencyPairListener != null) {
                        toCurrencyPairListener.onDataLoaded();
                    }
                });
            }

            @Override
            public void onFail(String error) {
                Logger2.err("converter currencies failed: " + error);
            }
        });
    }

    @Override
    public void stopSubscription() {
        CurrencyDataLoader.instance.cancelRequest();
    }

    public List<Currency> fromCurrencies() {
        return fromCurrencies;
    }

    public List<Currency> toCurrencies() {
        return toCurrencies;
    }

    /**
     * Selects the pair to convert: its rate comes from the server, then the amounts are computed again. The rate of
     * an earlier selection that comes late is dropped.
     */
    public void selectCurrencies(Currency from, Currency to) {
        selectedCurrencyPair = null;
        clearImpact();
        Object request = new Object();
        m_rateRequest = request;
        CurrencyDataLoader.instance.requestRate(from.code(), to.code(), new ResponseCallback() {
            @Override
            public void onSuccess(Object rate) {
                postTask(() -> {
                    if (m_rateRequest != request) {
                        return;
                    }
                    selectedCurrencyPair = new CurrencyPair(from, to, (Double) rate);
                    subscribeChart(from, to);
                    recompute();
                });
            }

            @Override
            public void onFail(String error) {
                onImpactError(error);
            }
        });
    }

    public void subscribeChart(Currency from, Currency to) {
    }

    public void onImpactError(String message) {
    }

    public Double fromAmount() {
        return m_fromAmount;
    }

    public Double toAmount() {
        return m_toAmount;
    }

    public void setFromAmount(Double amount) {
        m_fromAmount = amount;
        m_amountFromSide = true;
        recompute();
    }

    public void setToAmount(Double amount) {
        m_toAmount = amount;
        m_amountFromSide = false;
        recompute();
    }

    private void recompute() {
        CurrencyPair pair = selectedCurrencyPair;
        if (pair != null) {
            if (m_amountFromSide) {
                m_toAmount = m_fromAmount != null ? m_fromAmount * pair.rate() : null;
            } else {
                m_fromAmount = m_toAmount != null ? m_toAmount / pair.rate() : null;
            }
        }
        notifyData(pair);
        updateImpact();
    }

    /** Hands the changed data (pair, amounts, chart) to the bound fragment. */
    public void notifyData(Object data) {
        if (currencyPairDataListener != null) {
            currencyPairDataListener.onDataChanged(selectedCurrencyPair);
        }
    }

    /** The impact of the conversion is not asked for: no order preview is made of it here. */
    public boolean isImpactEnabled() {
        return false;
    }

    public void updateImpact() {
        if (!isImpactEnabled()) {
            clearImpact();
        }
    }

    public void clearImpact() {
        impactData = null;
    }

    /** Back to no pair and no amounts (another account). */
    public void onReset() {
        selectedCurrencyPair = null;
        m_fromAmount = null;
        m_toAmount = null;
        clearImpact();
    }

    /** Told when a currency list of its side is loaded. */
    public interface CurrencyPairListener {
        void onDataLoaded();
    }

    /** Told when the pair or the amounts change. */
    public interface CurrencyPairDataListener {
        void onDataChanged(CurrencyPair pair);
    }
}
