/*
 * Finishes activities one at a time until one that matches a target is reached, then runs a
 * completion handler and passes along any result. collapse records the target, handler and result
 * in the singleton's shared fields and finishes the current activity. Each activity that later
 * calls checkCollapse is either told that the collapse continues past it, or, as the target, it
 * runs the handler, receives the result and clears the state. The login activity is guarded: it is
 * never finished by collapse, and reaching it by mistake falls back to the root screen.
 */
package atws.activity.base;

import android.app.Activity;
import android.content.Intent;

import atws.activity.main.RootContainerActivity;
import atws.activity.navmenu.NavMenuBaseActivityHelper;
import atws.shared.activity.base.CollapseHandler;

import l8.StringUtils;

import app.bridge.LoginSubscription;

import atws.shared.dialogs.NavigationHolder;

import utils.ActivityPredicate;
import utils.Logger2;

public class CollapseManager {

    /**
     * One shared instance; its three fields carry a pending collapse from the activity that starts
     * it to the activities that check it later.
     */
    public static CollapseManager m_instance = new CollapseManager();

    public CollapseHandler collapseHandler;
    public CollapseResult collapseResult;
    public ActivityPredicate collapseTarget;

    public static CollapseManager getInstance() {
        return m_instance;
    }

    /**
     * Only a BaseActivity that is not the final target is told to ignore its next subscribe
     * request.
     */
    public static void skipSubscribe(Activity currentActivity, boolean collapseDone) {
        if (!collapseDone && currentActivity instanceof BaseActivity) {
            Logger2.debug("collapse is done; final target is not yet reached; skip subscribe for "
                    + currentActivity, true);
            ((BaseActivity) currentActivity).ignoreSubscribeRequest();
        }
    }

    public void collapseTo(Activity activity, final Class<?> collapseTo) {
        collapse(activity, collapseTo, null, null, null);
    }

    public void collapseToWithHandler(final Activity activity, final Class<?> collapseTo, final CollapseHandler onDone) {
        collapse(activity, collapseTo, onDone, null, null);
    }

    public void collapseToWithResult(final Activity activity, final Class<?> collapseTo, final CollapseHandler onDone, final CollapseResult collapseData) {
        collapse(activity, collapseTo, onDone, collapseData, null);
    }

    /**
     * The call to reset discards any earlier pending collapse. Matching uses exact class equality
     * when collapseTo is given, so subclasses do not match; targetCriteria is used only when
     * collapseTo is null.
     */
    public final void collapse(final Activity activity, final Class<?> collapseTo, CollapseHandler onDone, CollapseResult collapseData, ActivityPredicate targetCriteria) {
        reset();

        ActivityPredicate collapseCriteria = new ActivityPredicate() {
            @Override
            public boolean accept(Object test) {
                return collapseTo != null ? test.getClass().equals(collapseTo) : targetCriteria.accept(test);
            }

            @Override
            public String toString() {
                return "CollapseToActivity:" + collapseTo + " targetCriteria:" + targetCriteria;
            }
        };
        Logger2.debug(collapseCriteria.toString(), true);
        // If the current activity already matches, the handler runs at once, nothing is stored and
        // nothing is finished.
        if (collapseCriteria.accept(activity)) {
            Logger2.debug(collapseCriteria + " click ignored due to already collapsed", true);
            if (onDone != null) {
                runHandler(onDone, activity);
            }
            return;
        }

        collapseHandler = onDone;
        collapseResult = collapseData;
        collapseTarget = collapseCriteria;
        // The result is set on the activity being finished, so it reaches the activity below it.
        if (collapseData != null) {
            activity.setResult(collapseResult.getResultCode(), collapseResult.getIntent());
        }
        // The login activity is not finished; only an error is logged.
        if (isOnTop(activity, LoginSubscription.getLoginActivityClass())) {
            Logger2.error("Attempt to collapse Login Activity!!!");
        } else {
            activity.finish();
        }
    }

    public static boolean isOnTop(Activity activity, Class<?> loginCls) {
        return isActivityClass(activity, loginCls == null ? null : loginCls.getName());
    }

    public static boolean isActivityClass(Activity activity, String className) {
        return activity != null && StringUtils.areEqual(activity.getClass().getName(), className);
    }

    public void collapseToMatch(final Activity activity, final ActivityPredicate target, CollapseHandler onDone) {
        collapse(activity, null, onDone, null, target);
    }

