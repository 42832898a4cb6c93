package atws.activity.bulletin;

/** SKELETON */
public class BulletinFragmentDialog {
}
