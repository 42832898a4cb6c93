package atws.impact.orders;

/** SKELETON */
public class ImpactOrderDataHolder {
}
