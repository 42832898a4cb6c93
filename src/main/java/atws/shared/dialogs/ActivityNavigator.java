/*
 * Opens a screen either by its class or by matching a predicate, each together with a
 * CollapseHandler.
 */
package atws.shared.dialogs;

import android.app.Activity;

import atws.shared.activity.base.CollapseHandler;
import utils.ActivityPredicate;

public interface ActivityNavigator {
    void openActivity(Activity activity, Class cls, CollapseHandler collapseHandler);

    void openWithParams(Activity activity, ActivityPredicate activityPredicate, CollapseHandler collapseHandler);
}
