package atws.activity.navmenu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.activity.base.Refreshable;

/**
 * Keeps the navigation menus that show (one per screen with a drawer) so a change of what the menu
 * offers refreshes them all.
 */
public final class NavMenuManager {
    public static final NavMenuManager instance = new NavMenuManager();

    private final List<Refreshable> m_menus = new CopyOnWriteArrayList<>();

    private NavMenuManager() {
    }

    public void register(Refreshable menu) {
        if (menu != null && !m_menus.contains(menu)) {
            m_menus.add(menu);
        }
    }

    public void unregister(Refreshable menu) {
        m_menus.remove(menu);
    }

    /**
     * Refreshes every registered menu (on its UI thread).
     */
    public void refresh() {
        for (Refreshable menu : m_menus) {
            menu.refresh2();
        }
    }
}
