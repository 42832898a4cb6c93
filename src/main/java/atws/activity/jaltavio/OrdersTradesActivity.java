package atws.activity.jaltavio;

import android.os.Bundle;

import atws.activity.base.BaseSingleFragmentActivity;

/**
 * The orders and trades screen that the navigator's class registry names (OrdersTradesIntentBuilder's
 * leaf screen, e.g. contract details' transaction history): it hosts the root screen's OrdersTradesFragment
 * with the intent's extras as its arguments (the contract whose trades it shows).
 */
public class OrdersTradesActivity extends BaseSingleFragmentActivity<OrdersTradesFragment> {

    private boolean m_searchMode;

    @Override
    public OrdersTradesFragment createFragment() {
        OrdersTradesFragment fragment = new OrdersTradesFragment();
        fragment.setArguments(getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle());
        return fragment;
    }

    /**
     * Whether the screen shows its symbol search (navigation then opens a new screen instead of
     * reconfiguring this one).
     */
    public boolean isInSearchMode() {
        return m_searchMode;
    }
}
