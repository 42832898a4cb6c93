package atws.shared.activity.orders;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;

import control.Record;

import messages.InvalidDataException;

import orders.OrderRequest;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import preview.OrderPreview;
import preview.PreviewMessage;

/**
 * What an order entry starts from: its presenter, the receiver of order rules, the order screen,
 * and the order's initial values (contract record, side, price, type...). Setters chain.
 */
public class OrderEntryManager {
    private final OrderSubscriptionLogic m_presenter;
    private final OrderRulesSubscriber m_rulesSubscriber;
    private final OrderListener m_listener;
    private Record m_record;
    private Character m_side;
    private boolean m_manual;
    private String m_text;
    private OrderTypeToken m_orderType;
    private Double m_price;
    private String m_notes;
    private Boolean m_closeOrder;
    private Boolean m_ocaOrder;
    private Boolean m_stagedOrder;
    private String m_symbolKey;
    private String m_accountKey;
    private String m_whatIfConId;
    private Boolean m_exerciseOrder;
    private Boolean m_presetOrder;
    private String m_customerType;
    private boolean m_enabled = true;
    private boolean m_combo;
    private String m_tickerName;
    private Double m_displaySize;
    private String m_message;
    private boolean m_noTransmit;
    private PredefinedAccountData m_predefinedAccountData;
    private OrderEditProvider m_editProvider;

    public OrderEntryManager(OrderSubscriptionLogic presenter, OrderRulesSubscriber rulesSubscriber, OrderListener listener) {
        m_presenter = presenter;
        m_rulesSubscriber = rulesSubscriber;
        m_listener = listener;
    }

    /**
     * An order entry whose screen only provides the order (a headless preview): the provider gets
     * the listener calls it knows; the preview reply reaches it as OrderPreviewData.
     */
    public OrderEntryManager(OrderSubscriptionLogic presenter, OrderRulesSubscriber rulesSubscriber, OrderEditProvider provider) {
        this(presenter, rulesSubscriber, provider instanceof OrderListener ? (OrderListener) provider : new ProviderListener(provider));
        m_editProvider = provider;
    }

    /** The screen's order callbacks; null when the entry was made with a listener. */
    public OrderEditProvider getEditProvider() {
        return m_editProvider;
    }

    public OrderSubscriptionLogic presenter() {
        return m_presenter;
    }

    /**
     * The presenter the order's progress is shown through (same as presenter()).
     */
    public OrderView view() {
        return m_presenter;
    }

    /**
     * The order screen's subscription logic (the presenter).
     */
    public OrderSubscriptionLogic subscriptionLogic() {
        return m_presenter;
    }

    public OrderRulesSubscriber rulesSubscriber() {
        return m_rulesSubscriber;
    }

    public BaseSubscription.SubscriptionKey subscriptionKey() {
        return m_presenter != null ? m_presenter.key() : null;
    }

    /**
     * The regular order screen's start values: whether the order can be sent (enabled), a combo,
     * the ticker shown, the display size, a message to show, no transmit (stage only), and the
     * account data the screen was opened with.
     */
    public OrderEntryManager enabled(boolean enabled) {
        m_enabled = enabled;
        return this;
    }

    public OrderEntryManager combo(boolean combo) {
        m_combo = combo;
        return this;
    }

    public OrderEntryManager tickerName(String tickerName) {
        m_tickerName = tickerName;
        return this;
    }

    public OrderEntryManager displaySize(Double displaySize) {
        m_displaySize = displaySize;
        return this;
    }

    public OrderEntryManager message(String message) {
        m_message = message;
        return this;
    }

    public OrderEntryManager noTransmit(boolean noTransmit) {
        m_noTransmit = noTransmit;
        return this;
    }

    public OrderEntryManager predefinedAccountData(PredefinedAccountData data) {
        m_predefinedAccountData = data;
        return this;
    }

    public OrderEntryManager setRecord(Record record) {
        m_record = record;
        return this;
    }

    public Record record() {
        return m_record;
    }

    public OrderEntryManager setSide(char side) {
        m_side = side;
        return this;
    }

    /**
     * The side ('B' buy, 'S' sell); null when not given.
     */
    public Character getSide() {
        return m_side;
    }

