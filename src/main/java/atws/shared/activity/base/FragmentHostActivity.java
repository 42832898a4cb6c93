package atws.shared.activity.base;

/**
 * A screen that shows several fragments side by side and routes dialog requests to them.
 */
public interface FragmentHostActivity {
}