    public void collapseToNavigationRoot(final Activity activity, CollapseHandler onDone) {
        ActivityPredicate target = new ActivityPredicate() {
            @Override
            public boolean accept(Object test) {
                return NavMenuBaseActivityHelper.isNavRootScreen(test);
            }

            @Override
            public String toString() {
                return "Collapse to Navigation root";
            }
        };
        collapse(activity, null, onDone, null, target);
    }

    /**
     * Returns true only when a collapse is pending, the activity is not in a saved state, and
     * neither the target nor the handler's isTarget matches. For example, with the target set to
     * class A, activity B returns true, while activity A runs the handler, takes the result and
     * returns false.
     */
    public boolean checkCollapse(Activity currentActivity) {
        boolean valid = collapseTarget != null;
        if (valid && currentActivity instanceof BaseActivity && ((BaseActivity) currentActivity).states().isSaved()) {
            Logger2.debug("activity in saved state - ignore collapsing checks " + currentActivity, true);
            valid = false;
        }
        boolean collapseDone = valid && collapseTarget.accept(currentActivity);
        // A handler that accepts this activity also ends the collapse, even when collapseTarget
        // does not match it.
        boolean onDoneAct = collapseHandler != null && collapseHandler.isTarget(currentActivity);
        boolean collapseOk = valid && (collapseDone || onDoneAct);
        // if collapse hack is not valid for current activity - check to issue error
        if (valid && !collapseOk && StringUtils.areEqual(LoginSubscription.getLoginActivityClass(), currentActivity.getClass())) {
            Logger2.error("Attempt to collapse Login Activity!!! collapseTo:" + collapseTarget + " onDone:" + collapseHandler + " data:" + collapseResult + "\nFalling back to watchlist");
            // Clears the pending collapse and opens the root screen with the open_in_root flag, so
            // the login activity is not left as the collapse target.
            reset();
            Intent intent = getRootIntent(currentActivity);
            intent.putExtra("open_in_root", true);
            currentActivity.startActivity(intent);
            valid = false;
        }
        if (valid && collapseOk) {
            if (collapseHandler != null) {
                runHandler(collapseHandler, currentActivity);
            }
            if (collapseResult != null) {
                // The result stays stored, and no reset happens, until this activity has passed
                // its create state, so a later check on it can still deliver the result.
                if (currentActivity instanceof BaseActivity && !((BaseActivity) currentActivity).states().isCreated()) {
                    Logger2.debug("activity not yet passed create state - leave collapse data: " + currentActivity, true);
                } else {
                    if (currentActivity instanceof BaseActivity) {
                        ((BaseActivity) currentActivity).passActivityResult(collapseResult);
                    } else {
                        Logger2.error("Failed to pass result data to non base activity:" + currentActivity);
                    }
                    reset();
                }
            } else {
                reset();
            }
        }

        return valid && !collapseOk;
    }

    public static Intent getRootIntent(Activity currentActivity) {
        Intent intent = new Intent(currentActivity, RootContainerActivity.class);
        // The root intent carries the root fragment class (the home page) from the navigation registry.
        intent.putExtra("atws.root.fragment", NavigationHolder.getWebNavigation().getHomepageFragmentClass());
        return intent;
    }

    public boolean isCollapsing() {
        return collapseTarget != null;
    }

    public final void reset() {
        collapseHandler = null;
        collapseResult = null;
        collapseTarget = null;
    }

    /**
     * The handler is told whether this activity is its own target; if it is not, skipSubscribe
     * stops a BaseActivity from subscribing.
     */
    public final void runHandler(CollapseHandler handler, Activity activity) {
        boolean collapsedToTarget = handler.isTarget(activity);
        handler.onCollapsed(activity, collapsedToTarget);
        skipSubscribe(activity, collapsedToTarget);
    }

    /**
     * Immutable result that is handed to the target activity when a collapse ends.
     */
    static public class CollapseResult {
        public final Intent intent;
        public final int resultCode;
        public final int requestCode;

        /**
         * The constructor takes requestCode before resultCode, which is the reverse of the field
         * order.
         */
        public CollapseResult(Intent intent, int requestCode, int resultCode) {
            this.intent = intent;
            this.resultCode = resultCode;
            this.requestCode = requestCode;
        }

        public Intent getIntent() {
            return intent;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }
    }
}
