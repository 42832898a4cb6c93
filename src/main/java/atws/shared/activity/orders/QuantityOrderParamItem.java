/*
 * Quantity field of the order screen. The order's quantity is read as a Double or parsed from its
 * text, shown through the optional formatter, moved by the quantity step, and picked in a number
 * dialog. The formatter and step come from setFormatter and setQuantityStep; without a formatter,
 * plain Double parsing and toString are used. The field is enabled when the holder has quantity
 * enabled and the quantity is not locked.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import atws.shared.ui.component.NumberStepper;
import atws.shared.util.BaseUIUtil;

import control.FormattedNumber;
import control.PriceFormatter;

import orders.DataHolderType;
import orders.Order;

import pickers.NumberPickerDialog;

import res.ResourceIds2;

import l8.StringUtils;

public class QuantityOrderParamItem extends PriceEntryBase {

    /**
     * Step for the stepper buttons and the picker; it is 1 until setQuantityStep changes it. It
     * must not be null, since applyRules unboxes it.
     */
    public Double quantity = 1.0;
    /**
     * Null until setFormatter is called; parseValue and formatQuantity then use plain Double text.
     */
    public PriceFormatter priceFormatter;

    public QuantityOrderParamItem( OrderEntryHost2 host, final OrderEntryHelper.OrderParamChangeListener listener, OrderEntryDataHolder dataHolder ) {
        super( dataHolder, host.getActivity(), null,
                host.findViewById( ResourceIds2.quantity_container ),
                ResourceIds2.quantity_value,
                ResourceIds2.quantity_label,
                ResourceIds2.quantity_step_down,
                ResourceIds2.quantity_step_up,
                ResourceIds2.quantity_label,
                0,
                listener );
    }

    @Override
    public void applyFromObject( Object obj ) {
        final Order order = (Order)obj;
        final Object orderQuantity = order.getQuantity();
        if ( orderQuantity instanceof Double ) {
            setValue( (Double)orderQuantity );
        } else {
            setValue( parseValue( StringUtils.asString( orderQuantity ) ) );
        }
    }

    @Override
    public DataHolderType getRuleSet() {
        return BaseOrderEntryDataHolder.QUANTITY;
    }

    @Override
    public String formatValue( Object value ) {
        return formatQuantity( (Double)value );
    }

    @Override
    public void applyRules( boolean increment ) {
        // An empty field counts as 0, so the first step starts from zero.
        Double oldValue = (Double)getValue();
        if ( oldValue == null ) {
            oldValue = 0.0;
        }
        applyValue( (increment
                ? NumberStepper.increment( oldValue, priceFormatter, quantity.doubleValue() )
                : NumberStepper.decrement( oldValue, priceFormatter, quantity.doubleValue() )).value() );
    }

    @Override
    public int getViewId() {
        return ResourceIds2.quantity_editor;
    }

    @Override
    public void applyTypedValue( String fromText ) {
        applyValue( parseValue( fromText ) );
    }

    @Override
    public void updateEnabled() {
        final OrderEntryDataHolder dataHolder = getDataHolder();
        setEnabled( dataHolder.quantityEnabled() && !dataHolder.isQuantityLocked() );
    }

    @Override
    public boolean isValidValue( Object value ) {
        return isAllowedQuantity( (Double)value );
    }

    @Override
    public void showRulesDialog( Activity activity, View view ) {
        // Only one picker at a time; a request while one is open does nothing.
        if ( currentPicker() != null ) {
            return;
        }
        Double val = (Double)getValue();
        Double selection;
        // An empty or disallowed value opens the picker at 0.
        if ( isAllowedQuantity( val ) && val != null ) {
            selection = val;
        } else {
            selection = 0.0;
        }
        final FormattedNumber value = priceFormatter.format( selection );
        final FormattedNumber step = priceFormatter.format( quantity );

        NumberPickerDialog picker = new NumberPickerDialog( activity, priceFormatter, value, step, null, this, null, getDataHolder().host().contentView(), view, false, getDataHolder(), true );
        openPicker( picker );
    }

    @Override
    public Double parseValue( String from ) {
        Double result;
        if ( StringUtils.isEmpty( from ) ) {
            result = null;
        } else {
            try {
                final String trimmed = from.trim();
                if ( priceFormatter == null ) {
                    result = Double.parseDouble( trimmed );
                } else {
                    FormattedNumber price = priceFormatter.parse( trimmed );
                    result = price != null ? price.value() : 0.0;
                }
            } catch ( NumberFormatException e ) {
                result = Double.MAX_VALUE;
            }
        }

        return result;
    }

    /**
     * Without a formatter, null gives empty text. With one, format only decides whether any text
     * is produced, and the text itself comes from CostReportService.formatPrice. Either way, the
     * result passes through normalizeText.
     */
    public String formatQuantity( Double qty ) {
        String result;
        if ( priceFormatter == null ) {
            result = qty == null ? "" : qty.toString();
        } else {
            final FormattedNumber num = priceFormatter.format( qty );

            result = num == null ? "" : CostReportService.formatPrice( qty, priceFormatter );
        }
        return BaseUIUtil.normalizeText( result ).toString();
    }

    public void setQuantityStep( Double quantity ) {
        this.quantity = quantity;
    }

    /**
     * Null counts as allowed, so an empty field is valid; any other value must pass
     * CostReportService.isFiniteValue.
     */
    public boolean isAllowedQuantity( Double qty ) {
        return qty == null || CostReportService.isFiniteValue( qty );
    }

    public void setFormatter( final PriceFormatter formatter ) {
        priceFormatter = formatter;
    }
}
