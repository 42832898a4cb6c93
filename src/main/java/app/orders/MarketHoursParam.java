/*
 * Lets the user choose regular, extended or overnight trading hours for an order and keeps that
 * choice in line with the order's parameters and rules. The choices are the MarketHours values
 * that the MarketHoursFilter accepts, each wrapped in an OrderParamValueHolder. The list is
 * rebuilt when order rules arrive or refreshValues runs, and built lazily by applyOrderToUi if it
 * is still empty. Incoming values pass through findMatchingValue before they are stored, so the
 * stored selection is preferably the list's own item. isValueValid and getValidationError both
 * reject extended hours when loaded order parameters forbid outside-RTH trading.
 */
package app.orders;

import atws.app.R;
import atws.impact.orders.ImpactOrderDataHolder;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.MarketHoursFilter;
import atws.shared.activity.orders.ParamEditor;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.activity.orders.oe2.MarketHours;
import atws.shared.activity.orders.oe2.Oe2EditorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import l8.StringUtils;

import orders.DataHolderType;
import orders.Order;
import orders.OrderParam;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

import utils.ListUtils;
import utils.Logger2;

import resources.StringResources;

public class MarketHoursParam extends AbstractOrderPanel {

    /**
     * Built from the same data holder the superclass receives, so the filter and the panel see the
     * same order state.
     */
    public final MarketHoursFilter dataHelper;

    public MarketHoursParam(ImpactOrderDataHolder dataHolder, ParamEditorHost controller) {
        super(dataHolder, controller);
        dataHelper = new MarketHoursFilter(dataHolder);
    }

    @Override
    public ParamEditor createController(ParamEditorHost controller) {
        return new MarketHoursEditor(Oe2EditorType.MARKET_HOURS, this, controller);
    }

    @Override
    public List getAllowedItems() {
        List parameters = Arrays.asList(MarketHours.values());
        if (!Logger2.isEmpty(parameters)) {
            // Keeps only the enum values that dataHelper accepts; getValidationError and
            // isValueValid check the selection separately.
            return ListUtils.filter(parameters, dataHelper::accept);
        }
        return Collections.emptyList();
    }

    @Override
    public String getValidationError() {
        MarketHours hours = (MarketHours) ((OrderParamValueHolder) getOrderObject()).getValue();
        OrderParam orderParam = getDataProvider().getOrderParameters();
        OrderTypeToken orderType = orderParam != null ? orderParam.orderType() : null;
        // Only extended hours can fail here. While no order parameters are loaded, any choice
        // passes.
        if (hours == MarketHours.EXTENDED && orderParam != null && !orderParam.isOutsideRthAllowed()) {
            return StringResources.getString(R.string.EXTENDED_MARKET_HOURS_NOT_PERMITTED_FOR_ORDER_TYPE_ERROR,  orderType.code(), orderType.displayName());
        }
        return null;
    }

    @Override
    public DataHolderType getDataType() {
        return BaseOrderEntryDataHolder.MARKET_HOURS_DATA;
    }

    @Override
    public String formatValue(Object value) {
        return getDisplayName2((OrderParamValueHolder) value);
    }

    @Override
    public void setOrderItems(List list) {
        super.setOrderItems(list);
        Logger2.log("ImpactOrderParamMarketHours.setData:" + list);
    }

    @Override
    public void applyOrderToUi(Order order) {
        List data = getOrderItems();
        // Items are built on first apply so the selection below has a list to match against. An
        // empty build leaves the stored items untouched.
        if (Logger2.isEmpty(data)) {
            data = buildValueHolders();
            if (!Logger2.isEmpty(data)) {
                setOrderItems(data);
            }
        }
        boolean extendedCode;
        Object extendedObj = order.getOutsideRth();
        // The outside-RTH value may arrive as a Boolean or in another form. Other forms are read
        // through their string form with Boolean.parseBoolean, so anything but a case-insensitive
        // "true" means false.
        if (extendedObj instanceof Boolean) {
            extendedCode = ((Boolean) extendedObj).booleanValue();
        } else {
            extendedCode = Boolean.parseBoolean(StringUtils.asString(extendedObj));
        }
        // The overnight flag wins over the outside-RTH flag. An overnight context with outside-RTH
        // true still selects OVERNIGHT, and only a non-overnight context with the flag set selects
        // EXTENDED.
        MarketHours marketHours = getDataProvider().isOvernight() ? MarketHours.OVERNIGHT : ( extendedCode ? MarketHours.EXTENDED : MarketHours.REGULAR);
        setOrderValue(findMatchingValue(new OrderParamValueHolder(marketHours), getOrderItems()));
    }

    public final List buildValueHolders() {
        List values = new ArrayList();
        for (Object hours : getAllowedItems()) {
            values.add(new OrderParamValueHolder((MarketHours) hours));
        }
        return values;
    }

    @Override
    public int getFocusRequesterId() {
        return R.id.hidden_focus_requester_market_hours;
    }

