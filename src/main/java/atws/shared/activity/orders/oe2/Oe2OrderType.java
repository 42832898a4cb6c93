package atws.shared.activity.orders.oe2;

/** SKELETON */
public class Oe2OrderType {
}
