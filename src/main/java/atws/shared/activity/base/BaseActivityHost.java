package atws.shared.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BoundFragment;

import utils.Logger;
import atws.shared.activity.orders.OrderView;

/**
 * The subscription of an order screen: an order presenter whose states are shown on the screen
 * whenever they change (updateStates).
 */
public abstract class BaseActivityHost extends OrderView {
    private ActivityHelper m_activityHelper;
    private boolean m_attached;
    private ActivityBase m_chartActivity;
    private ActivityHelper m_helper;
    private boolean m_helperMade;
    private boolean m_ignoreSubscribe;
    private ActivityHolder.LoadingState m_loadingState;

    public BaseActivityHost(SubscriptionKey key) {
        super(key);
    }

    /**
     * The helper of the screen's extra view (e.g. the expanded row of a table); none by default.
     */
    public ActivityHelper createActivityHelper() {
        return null;
    }

    /**
     * The screen's helper, made once by createActivityHelper.
     */
    public ActivityHelper activityHelper() {
        if (m_activityHelper == null) {
            m_activityHelper = createActivityHelper();
        }
        return m_activityHelper;
    }

    /**
     * The rows the screen shows; none by default.
     */
    public List getRows() {
        return null;
    }

    /**
     * The rows the subscription holds for the screen (those it subscribed): the screen's rows.
     */
    public List getSubscribedRows() {
        List rows = getRows();
        return rows == null ? new ArrayList() : rows;
    }

    /**
     * Whether the subscription outlives its screen.
     */
    public boolean isPersistent() {
        return keepAlive();
    }

    /**
     * Starts the subscription again (e.g. after its rows changed).
     */
    public void resubscribe() {
        unsubscribe();
        if (m_ignoreSubscribe) {
            m_ignoreSubscribe = false;
        } else {
            subscribe();
        }
    }

    /** The next resubscribe only unsubscribes (e.g. no screen shows the data). */
    public void ignoreSubscribeRequest() {
        m_ignoreSubscribe = true;
    }

    public Logger getLogger() {
        return logger();
    }

    /** The loading state the screen is in (e.g. while its data is asked for again). */
    public void setLoadingState(ActivityHolder.LoadingState state) {
        m_loadingState = state;
    }

    public ActivityHolder.LoadingState getLoadingState() {
        return m_loadingState;
    }

    /** The bound fragment, when it binds its views to this subscription. */
    public BoundFragment getBoundFragment() {
        BaseFragment2 fragment = fragment();
        return fragment instanceof BoundFragment ? (BoundFragment) fragment : null;
    }

    @Override
    public void bindFragment(BaseFragment2 fragment) {
        if (fragment instanceof BoundFragment) {
            bindFragment((BoundFragment) fragment);
        } else {
            super.bindFragment(fragment);
        }
    }

    @Override
    public void unbindFragment(BaseFragment2 fragment) {
        if (fragment instanceof BoundFragment) {
            unbindFragment((BoundFragment) fragment);
        } else {
            super.unbindFragment(fragment);
        }
    }

    @Override
    public void detachFragment(BaseFragment2 fragment) {
        if (fragment instanceof BoundFragment) {
            onFragmentDestroyed((BoundFragment) fragment);
        } else {
            super.detachFragment(fragment);
        }
    }

    /** A fragment that binds its views resumed: the subscription shows on it. */
    public void bindFragment(BoundFragment fragment) {
        super.bindFragment(fragment);
    }

    public void unbindFragment(BoundFragment fragment) {
        super.unbindFragment(fragment);
    }

    /** The fragment that bound its views goes away. */
    public void onFragmentDestroyed(BoundFragment fragment) {
        super.detachFragment(fragment);
    }

    /** The screen's activity shows (or no longer shows) this subscription's data. */
    public void bindActivity(Activity activity) {
        onActivityAttached(activity);
    }

    public void unbindActivity(Activity activity) {
        onActivityDetached(activity);
    }

    public void setFragment(BaseFragment2 fragment) {
        attachFragment(fragment);
    }

    /**
     * The activity the subscription shows on; null detaches it.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            onActivityAttached(activity);
        } else {
            onActivityDetached(activity());
        }
    }

    /**
     * No screen holds the subscription any more and it is stopped.
     */
    public boolean isDestroyed() {
        return fragment() == null && activity() == null && !subscribed();
    }

    /**
     * A screen shows the subscription's data: its fragment is bound, or its table was attached.
     */
    public boolean isAttached() {
        return m_attached || fragment() != null;
    }

    /**
     * The screen's table is attached (shown): the subscription runs; detached: it stops.
     */
    public void setAttached(boolean attached) {
        if (m_attached != attached) {
            m_attached = attached;
            if (attached) {
                subscribe();
            } else {
                unsubscribe();
            }
        }
    }

    /**
     * A state message of the screen: shown to the user.
     */
    @Override
    public void setMessageState(String message) {
        showMessage(message);
    }

    /**
     * Shows the states as they are now.
     */
    public void updateStates() {
        update();
    }

    /**
     * Drops what the screen still waits for (pending warnings and replies); called when the
     * subscription stops. Nothing is pending in the base.
     */
    public void flushPendingWarnings() {
    }

    /**
     * Whether the screen previews orders before they are sent; order screens that do say so.
     */
    public boolean isPreviewSupported() {
        return false;
    }

    /**
     * The screen that order dialogs are shown on; null when the subscription has none of its own.
     */
    public ActivityHelper getOrderDialogContext() {
        return null;
    }

    @Override
    public void onUnsubscribe() {
        super.onUnsubscribe();
        flushPendingWarnings();
    }

    /**
     * The chart subscription shown by this screen (the chart registers itself when it is made); null without a chart.
     */
    public ActivityBase getChartActivity() {
        return m_chartActivity;
    }

    public void setChartActivity(ActivityBase chartActivity) {
        m_chartActivity = chartActivity;
    }

    /**
     * The helper that does the screen's part work (e.g. its chart); by default the screen's helper (activityHelper).
     */
    public ActivityHelper createDefaultHelper() {
        return activityHelper();
    }

    /**
     * The helper for the subscription's key; the default one unless a subclass restores another.
     */
    public ActivityHelper createHelper(SubscriptionKey key) {
        return createDefaultHelper();
    }

    /**
     * The subscription's helper, made once when first asked for; it follows the subscription (started and
     * stopped with it) and its fragments and activities.
     */
    public ActivityHelper getHelper() {
        if (!m_helperMade) {
            m_helperMade = true;
            m_helper = createHelper(key());
        }
        return m_helper;
    }

    @Override
    public void startSubscription() {
        super.startSubscription();
        if (getHelper() != null) {
            m_helper.start();
        }
    }

    @Override
    public void stopSubscription() {
        super.stopSubscription();
        if (m_helper != null) {
            m_helper.stop();
        }
    }

    @Override
    public void onBindFragment(BaseFragment2 fragment) {
        super.onBindFragment(fragment);
        if (getHelper() != null) {
            m_helper.attachFragment(fragment);
        }
    }

    @Override
    public void onUnbindFragment(BaseFragment2 fragment) {
        super.onUnbindFragment(fragment);
        if (m_helper != null) {
            m_helper.detachFragment(fragment);
        }
    }

    /** The screen resumed: the subscription runs. */
    public void onResume() {
        subscribe();
    }

    /** The screen paused; the subscription keeps running until the screen goes. */
    public void onPause() {
    }
}
