package atws.activity.orders;

/**
 * The regular order ticket that the navigator's class registry names (Impact mode uses
 * ImpactOrderEditActivity): it hosts the OrderEditFragment of the contract the intent gives.
 */
public class OrderEditActivity extends BaseOrderEditActivity<OrderSubscription, OrderEditFragment> {

    @Override
    public OrderEditFragment createFragment() {
        final OrderEditFragment f = new OrderEditFragment();
        f.setArguments(getIntent().getExtras());
        return f;
    }

    @Override
    public OrderSubscription getSubscription() {
        return fragment() != null ? fragment().locateSubscription() : null;
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public void childNavigation(boolean start) {
    }

    @Override
    public void invokeFullSearch(String searchString) {
    }

    @Override
    public int listId() {
        return -1;
    }
}
