/*
 * An abstract activity that hosts one main fragment in a holder view and keeps a typed reference
 * to it. It forwards dialogs, activity results, bulletins, config-menu queries and toolbar rules
 * to that fragment. On a fresh start, onCreateGuarded creates the fragment with createFragment,
 * registers it and adds it. After a restore, the lifecycle callbacks registered in
 * preOnCreateGuarded register the re-created fragment as it attaches or resumes. changeFragment
 * adds, replaces or reconfigures the fragment in the holder. Toolbar tools and fragment-built
 * dialog ids are tracked so they can be dropped when the fragment is replaced.
 */
package atws.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ToolbarToolViewsHost;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.bulletin.BulletinsMessageHandler;
import atws.shared.ui.TwsToolbar;

import control.AppController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import l8.StringUtils;

import utils.Logger2;

/**
 * Base activity which holds single fragment
 */
public abstract class BaseSingleFragmentActivity<U extends BaseFragment2> extends BaseFragmentActivity<BaseSubscription> implements ToolbarHost, ToolbarToolViewsHost, ConfigMenuSupport {

    /**
     * Set only through registerFragment, which is reached from onCreateGuarded on a fresh start
     * and from the attach and resume callbacks; null until then, so forwarding methods check it
     * first.
     */
    private U m_fragment;
    /**
     * Every tool view added here, one entry per toolbar per add call; used to remove tools by tag,
     * to answer toolViewPresent, and emptied whenever changeFragment installs a new fragment.
     */
    private List<View> m_toolbarViews = new ArrayList<View>();
    /**
     * Class and arguments of the fragment that was current before switchFragment, so
     * switchFragmentBack can rebuild it; it is not cleared after going back, so repeated calls
     * return to the same target.
     */
    private Pair<Class<? extends Fragment>, Bundle> m_switchedFragment;
    /**
     * Layout id of the last inflated title view, starting at 0; setTitle skips re-inflating when
     * asked for the same id again.
     */
    private int m_lastSetTitle;
    /**
     * Ids of dialogs that the fragment built in onCreateDialog; clearDialogCacheOfActivity calls
     * removeDialog on each so a new fragment does not get the old fragment's cached dialogs.
     */
    private Queue<Integer> m_fragmentDialogIds = new ArrayDeque<Integer>();
    /**
     * Whether the current title view is a TextView, which decides whether setTitle also pushes the
     * title text.
     */
    private boolean m_textAsTitle = false;

