package atws.activity.converter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.Account;
import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;
import currency.Currency;
import currency.CurrencyDataLoader;
import currency.CurrencyPair;
import impact.OrderImpact;
import orders.OrderRequest;
import orders.OrderTypeToken;
import preview.PreviewMessage;
import utils.Logger2;
import utils.ResponseCallback;

/**
 * The converter screen's data: the selected account's currencies (to convert from and into), the selected pair with
 * the server's rate, and the two amounts, each computed from the other at that rate; the impact of the conversion is
 * the server's preview of the market order on the pair's forex contract that converts them. Loads, rates and previews
 * are answered on the UI thread; the bound fragment hears of them through its listeners.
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
    private Object m_impactRequest;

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
        // The earlier pair's label, rate and converted amount go until the new pair's rate comes.
        subscribeChart(from, to);
        notifyData(null);
        clearImpact();
        Object request = new Object();
        m_rateRequest = request;
        CurrencyDataLoader.instance.requestRate(from, to, new ResponseCallback() {
            @Override
            public void onSuccess(Object pair) {
                postTask(() -> {
                    if (m_rateRequest != request) {
                        return;
                    }
                    selectedCurrencyPair = (CurrencyPair) pair;
                    subscribeChart(from, to);
                    recompute();
                });
            }

            @Override
            public void onFail(String error) {
                postTask(() -> {
                    if (m_rateRequest == request) {
                        onImpactError(error);
                    }
                });
            }
        });
    }

    public void subscribeChart(Currency from, Currency to) {
    }

    public void onImpactError(String message) {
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

    static int fractionDigits(String code) {
        try {
            return Math.max(0, java.util.Currency.getInstance(code).getDefaultFractionDigits());
        } catch (IllegalArgumentException e) {
            return 2;
        }
    }

    /** A conversion to preview: a pair with its forex contract and an amount. */
    public boolean isImpactEnabled() {
        CurrencyPair pair = selectedCurrencyPair;
        return pair != null && pair.conidEx() != null && m_fromAmount != null && m_fromAmount > 0 && m_toAmount != null;
    }

    /**
     * Asks the server for the preview of the conversion (as the order ticket does, "op"): selling the "from" amount
     * on the pair's contract, or buying the "to" amount. The preview of an earlier conversion that comes late is dropped.
     */
    public void updateImpact() {
        clearImpact();
        if (!isImpactEnabled()) {
            return;
        }
        CurrencyPair pair = selectedCurrencyPair;
        Account account = AppController.getInstance().getSelectedAccount();
        // The amount traded, rounded to its currency's precision.
        Currency traded = pair.sellsFrom() ? pair.from() : pair.to();
        double quantity = BigDecimal.valueOf(pair.sellsFrom() ? m_fromAmount : m_toAmount)
                .setScale(fractionDigits(traded.code()), RoundingMode.HALF_UP).doubleValue();
        OrderRequest order = OrderRequest.create(account != null ? account.getId() : null, pair.conidEx(),
                quantity, null, null, null, OrderTypeToken.MARKET,
                pair.sellsFrom() ? 'S' : 'B', Double.MAX_VALUE, Double.MAX_VALUE, null, null, "DAY", false, null, null, null, false);
        PreviewMessage message = new PreviewMessage();
        order.fillPreview(message);
        Object request = new Object();
        m_impactRequest = request;
        AppController.getInstance().requestOrderPreview(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                if (reply.isError()) {
                    onFail(reply.error());
                    return;
                }
                OrderImpact.OrderPreview preview = new OrderImpact.OrderPreview(reply);
                postTask(() -> {
                    if (m_impactRequest == request) {
                        impactData = preview;
                        onImpactData(preview);
                    }
                });
            }

            @Override
            public void onFail(String reason) {
                postTask(() -> {
                    if (m_impactRequest == request) {
                        onImpactError(reason);
                    }
                });
            }
        });
    }

    public void onImpactData(OrderImpact.OrderPreview preview) {
    }

    public void clearImpact() {
        impactData = null;
        m_impactRequest = null;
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
