package atws.activity.base;

/**
 * Marks a screen that the navigation menu opens (a navigation root unless it says otherwise, see
 * NavMenuHost.isNavigationRoot).
 */
public interface NavigableHost {
}
