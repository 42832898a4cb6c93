package app.orders;

import android.content.Context;
import android.view.View;

import app.orders.editor.OrderEditorContext;

import atws.shared.activity.orders.OrderController;
import atws.shared.activity.orders.OrderEntryHelper;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.activity.orders.CostReportService;

import atws.shared.util.Resettable;

import l8.StringUtils;

import orders.DataHolderType;
import orders.Order;
import orders.OrderCostUtil;
import orders.OrderRulesResponse;

import utils.Logger2;

import java.util.Collections;
import java.util.List;

public abstract class AbstractOrderPanel extends OrderEntryHelper implements Resettable {
    public final View rootView;
    public final OrderEditorContext dataProvider;
    public OrderRulesResponse rulesResponse;
    public List orderItems;

    public Object pendingOrder;

    public AbstractOrderPanel(OrderEditorContext editorContext, ParamEditorHost fragmentView) {
        super(fragmentView);
        this.dataProvider = editorContext;
        this.rootView = fragmentView.getRootView();
        final OrderController handler = getPriceHandler();
        // Only a ParamView controller receives the editor context. The default createController
        // always builds one.
        if (handler instanceof ParamView) {
            ((ParamView)handler).setEditorContext(dataProvider);
        }
    }

    @Override
    public OrderController createController(ParamEditorHost fragmentView) {
        return new ParamView(null, this, fragmentView);
    }

    @Override
    public String getOrderCurrency() {
        // The currency comes from the rules' cost info when it is present and non-empty, otherwise
        // from the base class.
        final OrderCostUtil costInfo = getOrderRules().costInfo();
        final String currency = costInfo != null ? costInfo.getCurrency() : null;
        return StringUtils.isNotEmpty(currency) ? currency : super.getOrderCurrency();
    }

    @Override
    public void applyOrder(Object order) {
        applyOrderToUi((Order) order);
    }

    public abstract void applyOrderToUi(Order order);

    /**
     * Parses a text value. Returns null by default.
     * @param text String view representation
     * @return parsed value
     */
    @Override
    public Object parseValue(String text) {
        return null;
    }

    public Double parseNumber(String priceText, OrderRulesResponse rules) {
        // Blank or whitespace-only text, such as "  ", parses as 0.0 rather than null. Other text
        // goes through the rules' price parsing.
        return StringUtils.isBlank(StringUtils.nullToEmpty(priceText).trim())
               ? Double.valueOf(0D)
               : CostReportService.parsePriceValue(StringUtils.nullToEmpty(priceText), rules);
    }

    /**
     * Formats a value to string. Returns null by default.
     * @param value real data value
     * @return formatted value
     */
    @Override
    public String formatValue(Object value) {
        return null;
    }

    public List getAllowedItems() {
        return Collections.emptyList();
    }

    public void setOrderItems(List items) {
        orderItems = items;
    }

    public void sendValueToWidget(Object value) {
        getPriceHandler().setValue(value);
    }

    /**
     * Enables or disables manual increment/decrement; not supported by this panel.
     * @param incrementEnabled desired increment state for panel.
     */
    public void setIncrementEnabled(boolean incrementEnabled) {
        Logger2.log(getClass().getName() + " doesn't support applyIncrement");
    }

    public void setOrderValue(Object value) {
        final Object pendingOrder = getOrderObject();
        // An equal value leaves the pending order, the dirty flag and the listeners untouched.
        if (!StringUtils.areEqual(value, pendingOrder)) {
            setPendingOrder(value);
            setDirty(true);
            notifyOrderListener(value);
        }
    }

    /**
     * Unlike setOrderValue, this always marks the panel dirty and notifies, even for an unchanged
     * order, then revalidates.
     */
    public final void setOrderAndNotify(Object order) {
        this.pendingOrder = order;
        setDirty(true);
        notifyOrderListener(order);
        refreshState();
    }

    public final void notifyOrderListener(Object order) {
        final OrderParamChangeListener listener = getListener();
        if (listener != null) {
            listener.onParamChanged(this, order);
        }
    }

    public List getOrderItems() {
        return orderItems;
    }

    public OrderEditorContext getDataProvider() {
        return dataProvider;
    }

    @Override
    public Object getOrderObject() {
        return pendingOrder;
    }

    @Override
    public ParamView getPriceHandler() {
        return (ParamView)super.getPriceHandler();
    }
    @Override
    public void setEnabledState(boolean enabled) {
        // A panel with exactly one allowed item stays enabled while allowed, even when asked to
        // disable.
        super.setEnabledState(enabled || getAllowedItems().size() == 1 && isAllowed());
    }

    @Override
    public boolean isVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void resetHandler() {
        OrderController priceHandler = getPriceHandler();
        if (priceHandler != null) {
            priceHandler.reset();
        }
    }

    @Override
    public OrderRulesResponse getOrderRules() {
        // Never returns null. Missing rules become the empty response.
        return (rulesResponse == null) ? OrderRulesResponse.instance() : rulesResponse;
    }

    @Override
    public void setOrderRules(OrderRulesResponse rules) {
        this.rulesResponse = rules;
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Hidden panels use GONE, so they take no layout space. isVisible is true only for
        // VISIBLE.
        rootView.setVisibility( (isVisible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPendingOrder(Object value) {
        this.pendingOrder = value;
        // Every pending-order change revalidates the panel.
        refreshState();
    }

    @Override
    public void refreshState() {
        // The panel is valid when both the editor context and the current value are valid.
        setValid(dataProvider.isValid() && isValueValid(getOrderObject()));
    }

    /** The order data field this panel edits; null for a panel that only shows the order. */
    public DataHolderType getDataType() {
        return null;
    }

    /** The view that takes the focus away from the panel's input (0: none). */
    public int getFocusRequesterId() {
        return 0;
    }

    /** What is wrong with the panel's value; null when nothing is. */
    public String getValidationError() {
        return null;
    }

    /** The panel's views are ready. */
    public void onInit() {
        refreshVisibility();
    }

    /** The ticket edits an order the server knows. */
    public boolean isExistingOrder() {
        return !dataProvider.isNewOrder();
    }

    public boolean isEditMode() {
        return isExistingOrder();
    }

    public boolean isReadOnly() {
        return dataProvider.isReadOnly();
    }

    /** An uneditable panel takes no input. */
    public void setEditable(boolean editable) {
        setEnabledState(editable);
    }

    public Context getUiContext() {
        return rootView.getContext();
    }

    /** The view the value is typed in. */
    public View getEditorView() {
        return getPriceHandler().getInputView();
    }
}
