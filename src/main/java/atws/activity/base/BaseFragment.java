package atws.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.json.JSONException;

import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.FeedbackAwareFragment;
import atws.shared.bulletin.BulletinsMessageHandler;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.ui.TwsToolbar;

import control.AppController;

import utils.Logger;

/**
 * Base of the program's fragments. Runs each lifecycle step through a "Guarded" method (errors are
 * logged, not thrown) and keeps the fragment's subscription across re-creation: it is registered
 * under createSubscriptionKey() and found again there; while the fragment shows, the subscription
 * is bound to it.
 */
public abstract class BaseFragment<T extends BaseSubscription> extends Fragment implements IBaseFragment {

    private T m_subscription;
    private Logger m_logger;
    private Bundle m_savedInstanceState;
    private FeedbackAwareFragment m_roRwSwitchLogic;
    private boolean m_destroyed;

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public Logger logger() {
        if (m_logger == null) {
            m_logger = new Logger(loggerName() + ": ");
        }
        return m_logger;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * The fragment's view (null before it is created and after it is destroyed).
     */
    public View rootView() {
        return getView();
    }

    /**
     * The view with the id in the fragment's view; null before the view exists or when it has no
     * such view.
     */
    public <V extends View> V findViewById(int id) {
        View root = getView();
        return root != null ? root.findViewById(id) : null;
    }

    /**
     * The hosting activity (null while detached).
     */
    public Activity activity() {
        return getActivity();
    }

    /**
     * The hosting activity while it is attached and alive (not finishing or destroyed); else null.
     */
    public FragmentActivity getActivityIfSafe() {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded() || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * Runs the task on the UI thread: through the activity while there is one, else on the main
     * looper.
     */
    public void runOnUiThread(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * The read-only to read-write switch of this screen (made once, by createRoRwSwitchLogic).
     */
    public PageBase getBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof PageBase ? (PageBase) activity : null;
    }

    public FeedbackAwareFragment roRwSwitchLogic() {
        if (m_roRwSwitchLogic == null) {
            m_roRwSwitchLogic = createRoRwSwitchLogic();
        }
        return m_roRwSwitchLogic;
    }

    /**
     * Makes the read-only to read-write switch of this screen; screens override it to act on the
     * upgrade intent themselves.
     */
    public FeedbackAwareFragment createRoRwSwitchLogic() {
        return new FeedbackAwareFragment(this);
    }

    /**
     * The layout of one entry of this screen's account chooser (AccountChooserHelper).
     */
    public int accountSelectorLayout() {
        return R.layout.account_selector_item;
    }

    /**
     * Shows the server name as the watermark of the screen (R.id.watermark_text of the activity
     * layout) when one is set; hides it otherwise.
     */
    public void setWatermark() {
        Activity activity = getActivity();
        View view = activity != null ? activity.findViewById(R.id.watermark_text) : null;
        if (view instanceof TextView) {
            String server = AppController.getInstance().getServerNameForLink();
            boolean show = server != null && !server.isEmpty();
            ((TextView) view).setText(show ? server : "");
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // ---------------------------------------------------------------- subscription

    /**
     * Builds this fragment's subscription under the given key.
     */
    public abstract T createSubscription(BaseSubscription.SubscriptionKey key, Object... params);

    /**
     * The key of this fragment's subscription: the fragment class within its activity's task.
     */
    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        Activity activity = getActivity();
        return createSubscriptionKeyImpl(getClass().getName(), null, activity != null ? activity.getTaskId() : -1);
    }

    /**
     * The key of the subscription named entity, the id-th of its kind (the task id); screens that show one fragment
     * class for several things add what tells them apart to the entity.
     */
    public BaseSubscription.SubscriptionKey createSubscriptionKeyImpl(String entity, BaseSubscription.SubscriptionKey lifeCycleKey, int id) {
        return new BaseSubscription.SubscriptionKey(entity, id);
    }

    /**
     * The subscription registered under this fragment's key, or a new one (then registered).
     */
    @SuppressWarnings("unchecked")
    public T getOrCreateSubscription(Object... params) {
        if (m_subscription == null) {
            BaseSubscription.SubscriptionKey key = createSubscriptionKey();
            T found = null;
            if (key != null && NavigationHolder.isInitialized()) {
                found = (T) NavigationHolder.getSubscriptionNavigation().findSubscription(key);
                m_subscription = found;
                if (found != null && !isSubscriptionValid()) {
                    // The one under the key is for something else (another contract): a new one takes the key.
                    NavigationHolder.getSubscriptionNavigation().removeSubscription(key);
                    found = null;
                }
            }
            if (found == null) {
                found = createSubscription(key, params);
                if (found != null && found.isRegistered() && key != null && NavigationHolder.isInitialized()) {
                    NavigationHolder.getSubscriptionNavigation().addSubscription(found);
                }
            }
            m_subscription = found;
        }
        return m_subscription;
    }

    public T getSubscription() {
        return m_subscription != null ? m_subscription : getOrCreateSubscription();
    }

    /**
     * Whether the subscription is subscribed each time the fragment resumes.
     */
    public boolean subscribeOnActivityResume() {
        return true;
    }

    /** True once the fragment was destroyed. */
    public boolean isDestroyed() {
        return m_destroyed;
    }

    public Bundle savedInstanceState() {
        return m_savedInstanceState;
    }

    /**
     * The fragment's lifecycle state; recreating while its activity goes only to be made again.
     */
    public ActivityStateMask states() {
        ActivityStateMask states = new ActivityStateMask();
        if (isAdded()) {
            states.onCreated();
        }
        if (isResumed()) {
            states.onResumed();
        }
        if (isStateSaved()) {
            states.onSaved();
        }
        if (m_destroyed) {
            states.onDestroyed();
        }
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            states.set(ActivityStateMask.RECREATING);
        }
        return states;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            onAttachGuarded(context);
        } catch (Exception e) {
            logger().err(".onAttachGuarded failed: " + e, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            preOnCreateGuarded(savedInstanceState);
        } catch (Exception e) {
            logger().err(".preOnCreateGuarded failed: " + e, e);
        }
        super.onCreate(savedInstanceState);
        m_savedInstanceState = savedInstanceState;
        T subscription = getOrCreateSubscription();
        if (subscription instanceof ActivityHolder) {
            if (savedInstanceState != null) {
                ((ActivityHolder) subscription).onFragmentRestored(this);
            }
            ((ActivityHolder) subscription).attachFragment(this);
        }
        try {
            onCreateGuarded(savedInstanceState);
        } catch (Exception e) {
            logger().err(".onCreateGuarded failed: " + e, e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return onCreateViewGuarded(inflater, container, savedInstanceState);
        } catch (Exception e) {
            logger().err(".onCreateViewGuarded failed: " + e, e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            onViewCreatedGuarded(view, savedInstanceState);
        } catch (Exception e) {
            logger().err(".onViewCreatedGuarded failed: " + e, e);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                onViewStateRestoredGuarded(savedInstanceState);
            } catch (Exception e) {
                logger().err(".onViewStateRestoredGuarded failed: " + e, e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        T subscription = getSubscription();
        if (subscription instanceof ActivityHolder) {
            ((ActivityHolder) subscription).bindFragment(this);
        }
        try {
            onResumeGuarded();
        } catch (Exception e) {
            logger().err(".onResumeGuarded failed: " + e, e);
        }
        if (subscription != null && subscribeOnActivityResume()) {
            subscription.subscribe();
        }
        try {
            onPostResumeGuarded();
        } catch (Exception e) {
            logger().err(".onPostResumeGuarded failed: " + e, e);
        }
        Activity activity = getActivity();
        if (activity instanceof BaseSingleFragmentActivity) {
            ((BaseSingleFragmentActivity) activity).onFragmentResumed(this);
        }
    }

    @Override
    public void onPause() {
        try {
            onPauseGuarded();
        } catch (Exception e) {
            logger().err(".onPauseGuarded failed: " + e, e);
        }
        T subscription = getSubscription();
        if (subscription instanceof ActivityHolder) {
            ((ActivityHolder) subscription).unbindFragment(this);
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        T subscription = m_subscription;
        if (subscription instanceof ActivityHolder) {
            ((ActivityHolder) subscription).onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        T subscription = m_subscription;
        if (subscription instanceof ActivityHolder) {
            ((ActivityHolder) subscription).onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            onSaveInstanceGuarded(outState);
        } catch (Exception e) {
            logger().err(".onSaveInstanceGuarded failed: " + e, e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            onDestroyViewGuarded();
        } catch (Exception e) {
            logger().err(".onDestroyViewGuarded failed: " + e, e);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            onDestroyGuarded();
        } catch (Exception e) {
            logger().err(".onDestroyGuarded failed: " + e, e);
        }
        Activity activity = getActivity();
        T subscription = m_subscription;
        m_destroyed = true;
        if (subscription instanceof ActivityHolder) {
            ((ActivityHolder) subscription).detachFragment(this);
        }
        // A fragment that goes away for good (not re-created) drops its subscription.
        if (subscription != null && activity != null && activity.isFinishing() && !activity.isChangingConfigurations()) {
            subscription.unsubscribe();
            if (subscription.getSurvivalLevel() != BaseSubscription.SurvivalLevel.KEEP_FOREVER && NavigationHolder.isInitialized()) {
                NavigationHolder.getSubscriptionNavigation().removeSubscription(subscription.key());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultGuarded(requestCode, resultCode, data);
    }

    /** Hook; nothing by default. */
    /** Hook: runs before the platform's onCreate; nothing by default. */
    public void preOnCreateGuarded(Bundle savedInstanceState) {
    }

    /** The toolbar of the hosting screen, or null if it has none. */
    public ToolbarHost accessor() {
        Activity activity = getActivity();
        return activity instanceof ToolbarHost ? (ToolbarHost) activity : null;
    }

    public void onAttachGuarded(Context context) {
    }

    /** Hook; nothing by default. */
    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
    }

    /**
     * Builds the fragment's view; none by default.
     */
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Hook; nothing by default. */
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
    }

    /** Hook; nothing by default. */
    public void onViewStateRestoredGuarded(Bundle savedInstanceState) {
    }

    /** Hook; nothing by default. */
    public void onResumeGuarded() {
    }

    /** Hook: runs after the subscription was subscribed on resume; nothing by default. */
    public void onPostResumeGuarded() {
    }

    /** Hook; nothing by default. */
    public void onPauseGuarded() {
    }

    /** Hook; nothing by default. */
    public void onSaveInstanceGuarded(Bundle outState) {
    }

    /** Hook; nothing by default. */
    public void onDestroyViewGuarded() {
    }

    /** Hook; nothing by default. */
    public void onDestroyGuarded() {
    }

    /** Hook; nothing by default. */
    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    // ---------------------------------------------------------------- BaseFragment2

    /**
     * Takes the new arguments: true when this fragment shows them (it was re-created with them).
     */
    @Override
    public boolean reconfigureIfNeeded(Activity activity, Bundle arguments) {
        return false;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        return null;
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        return false;
    }

    /**
     * Shows the activity dialog with the given id (built by onCreateDialog).
     */
    public void showDialog(int id) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.showDialog(id);
        }
    }

    /**
     * Shows the activity dialog with the given id, handing it the arguments.
     */
    public void showDialog(int id, Bundle args) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.showDialog(id, args);
        }
    }

    /** Hook; nothing by default. */
    @Override
    public void onResultCancel() {
    }

    /** Hook; nothing by default. */
    @Override
    public void storagePermissionsChanged(boolean isGranted) {
    }

    /** Hook; nothing by default. */
    @Override
    public void onBulletinsUpdated(BulletinsMessageHandler msgHandler) {
    }

    @Override
    public boolean allowFeedback() {
        return true;
    }

    /** Hook; nothing by default. */
    @Override
    public void beforeThreeDotMenuAction() {
    }

    @Override
    public boolean allowThreeDotMenu() {
        return true;
    }

    @Override
    public boolean allowNotificationsOnToolbar() {
        return true;
    }

    @Override
    public boolean allowGlobalSearch() {
        return true;
    }

    @Override
    public TwsToolbar.NavDefaultDrawable navigationType(TwsToolbar toolbar) {
        return null;
    }

    /**
     * What runs when the user declines a confirmation the fragment asked for; nothing by default.
     */
    public Runnable negativeCalBack() {
        return null;
    }

    @Override
    public String toString() {
        return loggerName() + "@" + Integer.toHexString(hashCode());
    }

    /** The subscription key a subclass built once and keeps (createSubscriptionKey); null until then. */
    protected BaseSubscription.SubscriptionKey m_subscriptionKey;

    /** The activity, also while the fragment is being attached (before it is usable). */
    public Activity getActivityEarly() {
        return getActivity();
    }

    /** The key of the hosting screen's subscription; null outside a BaseActivity. */
    public BaseSubscription.SubscriptionKey createActivitySubscriptionKey() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? ((BaseActivity<?>) activity).createSubscriptionKey() : null;
    }

    /** The dialog with the id that one of the fragments (a screen's sections and bottom sheets) builds; null when none does. */
    public static Dialog findDialogInBottomSheetFragments(List<Fragment> fragments, int id, Bundle args, Activity activity) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment2) {
                Dialog dialog = ((BaseFragment2) fragment).onCreateDialog(id, args, activity);
                if (dialog != null) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** Whether the subscription found under the fragment's key is the one for what the fragment shows; it is by default. */
    public boolean isSubscriptionValid() {
        return true;
    }
}
