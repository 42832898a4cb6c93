package atws.shared.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.bulletin.BulletinsMessageHandler;

/**
 * The base of the app's bottom sheets: a material bottom sheet dialog fragment; subclasses give
 * the content in onCreateView or onCreateViewGuarded. For sheets that are BaseFragment2s it answers
 * what a screen asks of its fragment: a sheet has no menus, search or toolbar of its own.
 */
public class TwsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /** Shows the sheet with the tag unless one with that tag is already shown. */
    public void showIfAbsent(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateViewGuarded(inflater, container, savedInstanceState);
        return view != null ? view : super.onCreateView(inflater, container, savedInstanceState);
    }

    /** The sheet's content; null: none. */
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The subscription that feeds the sheet; null: none. */
    public BaseSubscription getSubscription() {
        return null;
    }

    /** The activity while it is safe to use (attached, not finishing); null otherwise. */
    public Activity getActivityIfSafe() {
        FragmentActivity a = getActivity();
        return a == null || a.isFinishing() || !isAdded() ? null : a;
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public boolean reconfigureIfNeeded(Activity activity, Bundle arguments) {
        return false;
    }

    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        return null;
    }

    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    public void onResultCancel() {
    }

    public void storagePermissionsChanged(boolean isGranted) {
    }

    public void onBulletinsUpdated(BulletinsMessageHandler msgHandler) {
    }

    public boolean allowThreeDotMenu() {
        return false;
    }

    public boolean allowNotificationsOnToolbar() {
        return false;
    }

    public boolean allowGlobalSearch() {
        return false;
    }

    public TwsToolbar.NavDefaultDrawable navigationType(TwsToolbar toolbar) {
        return null;
    }

    public boolean allowFeedback() {
        return false;
    }

    public void beforeThreeDotMenuAction() {
    }
}
