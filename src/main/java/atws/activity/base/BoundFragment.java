package atws.activity.base;

import androidx.fragment.app.FragmentActivity;

/**
 * A fragment that binds its own views (e.g. a table) to its subscription when the subscription
 * binds it (BaseActivityHost.bindFragment).
 */
public interface BoundFragment extends BaseFragment2 {
    /** The activity, while the fragment is added and not being torn down; else null. */
    FragmentActivity getActivityIfSafe();
}
