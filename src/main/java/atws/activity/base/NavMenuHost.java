package atws.activity.base;

import android.view.View;

/**
 * A screen that the navigation menu opens and that shows the navigation menu button.
 */
public interface NavMenuHost extends NavigableHost {
    /**
     * Whether the screen is a root of navigation (back asks to log out) rather than opened on top
     * of another screen.
     */
    boolean isNavigationRoot();

    void onNavMenuClick(View view);
}
