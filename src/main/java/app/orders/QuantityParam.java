/*
 * Edits an order's quantity as a Double inside an OrderParamValueHolder, either as a unit count
 * or, in amount mode, as a cash amount. Order rules supply the display currency, the step
 * increment and the keyboard input type. applyOrderToUi loads the quantity and the amount mode
 * from the order, or from the crypto display rule when one exists. Plus and minus presses go
 * through setIncrementEnabled, which reconfigures the shared QuantityStepper from the current
 * value and rules before rounding and stepping. applyAmountMode converts the value with the limit
 * price when the mode flips. formatQuantity produces the shown text with crypto, rule-based or
 * plain formatting.
 */
package app.orders;

import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.Range;
import android.widget.EditText;

import atws.app.R;
import atws.shared.activity.orders.BaseOrderEntryDataHolder;
import atws.shared.activity.orders.CryptoDisplayRule;
import atws.shared.activity.orders.OrderParamValueHolder;
import atws.shared.activity.orders.CostReportService;
import atws.shared.activity.orders.ParamEditor;
import atws.shared.activity.orders.ParamEditorHost;
import atws.shared.activity.orders.oe2.Oe2EditorType;
import atws.shared.orders.OrderStatus;
import atws.shared.ui.component.NumberStepper;
import atws.shared.ui.component.RoundingUtils;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SecurityType;

import app.orders.editor.OrderEditorContext;

import control.ContractRecord;
import control.TransactionType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UnknownFormatConversionException;

import l8.StringUtils;

import orders.DataHolderType;
import orders.Order;
import orders.OrderRulesResponse;

import utils.NumberUtils;
import utils.Logger2;
import utils.TextUtils2;

import resources.StringResources;

public class QuantityParam extends AbstractOrderPanel {
    /**
     * Starts at 0.01 until updateIncrement replaces it with a whole number taken from the rules,
     * or the 500 or 100 defaults.
     */
    public Double increment = 0.01;
    public static final Double ZERO = 0.0;
    /**
     * Used only for parsing typed input. FLOOR rounding and no grouping are set in the
     * constructor.
     */
    public final DecimalFormat quantityFormat = NumberUtils.createDecimalFormat();
    public String amountLabel;
    public String unitLabel;
    /**
     * Set from the rules' currency in setOrderRules and passed to the rule-based quantity
     * formatter.
     */
    public String displayCurrency;
    /**
     * A single instance that updateStepper reconfigures before each use. getStepper hands out
     * copies so callers cannot change this one.
     */
    public final RoundingUtils stepper;

    public QuantityParam(OrderEditorContext context, ParamEditorHost controller) {
        super(context, controller);
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
        quantityFormat.setMinimumIntegerDigits(1);
        quantityFormat.setMinimumFractionDigits(2);
        quantityFormat.setGroupingUsed(false);
        stepper = new QuantityStepper(ZERO, 0.01, context);
    }

    /**
     * Always true in amount mode. Otherwise true when the minimum quantity is null, zero, or below
     * the current increment. For example, a minimum of 1 with increment 100 gives true, and a
     * minimum of 200 gives false.
     */
    private boolean isSmallQuantity() {
        if (getDataProvider().isMarketOrder()) {
            return true;
        }
        Integer minQuantity = getOrderRules().getMinQuantity();
        double currentIncrement = increment != null ? increment : 0;
        return Logger2.isNullOrZero(minQuantity) || minQuantity < currentIncrement;
    }

    /**
     * Fractional support is whatever CostReportService.canSubmitOrder reports for these rules,
     * account, order parameters and security type.
     */
    private boolean supportsFractionalShares() {
        OrderEditorContext context = getDataProvider();
        return CostReportService.canSubmitOrder(getOrderRules(), context.getAccount(), context.getOrderParameters(), context.getPriceRules());
    }

