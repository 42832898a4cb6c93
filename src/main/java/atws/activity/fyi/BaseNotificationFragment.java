/*
 * Hosts a ViewPager2 of notification tabs. Subclasses supply the pager adapter, the toolbar icons
 * and the child screens. Before building the pager, onViewCreatedGuarded leaves the screen if FYI
 * is not allowed or no links key is present. Otherwise it installs the adapter and opens the tab
 * for the mode stored in the fragment arguments, falling back to FYI. Each newly selected tab's
 * mode is written back into those same arguments. After a state restore, the existing child
 * fragments are linked again so that FYI updates and subscription() reach the FyiScreen child
 * rather than this fragment's own subscription.
 */
package atws.activity.fyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import atws.activity.base.BaseFragment;
import atws.activity.base.BaseFragment2;
import atws.activity.base.IBaseFragment;
import atws.activity.base.ToolbarHost;
import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.LauncherRestarter;
import atws.shared.fyi.BaseFyiListLogic;
import atws.shared.fyi.FyiFragmentProvider;
import atws.shared.fyi.FyiScreen;
import atws.shared.fyi.NotificationMode;
import atws.shared.fyi.NotificationPagerAdapter;
import atws.shared.util.BaseUIUtil;

import control.AppController;

import atws.shared.dialogs.NavigationHolder;

import pages.PageSwitcher;

import java.util.List;

import resources.StringResources;

/**
 * Base fragment which holds a pager of notification lists.
 */
public abstract class BaseNotificationFragment extends BaseFragment implements FyiFragmentProvider, RootContainerActivity.RootContainerDelegate {
    /**
     * Saved state flag: when set to true the redirect url of the input intent is not applied.
     */
    public static final String CLEAR_INPUT_INTENT = "clear_input_intent";
    /**
     * Set in onViewCreatedGuarded only after the state check passes. It stays null if the screen
     * was left, which onPageSelectedInt checks for.
     */
    protected NotificationPagerAdapter m_adapter;
    /**
     * Child screen that receives FYI updates. Within this class it is set only when restoring from
     * saved state, so it can remain null and every reader checks it.
     */
    protected FyiScreen m_fyiProvider;

    /**
     * getActivity() may return null here, and the static overload then does nothing.
     */
    public void finishedOnIncorrectStartup() {
        finishedOnIncorrectStartup(getActivity());
    }

