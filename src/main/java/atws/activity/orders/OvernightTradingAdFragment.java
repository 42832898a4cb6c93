package atws.activity.orders;

/** SKELETON */
public class OvernightTradingAdFragment {
}
