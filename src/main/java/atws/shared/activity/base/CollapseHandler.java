package atws.shared.activity.base;

import android.app.Activity;

/**
 * Told about a stack collapse (CollapseManager): which activity it reached and whether that is
 * the one it was meant to reach.
 */
public interface CollapseHandler {
    /**
     * Whether the activity is the target of the collapse (then the collapse stops there).
     */
    boolean isTarget(Activity activity);

    /**
     * The collapse reached the activity; collapsedToTarget tells whether it is the target.
     */
    void onCollapsed(Activity activity, boolean collapsedToTarget);
}
