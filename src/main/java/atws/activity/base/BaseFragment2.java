package atws.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import atws.shared.bulletin.BulletinsMessageHandler;
import atws.shared.ui.TwsToolbar;

/**
 * What a screen activity asks of the fragment it hosts (BaseSingleFragmentActivity,
 * MultiFragmentActivity).
 */
public interface BaseFragment2 extends FeedbackAwareFragment {

    /**
     * The fragment itself.
     */
    Fragment getFragment();

    /**
     * The activity the fragment is in (every Fragment has it).
     */
    Activity getActivity();

    /**
     * The view with the id in the fragment's view; null before the view exists.
     */
    default <V extends View> V findViewById(int id) {
        View v = getFragment().getView();
        return v == null ? null : v.findViewById(id);
    }

    /**
     * Shows the content the new arguments ask for in this fragment; false when the fragment can't,
     * so the caller creates a new one.
     */
    boolean reconfigureIfNeeded(Activity activity, Bundle arguments);

    /**
     * Builds the dialog with the given id, or null if this fragment has none with that id.
     */
    Dialog onCreateDialog(int id, Bundle args, Activity activity);

    /**
     * Prepares the dialog with the given id; true if this fragment prepared it.
     */
    boolean onPrepareDialog(int id, Dialog dialog, Bundle args);

    void onActivityResultGuarded(int requestCode, int resultCode, Intent data);

    /**
     * The fragment was popped from the back stack without a result.
     */
    void onResultCancel();

    void storagePermissionsChanged(boolean isGranted);

    void onBulletinsUpdated(BulletinsMessageHandler msgHandler);

    boolean allowThreeDotMenu();

    boolean allowNotificationsOnToolbar();

    boolean allowGlobalSearch();

    /**
     * The navigation icon the toolbar shows for this fragment; null keeps the toolbar's own.
     */
    TwsToolbar.NavDefaultDrawable navigationType(TwsToolbar toolbar);

    /**
     * The fragment's activity while it is usable (there and not finishing); null otherwise.
     */
    Activity getActivityIfSafe();
}
