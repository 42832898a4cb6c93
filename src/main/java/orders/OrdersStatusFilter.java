package orders;

/**
 * Which order statuses an orders list shows. ALL lets every status through; buildSpecificFilter
 * builds a filter of its own for one list, so the list does not share the ALL instance.
 */
public class OrdersStatusFilter {
    public static final OrdersStatusFilter ALL = new OrdersStatusFilter();

    public static OrdersStatusFilter buildSpecificFilter() {
        return new OrdersStatusFilter();
    }
}