    public String getDisplayName2(OrderParamValueHolder value) {
        return ((MarketHours) value.getValue()).getDisplayName();
    }

    /**
     * Null is never allowed and regular hours always are. Extended is allowed when no parameters
     * are loaded or when they allow outside-RTH trading. Overnight is blocked for new orders when
     * the rules are not overnight-eligible or the overnight switch is disallowed; in edit mode
     * overnight is always allowed.
     */
    public final boolean isHoursAllowed(MarketHours hours) {
        if (hours == null) {
            return false;
        }
        boolean allowed = true;
        if (hours == MarketHours.EXTENDED) {
            OrderParam parameters = getDataProvider().getOrderParameters();
            if (parameters == null || parameters.isOutsideRthAllowed()) {
                allowed = true;
            } else {
                allowed = false;
            }
        } else if (hours == MarketHours.OVERNIGHT) {
            if (!isEditMode() && (!getOrderRules().isOvernightEligible() || !getDataProvider().allowOvernightTradingSwitch())) {
                allowed = false;
            }
        }
        return allowed;
    }

    public boolean isExtendedSelected() {
        MarketHours hours;
        OrderParamValueHolder value = (OrderParamValueHolder) getOrderObject();
        if (value != null) {
            hours = (MarketHours) value.getValue();
        } else {
            hours = null;
        }
        // A null stored value or a null hours value counts as not extended.
        if (hours == MarketHours.EXTENDED) {
            return true;
        }
        return false;
    }

    public boolean isHoursValueAllowed(OrderParamValueHolder value) {
        MarketHours hours;
        if (value != null) {
            hours = (MarketHours) value.getValue();
        } else {
            hours = null;
        }
        return isHoursAllowed(hours);
    }

    public void applyValue(OrderParamValueHolder value) {
        // The matched item is stored through the superclass setter, because this class's own
        // setPendingOrder routes back into applyValue and calling it here would recurse.
        OrderParamValueHolder matchedValue = findMatchingValue(value, getOrderItems());
        super.setPendingOrder(matchedValue);
        MarketHours matchedValueType = null;
        if (matchedValue != null) {
            matchedValueType = (MarketHours) matchedValue.getValue();
        }
        ParamView handler = getPriceHandler();
        if (handler != null) {
            if (matchedValueType != null) {
                handler.setDisplayText(matchedValueType.getDisplayName());
            } else {
                // matchedValue is null only when the incoming value was null, and then the editor
                // text is cleared.
                handler.setDisplayText("");
            }
        }
    }

    public void refreshValues() {
        setOrderItems(buildValueHolders());
        refreshState();
    }

    /**
     * Uses List.indexOf, so matching relies on the holder's equals. If the value equals an item in
     * data, that stored instance is returned. Otherwise, if its MarketHours is among the allowed
     * values, a fresh holder is returned. Failing both, the input comes back unchanged, and null
     * maps to null.
     */
    public final OrderParamValueHolder findMatchingValue(OrderParamValueHolder value, List data) {
        if (value == null) {
            return null;
        }
        int matchedIndex = -1;
        if (!Logger2.isEmpty(data)) {
            matchedIndex = data.indexOf(value);
        }

        if (matchedIndex >= 0) {
            value = (OrderParamValueHolder) data.get(matchedIndex);
        } else {
            List items = getAllowedItems();
            if (Logger2.isNotEmpty(items)) {
                // The allowed list holds bare MarketHours values, so it is searched with the
                // unwrapped value rather than the holder.
                matchedIndex = items.indexOf(value.getValue());
            }
            if (matchedIndex >= 0) {
                value = new OrderParamValueHolder((MarketHours) items.get(matchedIndex));
            }
        }
        return value;
    }

    @Override
    public void refreshVisibility() {
        OrderParam orderParam = getDataProvider().getOrderParameters();
        boolean extendedAllowed = orderParam != null && orderParam.isOutsideRthAllowed();

        if (isEditMode()) {
            // && binds tighter than ||. In edit mode the panel shows when the order is
            // overnight-eligible and already overnight, or when extended hours are allowed. For
            // new orders, either eligibility is enough.
            setVisible(getOrderRules().isOvernightEligible() && getDataProvider().isOvernight() || extendedAllowed);
        } else {
            setVisible(getOrderRules().isOvernightEligible() || extendedAllowed);
        }
    }

    @Override
    public boolean isValueValid(Object value) {
        return isHoursValueAllowed((OrderParamValueHolder) value);
    }

    @Override
    public void setOrderRules(OrderRulesResponse rules) {
        super.setOrderRules(rules);
        // The list is rebuilt after the superclass stores the new rules, so the rebuild runs
        // against them.
        setOrderItems(buildValueHolders());
    }

    @Override
    public void setPendingOrder(Object value) {
        // External values take the same path as user choices: snapped to a list item, stored, and
        // shown as editor text.
        applyValue((OrderParamValueHolder) value);
    }

}
