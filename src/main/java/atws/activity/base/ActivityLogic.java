package atws.activity.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * The lifecycle logic of a fragment that is not a BaseFragment (a bottom sheet): binds its
 * subscription and subscribes it on resume, unbinds it on pause, and says whether the activity is
 * safe to touch (attached, not finishing, state not saved).
 */
public class ActivityLogic {
    private final BaseFragment2 m_fragment;
    private boolean m_stateSaved;

    public ActivityLogic(BaseFragment2 fragment) {
        m_fragment = fragment;
    }

    private BaseSubscription subscription() {
        Fragment f = m_fragment.getFragment();
        return f instanceof TwsBottomSheetDialogFragment ? ((TwsBottomSheetDialogFragment) f).getSubscription() : null;
    }

    /** The fragment's activity while it is safe to use; null otherwise. */
    public Activity safeActivity() {
        Fragment f = m_fragment.getFragment();
        Activity a = f.getActivity();
        return a == null || a.isFinishing() || !f.isAdded() || m_stateSaved ? null : a;
    }

    public void onResume() {
        m_stateSaved = false;
        BaseSubscription sub = subscription();
        if (sub instanceof ActivityHolder) {
            ((ActivityHolder) sub).bindFragment(m_fragment);
        }
        if (sub != null && !sub.subscribed()) {
            sub.subscribe();
        }
    }

    public void onPause() {
        BaseSubscription sub = subscription();
        if (sub instanceof ActivityHolder) {
            ((ActivityHolder) sub).unbindFragment(m_fragment);
        }
    }

    public void onSaveInstanceState() {
        m_stateSaved = true;
    }

    public void onStop() {
        m_stateSaved = true;
    }

    /** The view is gone: the subscription ends with it. */
    public void onDestroyView() {
        BaseSubscription sub = subscription();
        if (sub != null && sub.subscribed()) {
            sub.unsubscribe();
        }
    }
}
