package atws.shared.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import atws.shared.dialogs.NavigationHolder;

import control.AppController;

/**
 * Switches a read-only session to full (read-write) access before an action that needs it: the
 * action runs at once with full access, otherwise the full-access login is opened and the action
 * runs when it succeeds (onFullAccessGranted).
 */
public class FeedbackAwareFragment {

    public static final String RO_RW_UPGRADE_ACTION = "atws.RO_RW_UPGRADE_ACTION";
    public static final String ACTIVITY_CLASS_EXTRA = "atws.base.RO_RW.activityclass";
    public static final String ACTIVITY_BUNDLE_EXTRA = "atws.base.RO_RW.activitybundle";
    public static final String RESULT_CODE_EXTRA = "atws.base.RO_RW.startForResultCode";

    private static final List<Consumer<Context>> s_pendingActions = new ArrayList<>();

    private final Fragment m_owner;
    private Intent m_rwIntent;

    public FeedbackAwareFragment(Fragment owner) {
        m_owner = owner;
    }

    public Fragment owner() {
        return m_owner;
    }

    /**
     * The upgrade intent this screen acts on once the session is read-write (null: none waits).
     */
    public void setRwIntent(Intent rwIntent) {
        m_rwIntent = rwIntent;
    }

    /**
     * Starts the screen of the intent from the owner's activity, with full access where it needs it
     * (launchActivity); nothing once the owner has no activity.
     */
    public void startActivity(Intent intent) {
        Activity activity = m_owner.getActivity();
        if (activity != null) {
            launchActivity(activity, intent, null);
        }
    }

    public String logName() {
        return "RoRwSwitchLogic";
    }

    /**
     * Handles an intent that asks to open a screen with full access (RO_RW_UPGRADE_ACTION): the
     * named screen is opened once access is full. False if the intent is not such a request.
     * A null intent stands for the one set with setRwIntent.
     */
    public boolean processIntent(Activity activity, Intent rwIntent) {
        if (rwIntent == null) {
            // Without an intent of its own, the one set for this screen (setRwIntent) is used.
            rwIntent = m_rwIntent;
        }
        if (activity == null || rwIntent == null || !RO_RW_UPGRADE_ACTION.equals(rwIntent.getAction())) {
            return false;
        }
        String className = rwIntent.getStringExtra(ACTIVITY_CLASS_EXTRA);
        if (className == null) {
            return false;
        }
        Intent target = new Intent();
        target.setClassName(activity, className);
        Bundle bundle = rwIntent.getBundleExtra(ACTIVITY_BUNDLE_EXTRA);
        if (bundle != null) {
            target.putExtras(bundle);
        }
        Integer requestCode = rwIntent.hasExtra(RESULT_CODE_EXTRA) ? Integer.valueOf(rwIntent.getIntExtra(RESULT_CODE_EXTRA, 0)) : null;
        launchActivity(activity, target, requestCode);
        return true;
    }

    /**
     * Runs the action with full access: now, or after the full-access login succeeded.
     */
    public static void G(Activity activity, Consumer<Context> action) {
        AppController controller = AppController.getInstance();
        boolean readOnly = controller != null && controller.isReadOnlyMode();
        if (!readOnly) {
            action.accept(activity);
            return;
        }
        synchronized (s_pendingActions) {
            // Only the latest request waits for the login; earlier ones were abandoned.
            s_pendingActions.clear();
            s_pendingActions.add(action);
        }
        Class loginClass = NavigationHolder.getWebNavigation().getFullAccessLoginActivityClass();
        activity.startActivity(new Intent(activity, loginClass));
    }

    /** Opens the screen of the intent from the owner's activity, with full access. */
    public void launch(Intent intent) {
        Activity activity = m_owner.getActivity();
        if (activity != null) {
            launchActivity(activity, intent, null);
        }
    }

    /**
     * Opens the screen with full access (for a result when requestCode is given).
     */
    public static void launchActivity(final Activity activity, final Intent intent, final Integer requestCode) {
        G(activity, context -> {
            if (requestCode != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        });
    }

    /**
     * The full-access login succeeded: the actions that waited for it run.
     */
    public static void onFullAccessGranted(Context context) {
        List<Consumer<Context>> actions;
        synchronized (s_pendingActions) {
            actions = new ArrayList<>(s_pendingActions);
            s_pendingActions.clear();
        }
        for (Consumer<Context> action : actions) {
            action.accept(context);
        }
    }

    /**
     * Asks for full access; once the session has it, the switch is handled (processIntent) with the
     * intent (null: the one set with setRwIntent).
     */
    public void requestSwitch(Intent intent) {
        Activity activity = m_owner.getActivity();
        if (activity != null) {
            G(activity, context -> processIntent(activity, intent));
        }
    }
}