    /**
     * Restarts the launcher when the activity was started with a FYI notification intent.
     */
    public static void finishedOnIncorrectStartup(FragmentActivity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            // Only intents carrying FYI extras restart the launcher, passing the intent's data URI
            // along; any other intent is left alone.
            if (BaseFyiListLogic.isFyiIntent(intent.getExtras())) {
                LauncherRestarter.restart(true, intent.getData());
                Log.i("aTws", "FyiActivity finished to start LauncherActivity with FYI intent" + intent.getExtras());
            }
        }
    }

    /**
     * Does nothing without a toolbar accessor. Otherwise it attaches onConfigureClicked to every
     * icon the subclass added.
     */
    private void addConfigureToToolbar() {
        if (accessor() == null) return;
        List<View> list;
        list = addConfigurationIcon(accessor());
        for (View view : list) {
            view.setOnClickListener(view1 -> {
                // Clicks are ignored while the fragment is not visible.
                if (isVisible()) {
                    onConfigureClicked();
                }
            });
        }
    }

    /**
     * Returns true after leaving the screen when FYI is disallowed or no links key exists. If both
     * checks fail, the toast shows the not-supported text. A page-switching host moves to the main
     * page; any other activity is finished.
     */
    private boolean finishForInvalidState(Activity activity) {
        boolean isFyiAllowed = AppController.getInstance().getAuthStateInstance().allowFyi();
        boolean isLoggedIn = AppController.getInstance().getLinksKey() != null;
        if (!isLoggedIn || !isFyiAllowed) {
            Toast.makeText(activity, StringResources.getString(!isFyiAllowed ? R.string.FYI_NOTIFICATIONS_IS_NOT_SUPPORTED : R.string.PLEASE_LOGIN_FOR_ACCESS_FYI_NOTIFICATIONS), Toast.LENGTH_LONG
            ).show();
            if (activity instanceof PageSwitcher) {
                ((PageSwitcher) activity).switchPage(NavigationHolder.getMainClass(), null);
            } else {
                activity.finish();
            }
            // Callers must stop setting up the view on true, because the screen is being left.
            return true;
        }
        return false;
    }

    /**
     * Add configuration icons in toolbar.
     * @return list of icons added
     */
    public abstract List<View> addConfigurationIcon(ToolbarHost toolbarHost);

    @Override
    public boolean allowNotificationsOnToolbar() {
        return false;
    }

    /**
     * Called on each view creation; the result becomes both m_adapter and the pager's adapter.
     */
    public abstract NotificationPagerAdapter createPagerAdapter();

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey subscription, Object... params) {
        // The pager keeps the notification counts of its tabs; child screens own their lists.
        return new FyiPagerSubscription(subscription);
    }

    @Override
    public abstract BaseFragment2 fyiFragment();

    /**
     * Updates are dropped while no child screen is linked.
     */
    public void fyiUpdateArrived(Bundle bundle) {
        if(m_fyiProvider != null) {
            m_fyiProvider.updateArrived(bundle);
        }
    }
    public NotificationPagerAdapter getAdapter() {
        return m_adapter;
    }

    @Override
    public IBaseFragment fragment() {
        return this;
    }

    @Override
    public String getTitle() {
        return StringResources.getString(R.string.NOTIFICATIONS);
    }

    /**
     * A later FyiScreen child replaces an earlier one. Any other child fragment is only logged and
     * left unlinked.
     */
    public void initFragments(Fragment fragment) {
        if (fragment instanceof FyiScreen) {
            m_fyiProvider = (FyiScreen) fragment;
        } else {
            logger().err("NotificationFragment: unknown fragment type" + fragment);
        }
    }

    @Override
    public boolean isPrivacyModeToggleEnabled() {
        return false;
    }

    @Override
    public String loggerName() {
        return "BaseNotificationFragment";
    }

    public abstract void onConfigureClicked();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    /**
     * Stores the selected tab's mode code name under the argument key that onViewCreatedGuarded
     * reads, so a recreated view reopens that tab. A position with no mode stores null.
     */
    public void onPageSelectedInt(int position) {
        Bundle args = getArguments();
        if (args != null && m_adapter != null) {
            NotificationMode mode = m_adapter.getModeAt(position);
            args.putString("atws.fyi.notification_mode", mode != null ? mode.codeName() : null);
        }
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        // Stop before touching the layout once the screen has been left; m_adapter then stays
        // null.
        if (finishForInvalidState(requireActivity())) {
            return;
        }
        ViewPager2 pager = view.findViewById(R.id.viewpager);
        NotificationPagerAdapter adapter = createPagerAdapter();
        m_adapter = adapter;
        pager.setAdapter(adapter);
        // Subclass hook. It runs after the adapter is set, so a tab mediator can read the
        // adapter's pages.
        setupTabLayoutMediator(pager);
        // Only page selection is handled; the scroll callbacks are no-ops.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageSelectedInt(position);
            }
        });
        Bundle extras = getArguments();
        // If the stored code name yields no mode, the FYI tab is chosen instead. For example, with
        // no arguments the code name is null and FYI is requested.
        NotificationMode lastUsed = NotificationMode.getByCodeName(extras != null ? extras.getString("atws.fyi.notification_mode") : null);
        int tabPosition = adapter.indexOfMode(lastUsed != null ? lastUsed : NotificationMode.FYI);
        // indexOfMode returns -1 when the adapter has no such tab. The pager then stays on its
        // first page and the requested mode is logged, possibly as null.
        if (tabPosition != -1) {
            // Passing false jumps straight to the tab without a scroll animation.
            pager.setCurrentItem(tabPosition, false);
        } else {
            logger().err(String.format("NotificationFragment: Failed to select %s", lastUsed));
        }
        // Child fragments are restored by the child fragment manager, but m_fyiProvider is not, so
        // it is linked again from them. On a first creation nothing is linked here.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (AppController.isIgnoreErrors()) logger().debug(" fragments: " + fragments);
            for (Fragment fragment : fragments) {
                initFragments(fragment);
            }
        }
        // Toolbar icons are added last, and only when view setup got this far.
        addConfigureToToolbar();
    }

    /**
     * Applies the redirect url of the activity intent unless the saved state asks not to.
     */
    @Override
    public void preOnCreateGuarded(Bundle savedInstanceState) {
        // The redirect URL is applied on a first creation. On a restore it is applied too, unless
        // CLEAR_INPUT_INTENT was saved as true; a restore bundle without the flag still applies
        // it.
        boolean clearInputIntent = savedInstanceState == null || !savedInstanceState.getBoolean(CLEAR_INPUT_INTENT, false);
        FragmentActivity activity = getActivity();
        if (clearInputIntent && activity != null) {
            AppController.getInstance().setRedirectUrl(BaseFyiListLogic.getRedirectUrl(activity));
        }
    }

    public void setupTabLayoutMediator(ViewPager2 pager) {    }

    public BaseSubscription subscription() {
        // Prefers the linked child's subscription and falls back to this fragment's own
        // subscription until a child is linked.
        return m_fyiProvider != null ? m_fyiProvider.getSubscription() : super.getSubscription();
    }

    /** Dialog 99 shows the extended HTML text of an FYI message (FyiHtmlCallback, "extended_html"). */
    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        // The OK button has no listener, so it only dismisses the dialog. Any other dialog id goes
        // to the base implementation.
        return id == 99 ? new AlertDialog.Builder(activity).setMessage(extendedHtml(args))
                .setPositiveButton(android.R.string.ok, null).create() : super.onCreateDialog(id, args, activity);
    }

    @Override
    public boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // A reused dialog would keep its old message, so the text is set again from the new args
        // before the dialog is shown.
        if (id == 99) {
            ((AlertDialog) dialog).setMessage(extendedHtml(args));
        }
        return super.onPrepareDialog(id, dialog, args);
    }

    private static CharSequence extendedHtml(Bundle args) {
        // Missing args pass null on to formatMessage.
        return BaseUIUtil.formatMessage(args != null ? args.getString("extended_html") : null);
    }
}