    @Override
    public ParamEditor createController(ParamEditorHost controller) {
        return new QtyModeEditor(Oe2EditorType.QUANTITY, this, controller);
    }

    @Override
    public void setIncrementEnabled(boolean increase) {
        Double tickValue = (Double) ((OrderParamValueHolder) getOrderObject()).getValue();
        // A missing value is treated as zero, so the first press steps from 0.
        if (tickValue == null) {
            tickValue = ZERO;
        }
        Double tick = increment;
        // The stepper is refreshed before checking for custom steps so the check reflects the
        // current mode, value and rules.
        updateStepper();
        if (stepper.hasCustomSteps()) {
            stepper.withValue(tickValue).withIncrement(tick);
            stepper.prepare();
            // With custom steps the stepper picks the step size for this value and direction,
            // replacing the flat increment.
            tick = stepper.nextIncrement(tickValue, increase);
        }
        // The value is first rounded to the chosen step in the press direction, then moved by one
        // step.
        tickValue = CostReportService.roundToIncrement(tickValue, tick, increase);
        double newValue;
        if (increase) {
            newValue = NumberStepper.stepUp(tickValue, tick, false, false);
        } else {
            newValue = NumberStepper.stepDown(tickValue, tick, false, true);
        }
        applyValue(new OrderParamValueHolder(newValue));
        // Screen readers hear the new value together with the label for the current mode.
        getPriceHandler().getInputView().announceForAccessibility(StringResources.getString(R.string.ACCESSIBILITY_VALUE_UPDATED, buildQuantityLabel(getDataProvider().isMarketOrder()), newValue));
    }

    @Override
    public DataHolderType getDataType() {
        return BaseOrderEntryDataHolder.QUANTITY;
    }

    @Override
    public String formatValue(Object value) {
        return formatDisplayValue((OrderParamValueHolder) value);
    }

    @Override
    public void applyOrderToUi(Order order) {
        Object qty = order.getQuantity();
        // A non-Double quantity goes through parseValue, so a missing or unparsable value becomes
        // 0.
        if (qty instanceof Double) {
            setOrderValue(new OrderParamValueHolder((Double) qty));
        } else {
            setOrderValue(parseValue(StringUtils.asString(qty)));
        }
        // The field is editable for new orders, for orders without an id, or for orders whose
        // status is not pre-submitted.
        setEditable(!isExistingOrder() || order.orderId() == null || !OrderStatus.isPreSubmitted(order.getStatus() != null ? order.getStatus().toString() : null));

        Boolean amountMode = order.getAmountMode();
        OrderEditorContext context = getDataProvider();
        CryptoDisplayRule displayRule = context.getDisplayRule();
        // A crypto display rule overrides the order's own amount-mode flag.
        if (displayRule != null) {
            amountMode = displayRule.isAmountMode();
        }
        if (amountMode != null) {
            context.setAmountMode(amountMode);
            // Resending the stored value lets the widget redraw it under the new mode. A null
            // amount mode leaves the context and the widget as they were.
            if (getOrderObject() != null) {
                sendValueToWidget((OrderParamValueHolder) getOrderObject());
            }
        }
    }

    @Override
    public int getFocusRequesterId() {
        return R.id.hidden_focus_requester_qty;
    }

