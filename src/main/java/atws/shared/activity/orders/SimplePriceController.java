/*
 * Concrete price field bound to the standard price views in the host's price container, adding
 * handling for PriceFormatter's special price, which has its own text form. Stepping down from the
 * lowest step, resetting and clearing the field all lead to the special price. getValue also reads
 * the focused field text back into the stored price.
 */
package atws.shared.activity.orders;

import android.view.View;

import control.PriceFormatter;

import resources.StringResources;

import orders.DataHolderType;
import orders.Order;

import res.ResourceIds2;
import res.StringIds;

import l8.StringUtils;

abstract public class SimplePriceController extends PriceEntryController {

    public static final String emptyPriceMessage = StringResources.getString(StringIds.empty_price_message);

    public SimplePriceController(OrderEntryHost2 host, OrderEntryHelper.OrderParamChangeListener orderParamChangeListener, OrderEntryDataHolder dataHolder) {
        // No field list is passed, and every view id comes from the fixed price resources.
        super(dataHolder, host, null, host.findViewById(ResourceIds2.price_container), ResourceIds2.price_value, ResourceIds2.price_stepper,
                orderParamChangeListener,
                ResourceIds2.price_decrement, ResourceIds2.price_increment, ResourceIds2.price_rules_button, ResourceIds2.price_warning
        );
    }

    @Override
    public Object getPriceFromOrder(Order order) {
        return order.getPrice();
    }

    @Override
    public void showEmptyPriceMessage() {
        getMessageHolder().show(emptyPriceMessage);
    }

    @Override
    public DataHolderType getRuleSet() {
        return BaseOrderEntryDataHolder.PRICE_TYPE;
    }

    @Override
    public String formatValue(Object value) {
        return formatPrice((Double) value);
    }

    @Override
    public boolean resetValue() {
        // A reset goes to the special price rather than to zero as in the parent.
        setValue(PriceFormatter.SPECIAL_PRICE);
        return true;
    }

    @Override
    public void applyRules(boolean up) {
        // Only stepping down is handled here; stepping up always uses the parent's rule-based
        // increment.
        if (!up) {
            Double value = (Double) getRawValue();
            // The special price is the floor, so stepping down from it does nothing.
            if (PriceFormatter.isSpecialPrice(value)) {
                return;
            }
            // For example, with a step of 0.01 a price of 0.01 steps down to the special price
            // instead of to 0.
            if (value == 0 || value == getPriceStep(value)) {
                // Stepping down from zero or from the lowest step goes to the special price
                applyValue(PriceFormatter.SPECIAL_PRICE);
                return;
            }
        }

        super.applyRules(up);
    }

    @Override
    public int getViewId() {
        return ResourceIds2.price_view;
    }

    @Override
    public void refreshView() {
        OrderEntryDataHolder holder = getDataHolder();
        // The parent refresh is not called; enablement depends only on the data holder's
        // price-applicable and read-only flags.
        setEnabled(holder.isPriceApplicable() && !holder.isReadOnly());
    }

    @Override
    public boolean isRuleDialogAllowed() {
        return false;
    }

    @Override
    public void setFieldText(String text) {
        boolean clear = StringUtils.isEmpty(text) || PriceFormatter.isSpecialPriceText(text);
        Double price = (Double) getRawValue();
        // Since isEditable is always true here, empty or special text while the stored price is
        // special leaves the field blank and marked cleared instead of showing the special text.
        if (isEditable() && clear && PriceFormatter.isSpecialPrice(price)) {
            getFieldView().setText("");
            markCleared(true);
        } else {
            super.setFieldText(text);
        }
    }

    @Override
    public Double parseValue(String text) {
        text = OrderEntryHelper.normalizeInput(text);
        if (PriceFormatter.isSpecialPriceText(text)) {
            return PriceFormatter.SPECIAL_PRICE;
        }

        return super.parseValue(text);
    }

    @Override
    public String formatPrice(Double price) {
        if (PriceFormatter.isSpecialPrice(price)) {
            return PriceFormatter.SPECIAL_PRICE_TEXT;
        }
        return super.formatPrice(price);
    }

    @Override
    public Double getValue() {
        View fieldView = getFieldView();
        String text = OrderEntryHelper.normalizeInput(getFieldText());

        // Special text returns the special price without changing the stored value.
        if (PriceFormatter.isSpecialPriceText(text)) {
            return PriceFormatter.SPECIAL_PRICE;
        }

        // While the field is focused, reading the value also writes the parsed field text back as
        // the stored price, so getValue has a side effect.
        if (fieldView.hasFocus()) {
            Double price = (Double) getRawValue();
            if (StringUtils.isEmpty(text)) {
                // Empty text stores Double.MAX_VALUE if the stored price was the empty price, and
                // Double.MIN_VALUE otherwise.
                setPrice(PriceFormatter.isEmptyPrice(price) ? Double.MAX_VALUE : Double.MIN_VALUE);
            } else {
                setPrice(parseValue(text));
            }
        }

        return (Double) getRawValue();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean allowsZero() {
        return true;
    }
}
