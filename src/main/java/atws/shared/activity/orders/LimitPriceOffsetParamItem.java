/*
 * Price entry for an order's limit price offset, bound to the limit_price_offset row and its edit,
 * minus and plus views. It reads its value from the order's offset and formats with the base price
 * rules, with negative values allowed. Its auto mode and zero handling follow the data holder's
 * auto flag, and its default is derived from the limit and aux prices.
 */
package atws.shared.activity.orders;

import control.FormattedNumber;
import control.PriceFormatter;

import orders.DataHolderType;
import orders.Order;

import res.ResourceIds2;

import utils.Logger2;

public class LimitPriceOffsetParamItem extends PriceEntryController {

    public final OrderEntryDataHolder orderHolder;

    public LimitPriceOffsetParamItem(OrderEntryHost2 orderEntryHost2, OrderEntryHelper.OrderParamChangeListener orderParamChangeListener, OrderEntryDataHolder orderEntryDataHolder) {
        super(orderEntryDataHolder, orderEntryHost2, null, orderEntryHost2.findViewById(ResourceIds2.limit_price_offset_row), ResourceIds2.limit_price_offset_value, ResourceIds2.limit_price_offset_headline, orderParamChangeListener, ResourceIds2.limit_price_offset_edit, ResourceIds2.limit_price_offset_minus, ResourceIds2.limit_price_offset_plus, ResourceIds2.limit_price_offset_container);
        orderHolder = orderEntryDataHolder;
    }

    @Override
    public void applyFromObject(Object obj) {
        setValueFromObject(((Order) obj).getLimitPriceOffset());
    }

    /**
     * Works on a copy, so allowing negatives does not change the formatter returned by the base
     * class. When the base has no rules, a fresh formatter is created instead.
     */
    @Override
    public PriceFormatter getPriceRules() {
        PriceFormatter priceFormatter = super.getPriceRules();
        PriceFormatter offsetFormatter;
        if (priceFormatter != null) {
            offsetFormatter = PriceFormatter.copyOf(priceFormatter);
        } else {
            offsetFormatter = PriceFormatter.create();
        }
        offsetFormatter.allowNegative(true);
        return offsetFormatter;
    }

    @Override
    public DataHolderType getRuleSet() {
        return BaseOrderEntryDataHolder.LIMIT_PRICE_OFFSET;
    }

    @Override
    public int getTitleResId() {
        return ResourceIds2.limit_price_offset_title;
    }

    @Override
    public void applyHolderState() {
        // The holder's auto flag decides whether the field runs in auto mode.
        setAutoMode(orderHolder.isLimitPriceOffsetAuto());
    }

    /**
     * The default offset is computed from the side, limit price and aux price only when both
     * prices are valid. Otherwise it falls back to 0.0.
     */
    @Override
    public Double getDefaultPrice() {
        Double limitPrice = getDataHolder().limitPrice();
        Double auxPrice = getDataHolder().getAuxPrice();
        if (!Logger2.isInvalid(limitPrice) && !Logger2.isInvalid(auxPrice)) {
            return FormattedNumber.priceOffset(getDataHolder().side(), limitPrice, auxPrice);
        }
        return 0.0D;
    }

    @Override
    public String toString() {
        return "limitPriceOffset[OrderParamItemPrice]";
    }

    @Override
    public boolean isAutoFilled() {
        return getDataHolder().isLimitPriceOffsetAuto();
    }

    /**
     * Zero is accepted only when the offset is entered by hand; in auto mode a zero is not
     * allowed.
     */
    @Override
    public boolean allowsZero() {
        return !getDataHolder().isLimitPriceOffsetAuto();
    }
}