    /**
     * Label, increment and editor mode are updated before the value is converted. For example, an
     * amount of 1050 at limit 10 becomes 105 units; with increment 100 it rounds to 100. Going the
     * other way, 3 units at 25.5 become 76.5; with cash increment 10 that gives round(7.65)*10 =
     * 80. The final Math.round always leaves a whole number.
     */
    public void applyAmountMode(boolean isAmountMode) {
        updateLabel(isAmountMode);
        updateIncrement();
        getPriceHandler().setAmountMode(isAmountMode);
        OrderParamValueHolder quantityHolder = (OrderParamValueHolder) getOrderObject();
        // A missing value, or one equal to Double.MAX_VALUE, skips the conversion entirely.
        if (StringUtils.isNull(quantityHolder) || quantityHolder.getValue() == null || ((Double) quantityHolder.getValue()) == Double.MAX_VALUE) {
            return;
        }
        Double oldValue = (Double) quantityHolder.getValue();
        Double price = getDataProvider().getLimitPrice();
        if (Logger2.isNullOrZeroValue(price)) {
            // Without a usable limit price the factor is 1, so the number is kept and only
            // re-rounded.
            price = 1.0;
        }
        double newValue = oldValue;
        Double stepSize;
        if (!isAmountMode) {
            boolean fraction = supportsFractionalShares();
            newValue = newValue / price;
            if (!fraction) {
                newValue = Math.floor(newValue);
            }
            stepSize = increment;
        } else {
            OrderRulesResponse rules = getOrderRules();
            Double integerIncrement = rules != null ? rules.cashIncrement() : null;
            newValue = newValue * price;
            stepSize = integerIncrement != null ? Double.valueOf(integerIncrement.intValue()) : null;
        }
        if (stepSize != null) {
            // Values at or below one step are not snapped, and snapped values never fall below one
            // step.
            if (newValue > stepSize) {
                double nearestIncrement = (Math.round(newValue / stepSize) * stepSize);
                nearestIncrement = Math.max(nearestIncrement, stepSize);
                newValue = nearestIncrement;
            }
        }
        setOrderValue(new OrderParamValueHolder((double) Math.round(newValue)));
        updateInputType();
    }

    /**
     * The copy keeps the context reference, so it still follows the editor's current mode.
     */
    public RoundingUtils getStepper() {
        updateStepper();
        return stepper.copy();
    }

    /**
     * Crypto quantities are never editable here. Others are editable in amount mode or when the
     * record supports fractions.
     */
    public boolean isQuantityEditable() {
        OrderEditorContext context = getDataProvider();
        SecurityType priceRules = context.getPriceRules();
        return !SecurityType.isCryptoType(priceRules) && (context.isMarketOrder() || isRecordSupportsFraction());
    }

    /**
     * Zero digits whenever auto refresh is off. Otherwise the rules' fractional digits, with 0 as
     * the default.
     */
    public int getDecimalDigits() {
        return !getDataProvider().isAutoRefresh() ? 0 : Logger2.intValue(getOrderRules().fractionalDigits(), 0);
    }

    public BaseOrderEntryDataHolder.ControlType getControlType() {
        return BaseOrderEntryDataHolder.ControlType.QUANTITY;
    }

    public String formatQuantity(Double quantity, boolean failSafe) {
        try {
            if (quantity == null) {
                return "";
            }
            OrderEditorContext dataProvider = getDataProvider();
            SecurityType priceRules = dataProvider.getPriceRules();
            if (SecurityType.isCryptoType(priceRules)) {
                return OrderRulesResponse.formatCryptoQuantity(quantity, failSafe, dataProvider.getPriceRules(), dataProvider.side(), OrderRulesResponse.QuantityDisplayMode.QUANTITY, dataProvider.record().getDisplayFormat(), "");
            }
            OrderRulesResponse rules = getOrderRules();
            // This checks the stored value, not the quantity argument, so a valid stored value
            // selects rule-based formatting for any quantity passed in.
            if (hasValidRules()) {
                return OrderRulesResponse.formatQuantity(quantity, failSafe, displayCurrency, dataProvider.getPriceRules(), rules.currency(), dataProvider.isMarketOrder(), dataProvider.side(), true, rules.sizeFormat());
            }
            return OrderRulesResponse.formatPlainQuantity(quantity);
        } catch (UnknownFormatConversionException e) {
            return quantity.toString();
        }
    }