    public OrderEntryManager setManual(boolean manual) {
        m_manual = manual;
        return this;
    }

    public boolean manual() {
        return m_manual;
    }

    public OrderEntryManager setText(String text) {
        m_text = text;
        return this;
    }

    public String text() {
        return m_text;
    }

    public OrderEntryManager setOrderType(OrderTypeToken orderType) {
        m_orderType = orderType;
        return this;
    }

    public OrderTypeToken orderTypeToken() {
        return m_orderType;
    }

    public OrderEntryManager setPrice(Double price) {
        m_price = price;
        return this;
    }

    public Double price() {
        return m_price;
    }

    public OrderEntryManager setNotes(String notes) {
        m_notes = notes;
        return this;
    }

    public String notes() {
        return m_notes;
    }

    public OrderListener listener() {
        return m_listener;
    }

    public Boolean closeOrder() {
        return m_closeOrder;
    }

    public Boolean ocaOrder() {
        return m_ocaOrder;
    }

    public Boolean stagedOrder() {
        return m_stagedOrder;
    }

    public String symbolKey() {
        return m_symbolKey;
    }

    public OrderEntryManager setAccountKey(String accountKey) {
        m_accountKey = accountKey;
        return this;
    }

    public String accountKey() {
        return m_accountKey;
    }

    public String whatIfConId() {
        return m_whatIfConId;
    }

    /**
     * Whether the order exercises an option; null when not given.
     */
    public Boolean exerciseOrder() {
        return m_exerciseOrder;
    }

    /**
     * Whether the order comes from a preset; null when not given.
     */
    public Boolean presetOrder() {
        return m_presetOrder;
    }

    /**
     * The customer type the entry was opened for (e.g. "MobileOptionRoll"), or null.
     */
    public String customerType() {
        return m_customerType;
    }

    /**
     * The security type code of the order's contract, or null without a record.
     */
    public String getSecurityType() {
        return m_record != null ? m_record.secType() : null;
    }

    /**
     * The market data availability of the order's contract, or null without a record.
     */
    public String getMarketDataType() {
        return m_record != null ? m_record.marketDataAvailability() : null;
    }

    /**
     * The key (conid) of the underlying of the order's contract, or null when it has none.
     */
    public String getRecordKey() {
        return m_record != null ? m_record.underlyingConid() : null;
    }

    /**
     * Whether the order's contract has a listed underlying; null while the record or its
     * security type is unknown.
     */
    public Boolean isUnderlyingListing() {
        if (m_record == null || m_record.secType() == null) {
            return null;
        }
        String underlying = m_record.underlyingConid();
        return Boolean.valueOf(underlying != null && !underlying.isEmpty());
    }

    /** The listener of an order entry whose screen is only an OrderEditProvider. */
    static final class ProviderListener implements OrderListener {
        private final OrderEditProvider m_provider;

        ProviderListener(OrderEditProvider provider) {
            m_provider = provider;
        }

        @Override public Activity getActivity() { return m_provider.getActivity(); }
        @Override public String localOrderId() { return null; }
        @Override public boolean isOCASecondaryOrder() { return false; }
        @Override public void onOrderPreviewData(PreviewMessage.OrderPreview preview) {
            m_provider.onOrderPreviewData(new OrderPreview.OrderPreviewData(preview));
        }
        @Override public void onOrderPreviewData(OrderPreview.OrderPreviewData data) { m_provider.onOrderPreviewData(data); }
        @Override public void onOrderSubmitted(Activity activity, Long orderId, String orderTag) {
            m_provider.onOrderSubmitted(activity, orderId, orderTag);
        }
        @Override public void processIbalgoConfig() { }
        @Override public void processIbalgoParameters() { }
        @Override public void processOrderRules(OrderRulesResponse rules, char orderSide) { m_provider.processOrderRules(rules, orderSide); }
        @Override public OrderRequest createOrderRequest(boolean preview, boolean checkParamsAfterPreview) throws InvalidDataException {
            return m_provider.createOrderRequest(preview, checkParamsAfterPreview);
        }
        @Override public void refreshOrder() { m_provider.refreshOrder(); }
        @Override public void orderRequestFailed(String errorText) { m_provider.orderRequestFailed(errorText); }
    }
}
