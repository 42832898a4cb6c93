/*
 * Base for order-entry price fields. It parses typed text, formats prices, steps them up and down
 * and opens the price rules dialog, all against the OrderRulesResponse most recently given to
 * setRulesResponse. Until rules arrive, getPriceRules is null, typed values are rejected and no
 * dialog opens. Empty and special prices are marker values from PriceFormatter; where a real
 * number is needed, such as for stepping or for the dialog's midpoint, they are replaced by the
 * side price from the host's record. Subclasses tune the behaviour through isAutoFilled,
 * isEditable, allowsZero, hasRuleUpdates and usesRecordSnapshot.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import atws.shared.ui.component.PriceRuleHelper;
import atws.shared.util.BaseUIUtil;

import control.FormattedNumber;
import control.PriceFormatter;

import java.util.ArrayList;

import orders.OrderRulesResponse;

import pricedialog.PriceRulesDialog;

import l8.StringUtils;

import utils.Logger2;

public abstract class PriceEntryController extends PriceEntryBase {

    public final OrderEntryHost2 host;
    /**
     * Null until setRulesResponse is called, and replaced as a whole on each call.
     */
    public OrderRulesResponse rules;

    public PriceEntryController(OrderEntryDataHolder dataHolder, OrderEntryHost2 host, ArrayList fields, View container, int valueFieldId,
            int stepperFieldId, OrderEntryHelper.OrderParamChangeListener orderParamChangeListener, int decStepperId,
            int incStepperId, int rulesBtnId, int warningId, int warningLabelId, int warningTxtId) {
        this(dataHolder, host, fields, container, valueFieldId, stepperFieldId, orderParamChangeListener, decStepperId, incStepperId,
                rulesBtnId, warningId
        );

        // The label text is set only when the view found is a TextView; a missing view is skipped.
        View warnLabel = container.findViewById(warningLabelId);
        if (warnLabel instanceof TextView) {
            ((TextView) warnLabel).setText(warningTxtId);
        }
    }

    public PriceEntryController(OrderEntryDataHolder dataHolder, OrderEntryHost2 host, ArrayList fields, View parent,
            int valueFieldId, int stepperFieldId, OrderEntryHelper.OrderParamChangeListener orderParamChangeListener, int decStepperId, int incStepperId,
            int rulesBtnId, int warningId) {
        super(dataHolder, host.getActivity(), fields, parent, valueFieldId, stepperFieldId, decStepperId, incStepperId, rulesBtnId, warningId,
                orderParamChangeListener
        );

        this.host = host;
    }

    public Double parsePrice(String text) {
        return CostReportService.parsePriceValue(text, rules);
    }

    public PriceFormatter getPriceRules() {
        return rules != null ? rules.priceFormatter() : null;
    }

    public void setValueFromObject(Object value) {
        // Values that are not Doubles are parsed from their string form; null becomes "" and so
        // parses to the empty price.
        setValue(value instanceof Double ? (Double) value : parseValue(value != null ? value.toString() : ""));
    }

    /**
     * Whether the field's input rules are refreshed when new order rules arrive.
     *
     * @return boolean
     */
    public boolean hasRuleUpdates() {
        return true;
    }

    @Override
    public String formatValue(Object value) {
        return formatPrice((Double) value);
    }

    @Override
    public boolean resetValue() {
        setValue(0.0);
        return true;
    }

    @Override
    public void applyRules(boolean up) {
        Double newVal = getValue();
        // A null value steps from zero, while the empty and special markers step from the default
        // side price, because those markers are not real prices to add a step to.
        if (newVal == null) {
            newVal = 0.0;
        } else if (PriceFormatter.isEmptyPrice(newVal) || PriceFormatter.isSpecialPrice(newVal)) {
            newVal = getDefaultPrice();
        }

        // The step is taken from the starting price, so its size can vary with the price level.
        final double priceStep = getPriceStep(newVal);
        final double price = newVal;

        FormattedNumber newPrice = up
                ? PriceRuleHelper.increment(price, getPriceRules(), priceStep)
                : PriceRuleHelper.decrement(price, getPriceRules(), priceStep);

        applyValue(newPrice.value());
    }

    @Override
    public void applyTypedValue(String newValStr) {
        final PriceFormatter priceFormat = getPriceRules();
        final Double oldVal = (Double) getRawValue();

        // Typed text is accepted only if PriceRuleHelper parses it under the current rules;
        // otherwise the field text reverts to the previous price, or to blank if that price was
        // empty or invalid.
        if (priceFormat != null) {
            final FormattedNumber newVal = PriceRuleHelper.parse(BaseUIUtil.normalizeText(newValStr),
                    allowsZero(), isAutoFilled(), isEditable(), priceFormat
            );

            if (newVal != null) {
                applyValue(newVal.value());
            } else {
                setFieldText(!isEmptyOrInvalid(oldVal) ? formatPrice(oldVal) : "");
            }
        } else {
            setFieldText(!isEmptyOrInvalid(oldVal) ? formatPrice(oldVal) : "");
            Logger2.warning("Price rules are not defined. Cannot apply value.");
        }
    }

    @Override
    public String formatDisplay(Object value) {
        return formatPriceOrEmpty((Double) value);
    }

    @Override
    public boolean isInvalidValue(Object value) {
        return isEmptyOrInvalid((Double) value);
    }

    @Override
    public void setRulesResponse(OrderRulesResponse rulesResponse) {
        this.rules = rulesResponse;
        // Input rules are pushed to the field view only when the view exists and the subclass opts
        // in; the rules are stored either way.
        if (getFieldView() != null && hasRuleUpdates()) {
            BaseUIUtil.applyPriceRules(getFieldView(), getPriceRules());
        }
    }

    @Override
    public void showRulesDialog(Activity ctx, View anchor) {
        Double currentPrice = Logger2.valueOrDefault(getValue(), 0.0);
        boolean hadInput = true;
        // Zero, special and empty prices are replaced by the default price, and hadInput false
        // tells the dialog that this midpoint did not come from the user.
        if (currentPrice.doubleValue() == 0.0 || PriceFormatter.isSpecialPrice(currentPrice) || PriceFormatter.isEmptyPrice(currentPrice)) {
            currentPrice = getDefaultPrice();
            hadInput = false;
        }

        final PriceFormatter rules = getPriceRules();
        // With no rules yet, no dialog is shown.
        if (rules != null) {
            final FormattedNumber midPrice = rules.toPriceNumber(currentPrice);
            final FormattedNumber stepPrice = rules.toStepNumber(getPriceStep(currentPrice));

            Dialog dialog = createRulesDialog(ctx, anchor, rules, midPrice, stepPrice, hadInput);
            showDialog(dialog);
        }
    }

    public Dialog createRulesDialog(Activity ctx, View anchor, PriceFormatter rules, FormattedNumber midPrice, FormattedNumber stepPrice,
            boolean hadInput) {
        // The record snapshot is passed only by subclasses that opt in through usesRecordSnapshot;
        // otherwise the dialog gets null.
        return new PriceRulesDialog(
                ctx, rules,
                midPrice,
                stepPrice,
                getRuleDialogFields(),
                this,
                usesRecordSnapshot() ? host.getRecordOrSnapshot() : null,
                host.contentView(),
                anchor,
                isEditable(),
                getDataHolder(),
                hadInput
        );
    }

    public FormattedNumber getRuleDialogFields() {
        return null;
    }

    public boolean usesRecordSnapshot() {
        return false;
    }

    public String formatPriceOrEmpty(Double val) {
        // Empty prices display as blank text; every other value uses the inherited display format.
        return PriceFormatter.isEmptyPrice(val) ? "" : super.formatDisplay(val);
    }

    public Double getDefaultPrice() {
        // The default price is resolved from the host's record or snapshot for the host's order
        // side and the field's price context.
        return CostReportService.resolveSidePrice(host.getRecordOrSnapshot(), host.side(), getPriceContext());
    }

    @Override
    public Double parseValue(String text) {
        // Starts as the empty price, so both blank input and a NumberFormatException return it
        // instead of throwing.
        Double result = PriceFormatter.EMPTY_PRICE;

        text = OrderEntryHelper.normalizeInput(text);
        if (StringUtils.isEmpty(text)) {
            return result;
        }

        try {
            result = parsePrice(text);
        } catch (NumberFormatException ignored) {
        }

        return result;
    }

    @Override
    public Double getValue() {
        // Empty text on an auto-filled field reads as the empty price
        if (StringUtils.isEmpty(OrderEntryHelper.normalizeInput(BaseUIUtil.normalizeText(getFieldText()))) &&
                isAutoFilled()
        ) {
            return PriceFormatter.EMPTY_PRICE;

        } else {
            return (Double) super.getValue();
        }
    }

    public double getPriceStep(Double price) {
        return CostReportService.normalizePrice(price, getPriceContext());
    }

    public String formatPrice(Double price) {
        return CostReportService.formatPriceOrEmpty(price, getPriceRules(), isAutoFilled());
    }

    public boolean isAutoFilled() {
        return false;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean allowsZero() {
        return true;
    }

    public boolean isEmptyOrInvalid(Double val) {
        // Parsed as not valid, or zero when zero is not allowed; a zero value is rejected on top
        // of the validity check only when allowsZero returns false.
        return !Logger2.isValid(val) || Logger2.isZero(val) && !allowsZero();
    }
}
