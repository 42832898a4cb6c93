package atws.shared.activity.orders;

/** SKELETON */
public interface OrderInfo {
}
