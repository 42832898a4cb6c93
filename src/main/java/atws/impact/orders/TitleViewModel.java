package atws.impact.orders;

/** SKELETON */
public class TitleViewModel {
}
