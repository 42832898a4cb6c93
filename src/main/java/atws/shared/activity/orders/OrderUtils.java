package atws.shared.activity.orders;

/** SKELETON */
public class OrderUtils {
}
