package atws.activity.orders;

/** SKELETON */
public class OvernightTradingScheduleResponse {
}