    public void changeFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        changeFragment(fragmentClass, arguments, false);
    }

    /**
     * Collects one match per non-null toolbar, so the list is empty when no toolbar contains resId
     * and may hold several views when there are several toolbars.
     */
    @Override
    public List<View> findViewInToolbar(int resId) {
        List<View> views = new ArrayList<View>();
        for (TwsToolbar tb : getTwsToolbars()) {
            if (tb != null) {
                View res = tb.findViewById(resId);
                if (res != null) {
                    views.add(res);
                }
            }
        }
        return views;
    }

    /**
     * Creates fragmentClass instance using reflection and adds it's holderId.
     * Then assigns arguments to it and removes current root fragment (if any).
     */
    public void changeFragment(Class<? extends Fragment> fragmentClass, Bundle arguments, boolean addToBackStack) {
        // Read once so that the many debug messages below cost nothing when extended logging is
        // off.
        boolean logAll = logger().extLogEnabled();
        if (logAll) {
            logger().debug(".changeFragment() fragmentClass=" + fragmentClass);
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            int size = fragments.size();
            if (logAll) {
                logger().debug(".changeFragment() fragments[size=" + size + "]=" + fragments);
            }
            // The fragment now in the holder decides the branch: an empty holder leads to an add
            // (FALSE), another class to a replace (TRUE).
            Fragment currentFragment = fragmentManager.findFragmentById(fragmentHolderId());
            if (logAll) {
                logger().debug(".changeFragment() fragment=" + currentFragment);
            }
            // null means the current fragment already has the requested class and only needs reconfiguration
            Boolean replace;
            if (currentFragment == null) {
                replace = Boolean.FALSE;
            } else {
                boolean sameClass = currentFragment.getClass().equals(fragmentClass);
                if (logAll) {
                    logger().debug(".changeFragment() sameClass=" + sameClass);
                }
                replace = sameClass ? null : Boolean.TRUE;
            }

            if (logAll) {
                logger().debug(".changeFragment() replace=" + replace);
            }

            if (replace != null) {
                // Runs for both add and replace; the tools and dialogs cleared here stay cleared
                // even if creating the fragment then fails.
                clearToolbarToolViews();
                clearDialogCacheOfActivity();

                // Creating a new fragment
                Fragment newFragment = fragmentClass.newInstance();
                if (logAll) {
                    logger().debug(".changeFragment() new fragment created: " + newFragment);
                }
                newFragment.setArguments(arguments);
                // Gives a CreatorActivityAware fragment the activity before the transaction
                // attaches it.
                setCreatorActivityIfNeeded(newFragment);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Unboxes the flag, which is non-null in this branch; TRUE replaces the current
                // fragment, FALSE adds into the empty holder.
                if (replace) {
                    if (logAll) {
                        logger().debug(".changeFragment() replace fragment in transaction: " + newFragment);
                    }
                    cleanUpOnCollapse(true);
                    fragmentTransaction.replace(fragmentHolderId(), newFragment);
                } else {
                    if (logAll) {
                        logger().debug(".changeFragment() add fragment to transaction: " + newFragment);
                    }
                    fragmentTransaction.add(fragmentHolderId(), newFragment);
                }
                // With a back-stack entry, pressing back reverses this transaction and brings the
                // previous fragment back.
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(null);
                }
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions(); // allow new fragment be added before dispatching it to ....fragment()
                // Receives TRUE for a replace and FALSE for an add; the base implementation only
                // refreshes icon visibility.
                onFragmentChanged(replace);
            } else {
                if (logAll) {
                    logger().debug(".changeFragment() no rootFragment change needed");
                }
                // Only a BaseFragment2 can take the new arguments; a same-class fragment of
                // another type is left as is and the arguments are dropped.
                if (currentFragment instanceof BaseFragment2) {
                    if (logAll) {
                        logger().debug(".changeFragment() rootFragment instanceof IBaseFragment and will be reconfigured");
                    }
                    ((BaseFragment2) currentFragment).reconfigureIfNeeded(this, arguments);
                }
            }
        } catch (Exception ex) {
            // Every exception is swallowed here, so callers cannot tell that the change failed.
            logger().err("changeFragment(). Error creating new Fragment " + fragmentClass + ": " + ex, ex);
        }
    }

    /**
     * Walks depth-first and lists each fragment after all of its descendants; for example,
     * top-level A with child B, which has child C, gives [C, B, A].
     */
    @Override
    public List<Fragment> fragmentList() {
        List<Fragment> baseFragments = super.fragmentList();
        List<Fragment> allFragments = new ArrayList<Fragment>();
        if (Logger2.isNotEmpty(baseFragments)) {
            for (Fragment baseFragment : baseFragments) {
                allFragments.addAll(fragmentList(baseFragment));
                allFragments.add(baseFragment);
            }
        }
        return allFragments;
    }

    private List<Fragment> fragmentList(Fragment baseFragment) {
        // we modify list,so copy returned list
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Only fragments that are added expose a child manager; one that is not added contributes
        // itself but no children.
        FragmentManager childFragmentManager = baseFragment.isAdded() ? baseFragment.getChildFragmentManager() : null;
        List<Fragment> childFragmentList = childFragmentManager != null ? childFragmentManager.getFragments() : null;
        if (Logger2.isNotEmpty(childFragmentList)) {
            for (Fragment childFragment : childFragmentList) {
                fragments.addAll(fragmentList(childFragment));
                fragments.add(childFragment);
            }
        }
        return fragments;
    }

    /**
     * Called from the fragment lifecycle callbacks when a fragment is attached or resumed.
     */
    public static void dispatchRegisterFragment(BaseSingleFragmentActivity activity, Fragment fragment) {
        // Static entry used by the lifecycle callback; the holder-id filter lives in
        // registerFragmentIfNeeded.
        activity.registerFragmentIfNeeded(fragment);
    }

    @Override
    public ArrayList<View> addToolbarToolView(int iconResource, String tag) {
        return addToolbarToolView(iconResource, -1, tag);
    }

    /**
     * Inflates one ImageView per toolbar, sized to that toolbar's square toolSize, padded evenly
     * with toolPadding and placed at the end. Each view is recorded in m_toolbarViews and
     * returned; the list is empty when there are no toolbars.
     */
    @Override
    public ArrayList<View> addToolbarToolView(int iconResource, int id, String tag) {
        ArrayList<View> res = new ArrayList<View>();
        for (TwsToolbar tb : getTwsToolbars()) {
            ImageView tool = (ImageView) getLayoutInflater().inflate(R.layout.window_title_tool, tb, false);
            if (id != -1) {
                tool.setId(id);
            }
            tool.setImageResource(iconResource);
            tool.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = tb.toolPadding();
            tool.setPadding(padding, padding, padding, padding);
            tool.setTag(tag);
            tb.addTool(tool, tb.toolSize(), tb.toolSize(), Gravity.END);

            m_toolbarViews.add(tool);

            res.add(tool);
        }
        return res;
    }

    /**
     * Searches each toolbar's whole view tree, so it can also find views that were not added
     * through this activity.
     */
    @Override
    public List<View> findViewInToolbar(String tag) {
        List<View> views = new ArrayList<View>();
        for (TwsToolbar tb : getTwsToolbars()) {
            if (tb != null) {
                View res = tb.findViewWithTag(tag);
                if (res != null) {
                    views.add(res);
                }
            }
        }
        return views;
    }

    @Override
    public void removeToolbarToolView(String tag) {
        // Matches are gathered first so that m_toolbarViews is not changed while it is being
        // iterated; the list overload does the removal.
        List<View> viewForDeletion = new ArrayList<View>();
        for (View view : m_toolbarViews) {
            if (StringUtils.areEqual(view.getTag(), tag)) {
                viewForDeletion.add(view);
            }
        }
        removeToolbarToolView(viewForDeletion);
    }

    @Override
    public void removeToolbarToolView(List<View> views) {
        // Views not tracked in m_toolbarViews are ignored. A tracked view is passed to every
        // toolbar because the list does not record which toolbar holds it.
        for (View view : views) {
            if (m_toolbarViews.contains(view)) {
                for (TwsToolbar tb : getTwsToolbars()) {
                    tb.removeTool(view);
                }
                m_toolbarViews.remove(view);
            }
        }
    }

    /**
     * Called from changeFragment before a new fragment is created; the queue is emptied afterwards
     * so ids are removed only once.
     */
    private void clearDialogCacheOfActivity() {
        for (Integer dialogId : m_fragmentDialogIds) {
            removeDialog(dialogId.intValue());
        }
        m_fragmentDialogIds.clear();
    }

    private void passIntentExtraToFragmentArguments(BaseFragment2 baseFragment, String extraKey) {
        passIntentExtraToFragmentArguments(extraKey, baseFragment.getFragment());
    }

    /**
     * Make sure registerFragment() will be called for the fragment we are attached to
     */
    private void registerFragmentIfNeeded(Fragment fragment) {
        // Only fragments in the main holder qualify, and the identity check skips the one already
        // held, so repeated attach and resume calls do not re-register it.
        if (fragment.getId() == fragmentHolderId() && fragment != fragment()) {
            registerFragment(fragment);
        }
    }

    /**
     * Set creatorActivity for the given object if it supports it
     */
    private void setCreatorActivityIfNeeded(Object object) {
        // requireCreatorActivity lets a fragment opt out. This is reached from changeFragment,
        // onCreateGuarded and onFragmentAttached, so a fragment can receive the activity more than
        // once.
        if (object instanceof CreatorActivityAware) {
            CreatorActivityAware caa = (CreatorActivityAware) object;
            if (caa.requireCreatorActivity()) {
                caa.creatorActivity(this);
            }
        }
    }

    /**
     * Same per-toolbar pattern as the icon tools, but with a caller-supplied layout, gravity and
     * margins; each view is inflated without being attached so that the toolbar places it.
     */
    @Override
    public List<View> addToolbarCustomToolView(int res, int gravity, int rightMargin, int leftMargin, int topMargin, int bottomMargin, String tag) {
        List<View> views = new ArrayList<View>();
        for (TwsToolbar tb : getTwsToolbars()) {
            View view = getLayoutInflater().inflate(res, tb, false);
            view.setTag(tag);
            tb.addCustomTool(view, gravity, rightMargin, leftMargin, topMargin, bottomMargin);
            m_toolbarViews.add(view);
            views.add(view);
        }
        return views;
    }

    /**
     * Differs from addToolbarCustomToolView only in using addCustomToolToEnd to place the view.
     */
    @Override
    public List<View> addToolbarCustomToolViewToTheEnd(int res, int gravity, int rightMargin, int leftMargin, int topMargin, int bottomMargin, String tag) {
        List<View> views = new ArrayList<View>();
        for (TwsToolbar tb : getTwsToolbars()) {
            View view = getLayoutInflater().inflate(res, tb, false);
            view.setTag(tag);
            tb.addCustomToolToEnd(view, gravity, rightMargin, leftMargin, topMargin, bottomMargin);
            m_toolbarViews.add(view);
            views.add(view);
        }
        return views;
    }

    /**
     * Both the activity and the fragment must allow feedback; a missing fragment counts as
     * allowing it.
     */
    @Override
    public boolean allowFeedback() {
        FeedbackAwareFragment feedbackAwareFragment = fragment();
        return super.allowFeedback()
                && (feedbackAwareFragment == null || feedbackAwareFragment.allowFeedback());
    }

    /**
     * The activity's own preparation runs before the fragment's.
     */
    @Override
    public void beforeThreeDotMenuAction() {
        super.beforeThreeDotMenuAction();
        if (fragment() != null) {
            fragment().beforeThreeDotMenuAction();
        }
    }

    /**
     * Pops back to and including the oldest entry, which empties the whole back stack in one
     * asynchronous pop; it does nothing when the stack is empty.
     */
    public void clearFragmentBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Removes each tracked tool from every toolbar, then forgets all of them.
     */
    @Override
    public void clearToolbarToolViews() {
        for (View view : m_toolbarViews) {
            for (TwsToolbar tb : getTwsToolbars()) {
                tb.removeTool(view);
            }
        }
        m_toolbarViews.clear();
    }

    /**
     * The fragment answers when it supports the config menu; otherwise the interface default does.
     * configItemsPresent and supportsBottomSheetConfigMenu follow the same rule.
     */
    @Override
    public List<PageConfigContext> configItemsList() {
        if (fragment() instanceof ConfigMenuSupport) {
            return ((ConfigMenuSupport) fragment()).configItemsList();
        } else {
            return ConfigMenuSupport.super.configItemsList();
        }
    }

    @Override
    public boolean configItemsPresent() {
        if (fragment() instanceof ConfigMenuSupport) {
            return ((ConfigMenuSupport) fragment()).configItemsPresent();
        } else {
            return ConfigMenuSupport.super.configItemsPresent();
        }
    }

    /**
     * Called only on a fresh start (no saved state); the result is cast to Fragment, so it must be
     * one.
     */
    public abstract U createFragment();

    @Override
    public int customTitleLayoutId() {
        return R.layout.window_title_base_single_fragment;
    }

    /**
     * True only when the superclass allows it and the root fragment is a RootContainerDelegate
     * that also allows it; every other case gives false.
     */
    @Override
    public boolean enableImpactTradeLaunchpad() {
        if (super.enableImpactTradeLaunchpad()) {
            BaseFragment2 rootFragment = fragment();
            if (rootFragment instanceof RootContainerActivity.RootContainerDelegate) {
                return ((RootContainerActivity.RootContainerDelegate) rootFragment).enableImpactTradeLaunchpad();
            }
        }
        return false;
    }

    /**
     * Returns null until a fragment has been registered.
     */
    public final U fragment() {
        /**
         * there is no need to find the fragment by his id,
         * we already have the appropriate object
         */
        return m_fragment;
    }

    /**
     * Used to add or replace the main fragment and to recognise it in registerFragmentIfNeeded; a
     * subclass that overrides it must keep it consistent with layout().
     */
    public int fragmentHolderId() {
        return R.id.fragment_holder;
    }

    @Override
    public Fragment getFragment() {
        return m_fragment != null ? m_fragment.getFragment() : null;
    }

    /**
     * Reuses a located subscription and creates a new KeyedSubscription only when none is found.
     */
    @Override
    public BaseSubscription getSubscription() {
        BaseSubscription subscription = locateSubscription();

        if (subscription == null) {
            subscription = new KeyedSubscription(createSubscriptionKey());
        }
        return subscription;
    }

    /**
     * onCreateGuarded looks up fragmentHolderId() and R.id.appBarLayout inside this layout.
     */
    public int layout() {
        return R.layout.single_fragment;
    }

    public void onFragmentResumed(@SuppressWarnings("unused") BaseFragment2 baseFragment) {
    }

    /**
     * The activity handles the result first; with no fragment the result is only logged as an
     * error.
     */
    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        super.onActivityResultGuarded(requestCode, resultCode, data);
        if (fragment() != null) {
            fragment().onActivityResultGuarded(requestCode, resultCode, data);
        } else {
            logger().err(".onActivityResultGuarded fragment is null");
        }
    }

    @Override
    public void onBulletinsUpdated(BulletinsMessageHandler msgHandler) {
        super.onBulletinsUpdated(msgHandler);
        if (fragment() != null) {
            fragment().onBulletinsUpdated(msgHandler);
        }
    }

    /**
     * The fragment gets the first chance to build the dialog; the ids it builds are recorded for
     * clearDialogCacheOfActivity, and the superclass builds the rest.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = fragment() != null ? fragment().onCreateDialog(id, args, this) : null;
        if (dialog == null) {
            dialog = super.onCreateDialog(id, args);
        } else {
            m_fragmentDialogIds.add(id);
        }
        return dialog;
    }

    /**
     * On a fresh start the fragment is created and registered before the layout is set, so
     * m_fragment is ready. After a restore, the framework re-creates the fragment and the attach
     * callback registers it. In multi-fragment mode the activity hands over to
     * MultiFragmentActivity and finishes, and the fragment created above is never added.
     */
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);

        if (savedInstanceState == null) {
            Fragment fragmentToAttach = (Fragment) createFragment();
            setCreatorActivityIfNeeded(fragmentToAttach);
            registerFragment(fragmentToAttach);
        }

        setContentView(layout());
        m_fragmentHolder = findViewById(fragmentHolderId());
        m_appbar = findViewById(R.id.appBarLayout);

        if (FragmentMode.isMultiFragmentMode()) {
            logger().log(".onCreateGuarded() cfg change -> switch to multi fragment mode", true);
            Intent intent = new Intent();
            intent.setClass(this, MultiFragmentActivity.class);
            startActivity(intent);
            finish();
        } else {

            if (logger().extLogEnabled()) {
                logger().debug(".onCreateGuarded() savedInstanceState: " + savedInstanceState);
            }

            if (savedInstanceState == null) {
                // The intent extras are copied into the arguments before the add is committed, so
                // the fragment sees them when it is created.
                passIntentExtraToFragmentArguments(m_fragment, "atws.intent.counter");
                passIntentExtraToFragmentArguments(m_fragment, "atws.intent.counter.delegate");
                // The commit is asynchronous; when the fragment later attaches,
                // registerFragmentIfNeeded finds it is already current.
                getSupportFragmentManager().beginTransaction().add(fragmentHolderId(), m_fragment.getFragment()).commit();
            }
        }
    }

    /**
     * Undoes the registration made in preOnCreateGuarded.
     */
    @Override
    public void onDestroyGuarded() {
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(m_fragmentLifecycleCallback);
        super.onDestroyGuarded();
    }

    /**
     * Hook for subclasses; replace is TRUE or FALSE here, never null.
     */
    public void onFragmentChanged(Boolean replace) {
        BaseActivity.updateIconsVisibility(this);
    }

    /**
     * The fragment prepares the dialog before the superclass, the reverse of the order in
     * onCreateDialog.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        if (fragment() != null) {
            fragment().onPrepareDialog(id, dialog, args);
        }
        super.onPrepareDialog(id, dialog, args);
    }

    /**
     * The new intent's extras reconfigure the current fragment; getExtras yields null when the
     * intent carries none.
     */
    @Override
    public void onReconfigure(Intent intent) {
        reconfigureCurrentFragmentIfNeeded(intent.getExtras());
    }

    /**
     * Reaches only fragments directly in the activity's manager, not their child fragments.
     */
    @Override
    public void onStoragePermissionsChanged(boolean isGranted) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment2) {
                ((BaseFragment2) fragment).storagePermissionsChanged(isGranted);
            }
        }
    }

    /**
     * Attach sets the creator activity and registers the fragment. Resume registers again, which
     * covers a fragment that returns to the holder without a fresh attach, for example after a
     * back-stack pop, and then refreshes the header and the toolbar.
     */
    private FragmentManager.FragmentLifecycleCallbacks m_fragmentLifecycleCallback = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            dispatchSetCreatorActivity(BaseSingleFragmentActivity.this, f);
            dispatchRegisterFragment(BaseSingleFragmentActivity.this, f);
        }
        @Override public void onFragmentResumed(FragmentManager fm, Fragment f) {
            dispatchRegisterFragment(BaseSingleFragmentActivity.this, f);
            setupHeader();
            refreshToolbar();
        }
    };

    public static void dispatchSetCreatorActivity(BaseSingleFragmentActivity baseSingleFragmentActivity, Object fragment) {
        baseSingleFragmentActivity.setCreatorActivityIfNeeded(fragment);
    }

    /**
     * No-op hook that is run on every fragment resume.
     */
    public void setupHeader() {}
    
    /**
     * Registered before onCreateGuarded, so fragments restored during creation pass through the
     * callbacks; false limits them to fragments directly in the activity's manager.
     */
    @Override
    public void preOnCreateGuarded(Bundle savedInstanceState) {
        super.preOnCreateGuarded(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(m_fragmentLifecycleCallback, false);
    }

    /**
     * Reconfigures currently attached fragment with the given bundle.
     */
    public boolean reconfigureCurrentFragmentIfNeeded(Bundle fragmentBundle) {
        if (AppController.isIgnoreErrors()) {
            Logger2.log("  m_fragment instanceof IBaseFragment and will be reconfigured");
        }
        return m_fragment.reconfigureIfNeeded(this, fragmentBundle);
    }

    /**
     * Applies the fragment's toolbar rules to every toolbar; with no fragment it only logs an
     * error.
     */
    @Override
    public void refreshToolbar() {
        if (m_fragment != null) {
            ToolbarHost.applyToolbarRules(getTwsToolbars(), this, m_fragment);
        } else {
            logger().err(".refreshToolbar failed, fragment was null inside " + BaseSingleFragmentActivity.class.getName());
        }
    }

    /**
     * Registers the given fragment as the main fragment of this screen.
     */
    public void registerFragment(Fragment fragment) {
        try {
            @SuppressWarnings("unchecked")
            U newFragment = (U) fragment;
            m_fragment = newFragment;
        } catch (ClassCastException cce) {
            logger().err(".registerFragment - a fragment is attached that cannot be casted to the main type of this screen: " + fragment.getClass());
        }
    }

    /**
     * Applies the navigation drawable to each non-null toolbar.
     */
    @Override
    public void setNavigationType(TwsToolbar.NavDefaultDrawable navDefaultDrawable) {
        for (TwsToolbar tb : getTwsToolbars()) {
            if (tb != null) {
                tb.setNavigationType(navDefaultDrawable);
            }
        }
    }

    /**
     * Toolbars without a search view are skipped.
     */
    @Override
    public void setSearchVisibility(int searchVisibility) {
        for (TwsToolbar tb : getTwsToolbars()) {
            if (tb != null) {
                View searchView = tb.getSearchView();
                if (searchView != null) {
                    searchView.setVisibility(searchVisibility);
                }
            }
        }
    }

    /**
     * A nonzero id that differs from the last one inflates a fresh title view for each toolbar and
     * records whether it is a TextView; text is set only on TextView titles. For example, two
     * calls with the same layout id inflate once, and the second only sets the text. An id of 0
     * keeps the current view but resets m_lastSetTitle, and it is only updated when at least one
     * toolbar exists.
     */
    @Override
    public void setTitle(String titleString, int viewId) {
        for (TwsToolbar tb : getTwsToolbars()) {
            if (viewId != 0 && m_lastSetTitle != viewId) {
                View title = getLayoutInflater().inflate(viewId, null);
                m_textAsTitle = title instanceof TextView;
                tb.setTitleView(title);
            }
            if (m_textAsTitle) {
                tb.setTitleText(titleString);
            }
        }
        if (!getTwsToolbars().isEmpty()) {
            m_lastSetTitle = viewId;
        }
    }

    @Override
    public boolean supportsBottomSheetConfigMenu() {
        if (fragment() instanceof ConfigMenuSupport) {
            return ((ConfigMenuSupport) fragment()).supportsBottomSheetConfigMenu();
        } else {
            return ConfigMenuSupport.super.supportsBottomSheetConfigMenu();
        }
    }

    /**
     * Needs a registered fragment; it remembers that fragment's class and arguments, then
     * delegates to changeFragment without a back stack.
     */
    public void switchFragment(Class<? extends Fragment> newFragmentClass, Bundle arguments) {
        Fragment fragment = m_fragment.getFragment();
        m_switchedFragment = new Pair<Class<? extends Fragment>, Bundle>(fragment.getClass(), fragment.getArguments());
        changeFragment(newFragmentClass, arguments);
    }

    /**
     * Does nothing if switchFragment was never called.
     */
    public void switchFragmentBack() {
        if (m_switchedFragment != null) {
            changeFragment(m_switchedFragment.first, m_switchedFragment.second);
        }
    }

    /**
     * Only tools tracked in m_toolbarViews count; tags are compared with StringUtils.areEqual.
     */
    @Override
    public boolean toolViewPresent(String tag) {
        for (View view : m_toolbarViews) {
            if (StringUtils.areEqual(view.getTag(), tag)) {
                return true;
            }
        }
        return false;
    }
}
