package atws.activity.navmenu;

import androidx.drawerlayout.widget.DrawerLayout;

import atws.activity.base.Refreshable;

/**
 * The navigation drawer of a screen.
 */
public interface NavDrawerHost extends Refreshable {
    DrawerLayout getDrawerLayout();

    /**
     * Logs the user off (after the drawer's confirmation).
     */
    void logOff();
}
