/*
 * Percent-change entry for allocated orders, with large and small step buttons in each direction.
 * It reads its value from the order's pct change. It is enabled only while cost data allows
 * allocation, the holder has allocations and the chosen method is PctChange.
 */
package atws.shared.activity.orders;

import account.AllocationMethods;

import control.PriceFormatter;

import orders.Order;
import orders.OrderCostUtil;
import orders.OrderRulesResponse;

import res.ResourceIds2;

/*
 * Percent change entry; works on a copy of the rules formatter
 * that accepts zero and negative values.
 */
public class PctChangeOrderParamItem extends PriceEntryController {

    public final OrderRulesResponse rulesResponse = OrderRulesResponse.instance();

    public final OrderEntryDataHolder dataHolder;

    /**
     * Built on the first getPriceRules call and then kept, so later calls return the same
     * formatter.
     */
    public PriceFormatter priceFormatter;

    public PctChangeOrderParamItem( final OrderEntryHost2 host, final OrderEntryHelper.OrderParamChangeListener listener, final OrderEntryDataHolder dataHolder ) {
        super( dataHolder, host, null,
                host.findViewById( ResourceIds2.pct_change_container ),
                ResourceIds2.pct_change_label,
                ResourceIds2.pct_change_value,
                listener, ResourceIds2.pct_change_step_down_large,
                ResourceIds2.pct_change_step_down, ResourceIds2.pct_change_step_up, ResourceIds2.pct_change_step_up_large );

        this.dataHolder = dataHolder;
        // the override below ignores rules, so the shared instance is set through the base class
        super.setRulesResponse( rulesResponse );
    }

    @Override
    public void applyFromObject( final Object order ) {
        final Order paramOrder = (Order)order;
        setValueFromObject( paramOrder.getPctChange() );
    }

    @Override
    public PriceFormatter getPriceRules() {
        // The first call builds the formatter from the base rules, or creates one when they have
        // none, then allows negative and zero values, so entries such as -5 or 0 are not rejected
        // by the formatter.
        if ( priceFormatter == null ) {
            PriceFormatter formatterRules = super.getPriceRules();
            priceFormatter = formatterRules != null ? PriceFormatter.copyOf( formatterRules ) : PriceFormatter.create();
            priceFormatter.allowNegative( true );
            priceFormatter.setZeroAllowed( true );
        }
        return priceFormatter;
    }

    @Override
    public void updateEnabled() {
        OrderCostUtil costUtils = dataHolder.orderCostUtil();
        // A null cost utility keeps the entry disabled; choosing another allocation method
        // disables it at the next update.
        setEnabled( costUtils != null && costUtils.allowsAllocation()
                && dataHolder.hasAllocations() && dataHolder.allocationMethod() == AllocationMethods.PctChange );
    }
    
    @Override
    public void setRulesResponse( final OrderRulesResponse rulesResponse ) {
        // rules stay the shared instance set in the constructor
    }

    @Override
    public String toString() {
        return "OrderParamItemPctChange[double]";
    }

}
