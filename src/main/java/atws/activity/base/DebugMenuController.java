package atws.activity.base;

import control.ControlState;

/**
 * Whether the debug menu (debug tools in the navigation menu) is offered: in debug builds only.
 */
public final class DebugMenuController {
    private static volatile boolean s_enabled;

    private DebugMenuController() {
    }

    /**
     * Decides once, when the platform starts, whether the debug menu is offered.
     */
    public static void initDebugMenu() {
        s_enabled = ControlState.isDebugBuild();
    }

    public static boolean isDebugMenuEnabled() {
        return s_enabled;
    }
}
