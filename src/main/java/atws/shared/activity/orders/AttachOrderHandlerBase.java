/*
 * Base for handlers that keep an order subscription for an order screen that may be swapped out;
 * it holds the current order, an optional limit price and an attached flag. Once the order's
 * status is a done status, rules responses and rule error messages are logged and dropped. A newly
 * attached view becomes the listener and clears the flag. The flag turns true only after a rules
 * response reaches the listener while the context has an activity. Algo preset and detail updates
 * reach the listener only when the context has an algo config.
 */
package atws.shared.activity.orders;

import atws.shared.orders.OrderStatus;

import control.Record;

import orders.OrderRulesResponse;
import orders.OrderRulesType;

import l8.StringUtils;

public abstract class AttachOrderHandlerBase extends BaseOrderSubscriptionLogic {

    public final OrderSubscriptionLogic m_context;
    public orders.Order m_order;
    public Double m_limitPrice;
    public boolean m_attached;

    public AttachOrderHandlerBase( OrderEntryManager ctx ) {
        super( ctx );
        // The subscription logic is read from the manager once; the activity and algo config
        // checks below go through it.
        m_context = ctx.subscriptionLogic();
    }

    public orders.Order getOrder() {
        return this.m_order;
    }

    public void setOrder( orders.Order order ) {
        m_order = order;
    }

    @Override
    public void onRulesResponse( OrderRulesResponse rulesResponse, OrderRulesType rulesType, String conidex, char contractOpt, Record stockRec ) {
        if ( !isOrderDone() ) {
            super.onRulesResponse( rulesResponse, rulesType, conidex, contractOpt, stockRec );
        } else {
            logger.warning( "Order done: handleOrderRules ignored" );
        }
    }

    public void setLimitPrice( Double limitPrice ) {
        m_limitPrice = limitPrice;
    }

    @Override
    public void showRulesErrorMessage( OrderRulesType orderRulesType, String message ) {
        if ( !isOrderDone() ) {
            super.showRulesErrorMessage( orderRulesType, message );
        } else {
            logger.warning( String.format( "Order done:handleOrderRulesFail \"%s\" ignored", message ) );
        }
    }

    public boolean isAttached() {
        return m_attached;
    }

    /**
     * Takes a new order screen: when the screen is also the order listener, the order logic
     * reports to it from now on. The new screen has not processed the rules yet.
     */
    public void attachView( OrderEntryContainer view ) {
        if ( view instanceof OrderListener ) {
            setListener( (OrderListener) view );
        }
        // Cleared even when the view is not a listener, so the flag always means the current view
        // has not been given the rules yet.
        m_attached = false;
    }

    /**
     * Builds the order again from the current rules.
     */
    public abstract void rebuildOrder();

    @Override
    public void onIbAlgoPresetsChanged() {
        if ( m_context.ibalgoConfig() != null ) {
            listener().processIbalgoConfig();
        }
    }

    @Override
    public void onIbAlgoDetails() {
        if ( m_context.ibalgoConfig() != null ) {
            listener().processIbalgoParameters();
        }
    }

    @Override
    public void updateViewOnRulesResponse( final OrderRulesResponse rules, char contractOpt ) {
        // Without an activity nothing is shown and m_attached stays false.
        if ( m_context.activity() != null ) {
            listener().processOrderRules( rules, contractOpt );
            m_attached = true;
        }
    }

    public final boolean isOrderDone() {
        final orders.Order order = getOrder();
        // False while there is no order; otherwise the status is turned into a string and checked
        // against the done statuses.
        return order != null && OrderStatus.orderDone( StringUtils.asString( order.getStatus() ) );
    }
}
