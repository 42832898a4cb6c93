package atws.activity.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity helpers for fragments.
 */
public final class FragmentActivityUtil {
    private FragmentActivityUtil() {
    }

    /** The fragment's activity while it is safe to use (attached, not finishing); null otherwise. */
    public static Activity getActivityIfSafe(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        return activity == null || activity.isFinishing() || !fragment.isAdded() ? null : activity;
    }
}