    public final CharSequence buildQuantityLabel(boolean dollarMode) {
        SecurityType priceRules = getDataProvider().getPriceRules();
        // Crypto, option and bag types always get the plain quantity label, whatever the mode.
        if (SecurityType.isCryptoType(priceRules) || SecurityType.isOption(priceRules) || SecurityType.isBagType(priceRules)) {
            return StringResources.getString(R.string.QUANTITY);
        }
        return dollarMode ? buildDollarQuantityText() : buildDefaultLabel();
    }

    @Override
    public OrderParamValueHolder parseValue(String value) {
        Double newValue = ZERO;
        try {
            // Null becomes an empty string, and the input is trimmed and has its digits normalized
            // before DecimalFormat parses it.
            newValue = quantityFormat.parse(TextUtils2.normalizeDigits(BaseUIUtil.normalizeNumber(StringUtils.nullToEmpty(value).trim()))).doubleValue();
        } catch (NumberFormatException | ParseException e) {
            // unparsable input keeps the zero default
        }
        return new OrderParamValueHolder(newValue);
    }

    public final CharSequence buildDefaultLabel() {
        CharSequence text = StringResources.getString(R.string.QUANTITY);
        if (((QtyModeEditor) getPriceHandler()).canToggleQtyMode()) {
            SpannableString spannable = new SpannableString(text);
            // The whole label gets the accent color only when the editor can toggle the quantity
            // mode.
            spannable.setSpan(new ForegroundColorSpan(BaseUIUtil.getAccentColor(getUiContext())), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = spannable;
        }
        return text;
    }

    @Override
    public boolean isValueValid(Object value) {
        return isValidQuantity((OrderParamValueHolder) value);
    }

    public String formatDisplayValue(OrderParamValueHolder value) {
        // A null holder or null value is formatted as 0.
        double quantity = (value != null ? Logger2.toDouble((Double) value.getValue(), 0.0) : 0.0);
        return OrderRulesResponse.formatSize(quantity, getDataProvider().getPriceRules(), getDataProvider().side(), getOrderRules().sizeFormat());
    }

    public boolean isRecordSupportsFraction() {
        OrderEditorContext dataProvider = getDataProvider();
        final ContractRecord contractRecord = dataProvider.getRecordOrSnapshot();
        // Without a record or snapshot, a null security type is passed to the cash-quantity check.
        SecurityType security = contractRecord != null ? SecurityType.fromCode(contractRecord.getSecTypeCode()) : null;
        return CostReportService.isCashQuantityModeAllowed(dataProvider.getOrderParameters(), getOrderRules(), dataProvider.getAccount(), security, false);
    }

    /**
     * False when no value is stored. Otherwise the superclass check must pass, and with rules
     * loaded the quantity must also break none of the order-type, quantity-limit and account-limit
     * rules.
     */
    public final boolean hasValidRules() {
        OrderParamValueHolder field = (OrderParamValueHolder) getOrderObject();
        if (field == null) {
            return false;
        }
        Double quantity = (Double) field.getValue();
        boolean valid = super.isValueValid(field);
        OrderRulesResponse rules = getOrderRules();
        if (valid && rules != null) {
            valid = !rules.violatesOrderType(getDataProvider().getOrderParameters(), quantity)
                    && !rules.exceedsQuantityLimit(quantity)
                    && !rules.violatesAccountLimit(getDataProvider().getAccount(), quantity, getDataProvider().getPriceRules());
        }
        return valid;
    }

    public boolean isValidQuantity(OrderParamValueHolder quantity) {
        Double doubleQty = quantity != null ? (Double) quantity.getValue() : null;
        return CostReportService.isFiniteValue(doubleQty);
    }

    public String getAmountLabel() {
        return amountLabel;
    }

    public void setAmountLabel(String label) {
        amountLabel = label;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public void setUnitLabel(String label) {
        unitLabel = label;
    }

    @Override
    public void setOrderRules(OrderRulesResponse rules) {
        super.setOrderRules(rules);
        // rules must be non-null. It is stored first because updateIncrement and updateInputType
        // read it back through getOrderRules.
        displayCurrency = rules.currency();
        updateIncrement();
        updateInputType();
    }

    @Override
    public void onInit() {
        super.onInit();
        updateLabel(getDataProvider().isMarketOrder());
    }

    public void updateInputType() {
        EditText quantityEditText = (EditText) getEditorView();
        OrderEditorContext dataProvider = getDataProvider();
        SecurityType secType = dataProvider.record() != null ? SecurityType.fromCode(dataProvider.record().getSecTypeCode()) : SecurityType.UNKNOWN;
        Double value = getOrderObject() != null ? (Double) ((OrderParamValueHolder) getOrderObject()).getValue() : null;
        // A decimal keyboard is used when CostReportService.isFOrSCode accepts the side and
        // security type, when fractional entry is on, or when the current value already has a
        // fraction, so an existing fraction can still be edited.
        if (CostReportService.isFOrSCode(dataProvider.side(), secType) || isFractionalEntry() || RoundingUtils.hasFraction(value)) {
            quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public void updateLabel(boolean amountMode) {
        CharSequence text;
        SecurityType priceRules = getDataProvider().getPriceRules();
        // For fund types the argument is ignored, and the transaction type's amount basis picks
        // the label.
        if (SecurityType.isFundType(priceRules)) {
            TransactionType transactionType = TransactionType.fromCode(getDataProvider().side());
            text = transactionType.isAmountBased() ? buildDollarQuantityText() : buildDefaultLabel();
        } else {
            text = buildQuantityLabel(amountMode);
        }
        getPriceHandler().getLabelView().setLabel(text);
    }

    public final CharSequence buildDollarQuantityText() {
        String priceCurrency = getOrderRules().currency();
        if (StringUtils.isNotEmpty(priceCurrency)) {
            String targetStr = StringResources.getString(R.string.QTY_CURRENCY, priceCurrency);
            CharSequence text = targetStr;
            if (((QtyModeEditor) getPriceHandler()).canToggleQtyMode()) {
                // Only the currency part is tinted, found by searching the formatted label for the
                // currency string.
                int currencyStartIdx = targetStr.indexOf(priceCurrency);
                SpannableString spannable = new SpannableString(text);
                spannable.setSpan(new ForegroundColorSpan(BaseUIUtil.getAccentColor(getUiContext())), currencyStartIdx, currencyStartIdx + priceCurrency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = spannable;
            }
            return text;
        } else {
            return StringResources.getString(R.string.QTY_);
        }
    }

    /**
     * In share mode the step is the integer part of the rules' size increment. In amount mode it
     * is the integer part of the cash increment for crypto and 500 otherwise. Null or zero becomes
     * 100. For example, a size increment of 0.5 truncates to 0 and so ends up as 100.
     */
    public final void updateIncrement() {
        OrderRulesResponse rules = getOrderRules();
        boolean amountMode = getDataProvider().isMarketOrder();
        Integer defaultValue = SecurityType.isCryptoType(getDataProvider().getPriceRules()) ? (rules.cashIncrement() != null ? Integer.valueOf(rules.cashIncrement().intValue()) : null) : Integer.valueOf(500);
        Integer value = !amountMode ? Integer.valueOf(rules.sizeIncrement().intValue()) : defaultValue;
        if (Logger2.isNullOrZero(value)) {
            value = 100;
        }
        Logger2.log(String.format("ImpactOrderParamQty.setupIncrement: %s-> increment=%s", amountMode ? "Dollar QTY " : "Shares QTY", value));
        increment = value.doubleValue();
    }

    public final void updateEnabledState() {
        // Enabled requires valid rules, plus either share mode or a record that supports
        // fractions.
        setEnabledState((!getDataProvider().isMarketOrder() || isRecordSupportsFraction())
                && hasValidRules());
    }

    public boolean isFractionalEntry() {
        // Needs fractional support, plus either a crypto security or share mode.
        return supportsFractionalShares() && (SecurityType.isCryptoType(getDataProvider().getPriceRules()) || !getDataProvider().isMarketOrder());
    }

    @Override
    public void setPendingOrder(Object value) {
        applyValue((OrderParamValueHolder) value);
    }

    public final void updateStepper() {
        // The local increment only caps the step size: 1000 in non-crypto amount mode, otherwise
        // the field's increment. The base increment is always the field.
        double increment = SecurityType.isCryptoType(getDataProvider().getPriceRules()) ? this.increment :
                (getDataProvider().isMarketOrder() ? 1000 : this.increment);
        // A value holder must already be stored, because its value is read without a null check.
        stepper.withValue((Double) ((OrderParamValueHolder) getOrderObject()).getValue())
                .withIncrement(this.increment)
                .withMaxIncrement(increment)
                .withSmallQuantity(isSmallQuantity())
                .withDecimalDigits(getDecimalDigits())
                .withMinQuantity(getOrderRules().getMinQuantity());
    }

    @Override
    public void refreshState() {
        super.refreshState();
        updateEnabledState();
    }

    public String getFormattedValue() {
        OrderRulesResponse orderRules = getOrderRules();
        OrderParamValueHolder quantityHolder = (OrderParamValueHolder) getOrderObject();
        if (orderRules != null && quantityHolder != null) {
            boolean requestFocus = false;
            ParamEditor controller = getPriceHandler();
            if (controller != null) {
                // The focus state is passed on as the failSafe flag for formatting.
                requestFocus = controller.getInputView().hasFocus();
            }

            Double qty = (Double) quantityHolder.getValue();
            // The result is CostReportService's error message for the quantity, built with the
            // formatted text. It is null when rules or a value are missing.
            return CostReportService.getOrderErrorMessage(qty,
                    formatQuantity(qty, requestFocus),
                    getDataProvider().getAccount(),
                    getDataProvider().getOrderParameters(),
                    orderRules,
                    getDataProvider().isMarketOrder(),
                    null, getDataProvider().getPriceRules(),
                    false);
        }
        return null;
    }

    public void applyValue(OrderParamValueHolder value) {
        // Stored through the superclass setter, because this class's setPendingOrder routes back
        // here. value must be non-null, since its contents are read for the display text.
        super.setPendingOrder(value);
        ParamView paramView = getPriceHandler();
        if (paramView != null) {
            paramView.setDisplayText(formatQuantity((Double) value.getValue(), paramView.getInputView().hasFocus()));
        }
    }

    public static class QuantityStepper extends RoundingUtils {

        /**
         * Kept so the step table can follow the editor's current mode and security type.
         */
        public final OrderEditorContext context;

        public QuantityStepper(Double value, double increment, OrderEditorContext context) {
            super(value, increment);
            this.context = context;
        }

        public QuantityStepper(QuantityStepper another) {
            super(another);
            this.context = another.context;
        }

        @Override
        public RoundingUtils copy() {
            // Copies share the same context reference, so they react to later mode changes too.
            return new QuantityStepper(this);
        }

        @Override
        public List getSteps(double currentValue) {
            // in amount mode (non-crypto) the steps are fixed: value range -> step size
            if (context.isMarketOrder() && !SecurityType.isCryptoType(context.getPriceRules())) {
                List steps = new ArrayList();
                steps.add(new Pair(new Range(1.0, 2.0), 9.0));
                steps.add(new Pair(new Range(10.0, 11.0), 10.0));
                steps.add(new Pair(new Range(20.0, 21.0), 30.0));
                steps.add(new Pair(new Range(50.0, 51.0), 50.0));
                steps.add(new Pair(new Range(100.0, 901.0), 100.0));
                return steps;
            }
            // Share mode and crypto use RoundingUtils' own steps for the current value.
            return super.getSteps(currentValue);
        }
    }
}
