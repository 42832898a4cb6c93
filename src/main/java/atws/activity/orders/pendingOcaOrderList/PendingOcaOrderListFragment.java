package atws.activity.orders.pendingOcaOrderList;

/** SKELETON */
public class PendingOcaOrderListFragment {
}
