package atws.shared.ui.tooltip;

import android.app.Activity;

import atws.shared.persistent.UserPersistentStorage;

import java.util.EnumSet;
import java.util.Set;

/**
 * Makes the tooltips and remembers which were shown: a tooltip that is not repeatable is made only
 * while it was not shown (in this run, nor for the user, in the user's settings).
 */
public final class TooltipManager {
    private static volatile TooltipManager s_instance;

    private final Set<TooltipType> m_shownThisRun = EnumSet.noneOf(TooltipType.class);

    private TooltipManager() {
    }

    /** Called once by the platform start. */
    public static synchronized void init() {
        if (s_instance == null) {
            s_instance = new TooltipManager();
        }
    }

    public static TooltipManager getInstance() {
        if (s_instance == null) {
            init();
        }
        return s_instance;
    }

    /** The tooltip of the type for the activity, or null when it may not show (again). */
    public synchronized Tooltip create(Activity activity, TooltipType type, int gravity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (!type.isRepeatable() && (m_shownThisRun.contains(type) || TooltipType.wasShown(type, userStorage()))) {
            return null;
        }
        return new Tooltip(activity, type, activity.getString(type.textId()), gravity);
    }

    synchronized void onShown(Tooltip tooltip) {
        m_shownThisRun.add(tooltip.type());
        UserPersistentStorage storage = userStorage();
        if (!tooltip.type().isRepeatable() && storage != null) {
            TooltipType.saveAsShown(tooltip.type(), storage);
        }
    }

    private static UserPersistentStorage userStorage() {
        return UserPersistentStorage.getInstanceOrNull();
    }
}
