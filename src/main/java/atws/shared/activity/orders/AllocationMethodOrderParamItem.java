/*
 * Drives the allocation-method selector on the order screen. It reads the method from an order,
 * shows it as display text, and turns typed text back into a method through the AllocationMethods
 * lookup. It is enabled only when the cost data allows allocation and the holder has allocations.
 * The base host binds the label, value and spinner views whose ids the constructor passes in.
 */
package atws.shared.activity.orders;

import account.AllocationMethods;

import android.view.View;

import java.util.List;

import orders.Order;
import orders.OrderCostUtil;

import res.ResourceIds2;

import l8.StringUtils;

public class AllocationMethodOrderParamItem extends OrderEntryHost {

    public final OrderEntryDataHolder dataHolder;

    public AllocationMethodOrderParamItem( OrderEntryDataHolder dataHolder, List items,
            View baseView, OrderEntryHelper.OrderParamChangeListener listener ) {
        super( dataHolder.host(), items, baseView,
                ResourceIds2.allocation_method_label,
                ResourceIds2.allocation_method_value,
                ResourceIds2.allocation_method_spinner, listener );
        this.dataHolder = dataHolder;
    }

    /**
     * An AllocationMethods value is used as is. Any other non-empty value is looked up by the first
     * character of its string form. A null or empty method leaves the shown value unchanged.
     */
    @Override
    public void applyFromObject( Object obj ) {
        final Order order = (Order)obj;
        Object val = order.allocationMethod();
        if ( val instanceof AllocationMethods ) {
            setValue( (AllocationMethods)val );
        } else if ( val != null && StringUtils.isNotEmpty( val.toString() ) ) {
            setValue( AllocationMethods.findByKey( val.toString().charAt( 0 ) ) );
        }
    }

    @Override
    public String formatValue( Object value ) {
        return formatAllocation( (AllocationMethods)value );
    }

    @Override
    public void updateEnabled() {
        // A null cost utility counts as not allowing allocation, so the selector stays disabled
        // until cost data is present.
        OrderCostUtil costUtils = dataHolder.orderCostUtil();
        setEnabled( costUtils != null && costUtils.allowsAllocation() && dataHolder.hasAllocations() );
    }

    @Override
    public AllocationMethods emptyValue( String text ) {
        // Empty text maps to the INVALID method here, while parseValue returns null for empty
        // text.
        return AllocationMethods.INVALID;
    }

    @Override
    public AllocationMethods parseValue( String text ) {
        return !StringUtils.isEmpty( text ) ? AllocationMethods.findByString( text ) : null;
    }

    public String formatAllocation( AllocationMethods method ) {
        // A null method formats as null, not as empty text.
        return method == null ? null : method.getDisplayValue();
    }

}
