/*
 * Routes navigation-menu selections to the right screen and keeps the menu current while its host
 * activity lives. A NavRequest goes through navigateTo, which may wait for the host to finish
 * editing, then into handleNavAction, then into either handleExtras or startNavigation. Each of
 * these picks one branch by what the request carries: a runnable, extras keys, chart constants, a
 * links descriptor, a target class, an SSO action or an intent. Intents end up in startNavIntent,
 * which either starts the screen on top or collapses the back stack. Listeners are registered in
 * the constructor and must be removed through unregisterListeners.
 */
package atws.activity.navmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import atws.activity.base.AsyncPageHost;
import atws.activity.base.BackPressAction;
import atws.activity.base.BackPressHandler;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.activity.base.BaseSingleFragmentActivity;
import atws.activity.base.CollapseManager;
import atws.activity.base.NavMenuHost;
import atws.activity.base.NavigableHost;
import atws.activity.base.Refreshable;
import atws.activity.converter.CloseCurrenciesActivity;
import atws.activity.converter.ConverterActivity;
import atws.activity.jaltavio.OrdersTradesActivity;
import atws.activity.main.RootContainerActivity;
import atws.activity.selectcontract.QueryContractActivity;
import atws.app.R;
import atws.shared.activity.base.CollapseHandler;
import atws.shared.activity.base.FeedbackAwareFragment;
import atws.shared.app.AppHost;
import atws.shared.app.BaseClient;
import atws.shared.app.LogoutHelper;
import atws.shared.fyi.NotificationMode;
import atws.shared.options.OptionsUtils;
import atws.shared.persistent.ContractClarificationLogic;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.selectcontract.RedirectTarget;
import atws.shared.ui.component.HelpNavigator;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.SelectContractIntents;

import b7.NotificationSettings;

import bb.ConstantsHolder;

import atws.shared.dialogs.ActivityDialogs;
import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.SecurityType;

import control.AppController;
import control.ControlAware;
import control.ControlListener;
import control.ControlState;
import control.LogoffType;

import app.bridge.LoginClient;

import pages.PageSwitcher;

import d7.FeedbackHelper;

import da.PendingPortalTasks;

import pages.PageEditListener;

import l8.StringUtils;

import links.LinksDescriptor;

import m7.ChartNavigator;

import n4.AccountSummaryNotifier;

import q5.OptionIntents;

import ssoserver.SsoAction;

import utils.Logger;
import utils.OrderTextFormatter;

import melneno.RestWebAppCache;

import x4.InteractiveAdvisors;

import resources.StringResources;

/**
 * Shared navigation helper that a menu-hosting activity owns; its type checks against that
 * activity (PageEditListener, PageSwitcher, BaseSingleFragmentActivity, BaseActivity) decide how
 * each request is carried out.
 */
public abstract class NavMenuBaseActivityHelper implements ControlListener, ControlAware, Refreshable, ContractClarificationLogic.Listener {

    public final Logger log = new Logger(getClass().getSimpleName() + ": ");

    /**
     * Host whose runtime type picks the branch in most methods below; some branches cast it to
     * BaseActivity and need it to be one.
     */
    public final AppCompatActivity activity;
    // Posts a refresh to the UI thread
    public final Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            activity.runOnUiThread(() -> refresh());
        }
    };

    /**
     * When false, the constructor skips the auth-state, web-app-cache and settings registrations,
     * and unregisterListeners skips the matching removals.
     */
    public final boolean listening;

    /**
     * Whatever the listening flag, the helper joins exactly one notifier list, chosen by
     * ControlState.isAccountSummary(); unregisterListeners checks the same flag again to remove it
     * from the matching list.
     */
    public NavMenuBaseActivityHelper(AppCompatActivity activity, boolean listening) {
        this.activity = activity;
        this.listening = listening;
        if (listening) {
            AppController.getInstance().getAuthStateInstance().addListener(this);
            RestWebAppCache.addListener(uiRunnable);
            PersistentSettings2.registry.registerListener(this);
        }
        if (ControlState.isAccountSummary()) {
            AccountSummaryNotifier.listeners.addListener(this);
        } else {
            NavNotifier.listeners.addListener(this);
        }
    }

    /**
     * Consumes a key in priority order: an open start drawer, then an open end drawer, then Back
     * on a navigation root; returns false otherwise so the caller's default handling runs.
     */
    public static boolean handleBackKey(int keyCode, Activity activity, NavDrawerHost drawerHost) {
        if (drawerHost != null && drawerHost.getDrawerLayout().isDrawerVisible(Gravity.START)) {
            drawerHost.getDrawerLayout().closeDrawer(Gravity.START);
            return true;
        } else if (drawerHost != null && drawerHost.getDrawerLayout().isDrawerVisible(Gravity.END)) {
            drawerHost.getDrawerLayout().closeDrawer(Gravity.END);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && isNavRootScreen(activity) && (!(activity instanceof BackPressHandler) || !((BackPressHandler) activity).backPressAction().filter(BackPressAction::isBlocking).isEmpty())) {
            // Reached for Back on a root screen when the activity is not a BackPressHandler, or
            // when its back-press action, filtered to blocking ones, is non-empty.
            goBackOrConfirm(activity, drawerHost);
            return true;
        } else {
            return false;
        }
    }

    /**
     * When logoff is allowed the drawer host logs off, and nothing happens if it is null; when
     * logoff is not allowed dialog 98 is shown instead.
     */
    public static void goBackOrConfirm(Activity activity, NavDrawerHost drawerHost) {
        if (PersistentSettings2.registry.isLogoffAllowed()) {
            if (drawerHost != null) {
                drawerHost.logOff();
            }
        } else {
            activity.showDialog(98);
        }
    }

    /**
     * Mirror of the constructor's registrations; call it once the host is finished so the static
     * listener lists do not keep this helper.
     */
    public void unregisterListeners() {
        if (listening) {
            AppController.getInstance().getAuthStateInstance().removeListener(this);
            RestWebAppCache.removeListener(uiRunnable);
            PersistentSettings2.registry.unregisterListener(this);
        }
        if (ControlState.isAccountSummary()) {
            AccountSummaryNotifier.listeners.removeListener(this);
        } else {
            NavNotifier.listeners.removeListener(this);
        }
    }

    /**
     * Empty hooks that subclasses may override.
     */
    public void onHostResume() {
    }

    public void onHostPause() {
    }

    /**
     * A PageEditListener host gets the chance to finish or abandon an edit first, and navigation
     * runs only in the callback it is given.
     */
    public void navigateTo(final NavRequest request) {
        if (activity instanceof PageEditListener) {
            ((PageEditListener) activity).navigateAway(() -> runNavigation(request));
        } else {
            handleNavAction(request);
        }
    }

    /**
     * Picks exactly one route in order: a request runnable wins outright, then intent extras, then
     * chart constants, then a links descriptor, then startNavigation with the target class, SSO
     * action and intent.
     */
    public final void handleNavAction(NavRequest request) {
        final Runnable action = request.getAction();
        if (action != null) {
            action.run();
            return;
        }
        final LinksDescriptor descriptor = request.getDescriptor();
        final ConstantsHolder constants = request.getConstantsHolder();
        final Intent intent = request.getIntent();
        // An intent with no extras yields null here, so the request falls through to constants,
        // descriptor or startNavigation.
        Bundle extra = intent != null ? intent.getExtras() : null;

        if (extra != null) {
            if (extra.get("FULLAUTH_CUSTOM_NAV_EXTRA") != null) {
                // The callback passes the value it receives to handleExtrasWithContext, which
                // ignores it and runs handleExtras.
                FeedbackAwareFragment.G(activity, value -> handleExtrasWithContext(extra, intent, request, value));
            } else {
                handleExtras(extra, intent, request);
            }
        } else if (constants != null) {
            ChartNavigator.openChart(activity, constants);
        } else if (descriptor != null) {
            OrderTextFormatter.openDescriptor(descriptor);
        } else {
            startNavigation(request.getTargetClass(), request.getSsoAction(), intent);
        }
    }

    /**
     * The first matching key wins, so a bundle carrying both UPGRADE and LOGOUT only starts the
     * upgrade. Checks with get() need a non-null value; checks with containsKey() also match a key
     * mapped to null.
     */
    public void handleExtras(Bundle extras, Intent intent, NavRequest request) {
        if (extras.get("UPGRADE") != null) {
            LoginClient.getInstance2().startUpgrade();
        } else if (extras.get("LOGOUT") != null) {
            // Logging out when not logged in shows dialog 3 rather than calling LogoutHelper.
            if (!LoginClient.getInstance2().isLoggedIn()) {
                activity.showDialog(3);
            } else {
                LogoutHelper.logout(LogoffType.REGULAR);
            }
        } else if (extras.containsKey("BETA_VERSION_EXTRA")) {
            LoginClient.getInstance2().connectUser("https://play.google.com/apps/testing/atws.app", false);
            FeedbackHelper.logEvent("BETA");
        } else if (extras.get("NOTIFICATION") != null) {
            startNotificationScreen(request.getTargetClass(), intent);
        } else if (extras.get("FULLAUTH_EXTRA") != null) {
            // The value handed to the callback is ignored; startFromEntry calls startNavigation
            // with the request's target class, SSO action and intent.
            FeedbackAwareFragment.G(activity, value -> startFromEntry(request, intent, value));
        } else if (extras.get("CONVERT_EXTRA") != null) {
            // Casts the host to BaseActivity, as the close-currencies and feedback branches also
            // do, so those entries need a BaseActivity host.
            ConverterActivity.startActivity((BaseActivity) activity, null);
        } else if (extras.get("IBOT_FEEDBACK") != null) {
            FeedbackHelper.showIbotFeedback(activity);
        } else if (extras.get("BUY_ORDER_EXPANDABLE") != null) {
            launchOrderTicket('B');
        } else if (extras.get("SELL_ORDER_EXPANDABLE") != null) {
            launchOrderTicket('S');
        } else if (extras.get("BOOK_TRADER_EXPANDABLE") != null) {
            openBookTrader();
        } else if (extras.get("OPTIONS_EXPANDABLE") != null) {
            openOptions();
        } else if (extras.get("CLOSE_CURRENCIES_EXPANDABLE") != null) {
            openCloseCurrencies();
        } else if (extras.containsKey("MANAGE_MY_ACCOUNT_EXTRA")) {
            Toast.makeText(activity, StringResources.getString(R.string.LOGIN_TO_CLIENT_PORTAL), Toast.LENGTH_LONG).show();
        } else if (extras.containsKey("PENDING_PORTAL_TASKS")) {
            // Nothing happens unless a portal task is pending; in that case its token starts the
            // web SSO launch.
            if (PendingPortalTasks.getInstance().getTasks().isPending()) {
                final PendingPortalTasks portalTasks = PendingPortalTasks.getInstance();
                BaseClient.getInstance().launchRwaSso(activity, portalTasks.getTasks().getToken());
            }
        } else if (extras.containsKey("INTERACTIVE_ADVISORS_ID")) {
            InteractiveAdvisors.open(activity);
        } else if (extras.containsKey("FEEDBACK")) {
            // The retry flag is set before submit, and the source label depends on whether the
            // account-summary mode is active.
            UserPersistentStorage.getInstance().setRetry(true);
            final String source = ControlState.isAccountSummary() ? "Account Summary" : "Navigation Menu";
            ((BaseActivity) activity).getOrCreateFeedbackLogic().submit(source);
        } else {
            // Extras matching none of the keys above fall back to ordinary navigation.
            startNavigation(request.getTargetClass(), request.getSsoAction(), intent);
        }
    }

    /**
     * The intent must be non-null because the mode is written into it.
     */
    public final void startNotificationScreen(Class targetClass, Intent intent) {
        final AppHost appHost = LoginClient.getInstance2().getAppHost();
        final NotificationMode mode;
        // Mode choice, for example: notifications enabled, an app host with two queued prompts,
        // gives BULLETIN; enabled with an empty queue or no app host gives FYI; disabled gives
        // TWS_PUSH whatever the queue holds.
        if (!NotificationSettings.getInstance().isEnabled()) {
            mode = NotificationMode.TWS_PUSH;
        } else if (appHost != null && !appHost.getPromptRegistry().getQueue().isEmpty()) {
            mode = NotificationMode.BULLETIN;
        } else {
            mode = NotificationMode.FYI;
        }

        intent.putExtra("atws.fyi.notification_mode", mode.codeName());

        // A null SSO action means startNavigation uses the target class if there is one, else the
        // intent.
        startNavigation(targetClass, null, intent);
    }

    /**
     * Same deferral as navigateTo, with the help screen opened for the message.
     */
    public void showMessageOrNavigate(String msg) {
        if (activity instanceof PageEditListener) {
            ((PageEditListener) activity).navigateAway(() -> showMessageNow(msg));
        } else {
            HelpNavigator.openHelp(activity, msg);
        }
    }

    public final void openBookTrader() {
        final Intent intent = SelectContractIntents.buildRedirectSearchIntent(
                activity,
                new String[]{SecurityType.INDEX.toString(), SecurityType.BAG.toString(), SecurityType.BOND.toString(),
                        SecurityType.BILL.toString(), SecurityType.FIXED.toString(), SecurityType.FUND.toString()},
                SecurityType.joinTypes(SecurityType.getSearchableTypes()),
                RedirectTarget.BOOK_TRADER,
                OptionsUtils.ComboWebAppStartupMode.SINGLE_SELECTION);
        // The no_collapse marker makes startNavIntent start the search screen on top of the
        // current stack instead of collapsing it, as in openOptions and launchOrderTicket.
        intent.putExtra("no_collapse", "true");
        launchNavIntent(intent);
    }

    public final void openCloseCurrencies() {
        CloseCurrenciesActivity.startActivity((BaseActivity) activity, "clspcsh");
    }

    public final void openOptions() {
        Intent intent = OptionIntents.createIntent(activity);
        intent.putExtra("no_collapse", "true");
        launchNavIntent(intent);
    }

    /**
     * The side is 'B' for buy or 'S' for sell, as passed from handleExtras.
     */
    private void launchOrderTicket(char side) {
        Intent intent = SelectContractIntents.buildEditIntent(activity, side, null, false, OptionsUtils.ComboWebAppStartupMode.MULTIPLE_SELECTION);
        intent.putExtra("no_collapse", "true");
        launchNavIntent(intent);
    }

    /**
     * Deferral for a direct activity start when the host may be mid-edit; startDeferred passes no
     * SSO action.
     */
    public void startActivityDeferred(Class cls, Intent intent) {
        if (activity instanceof PageEditListener) {
            ((PageEditListener) activity).navigateAway(() -> startDeferred(cls, intent));
        } else {
            startNavigation(cls, null, intent);
        }
    }

    /**
     * Root fragments are always hosted by RootContainerActivity, with the fragment class stored
     * under atws.root.fragment; with no no_collapse extra, launching it collapses the stack.
     */
    public final void startRootFragment(Bundle extra, Class fragmentClass) {
        Intent intent = new Intent(activity, RootContainerActivity.class);
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.putExtra("atws.root.fragment", fragmentClass);
        launchNavIntent(intent);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onStateChanged(ControlState controlState, boolean isDataLoaded) {
        if (isDataLoaded) {
            uiRunnable.run();
        }
    }

    @Override
    public void onEvent(String event, Object param) {
    }

    @Override
    public void refresh2() {
        uiRunnable.run();
    }

    /**
     * Null-tolerant bundle read, so callers can pass an intent's possibly missing extras directly.
     */
    public static String getBundleString(Bundle extra, String key) {
        return extra != null ? extra.getString(key) : null;
    }

    /**
     * Logs only when the intent names an explicit component, then starts it through
     * startNavIntent.
     */
    private void launchNavIntent(Intent intent) {
        if (intent.getComponent() != null) {
            log.log("Nav Menu " + intent.getComponent().getClassName() + " clicked " + intent, true);
        }
        startNavIntent(activity, intent);
    }

    public static boolean isNavigableIntent(Activity current, Intent intent) {
        return canNavigate(current, intent);
    }

    /**
     * With Java precedence this is instanceof && (A ^ B): true only on a QueryContractActivity
     * when exactly one side asks for full auth. For example, the current intent has FULLAUTH_EXTRA
     * set and the target's value is not the literal "FULLAUTH_EXTRA": A is true and B is false, so
     * true, and canNavigate refuses to reuse the screen.
     */
    public static boolean hasFullAuthChange(Activity current, Intent target) {
        return (current instanceof QueryContractActivity) &&
                getBundleString(current.getIntent().getExtras(), "FULLAUTH_EXTRA") != null ^
                "FULLAUTH_EXTRA".equals(getBundleString(target.getExtras(), "FULLAUTH_EXTRA"));
    }

    public static void startNavIntent(Activity activity, Intent intent) {
        // If this is a screen that should be launched on-top -> just launch it directly
        if (intent.getStringExtra("no_collapse") != null) {
            BaseUIUtil.startActivity(activity, intent);
            return;
        }

        // Otherwise collapse everything to the blank activity
        final CollapseHandler collapseHandler = new CollapseHandler() {
            @Override
            public void onCollapsed(Activity skipped, boolean collapseSuccessful) {
                if (!collapseSuccessful && skipped != null) {
                    BaseUIUtil.startActivity(skipped, intent);
                }
            }

            @Override
            public boolean isTarget(Activity current) {
                return isNavigableIntent(current, intent) && !(current instanceof RootContainerActivity);
            }
        };
        CollapseManager.getInstance().collapseToWithHandler(activity, NavMenuBlankActivity.class, collapseHandler);
    }

    public static boolean isOrdersSearching(Activity activity) {
        if (activity instanceof OrdersTradesActivity) {
            return ((OrdersTradesActivity) activity).isInSearchMode();
        } else {
            return false;
        }
    }

    /**
     * True for any NavigableHost that is not a NavMenuHost, and for a NavMenuHost only when it
     * reports being the navigation root.
     */
    public static boolean isNavRootScreen(Object activity) {
        return activity instanceof NavigableHost && (!(activity instanceof NavMenuHost) || ((NavMenuHost) activity).isNavigationRoot());
    }

    /**
     * An open screen is reused only when the intent names a component,
     * CollapseManager.isActivityClass matches that class name against the current activity, an
     * orders screen is not searching, and full-auth mode is unchanged.
     */
    public static boolean canNavigate(Activity currentActivity, Intent intent) {
        return intent.getComponent() != null && CollapseManager.isActivityClass(currentActivity, intent.getComponent().getClassName()) &&
                !isOrdersSearching(currentActivity) &&
                !hasFullAuthChange(currentActivity, intent);
    }

    /**
     * Separate entry points used as deferred callbacks; they call the same code as the direct
     * paths.
     */
    public final void runNavigation(NavRequest request) {
        handleNavAction(request);
    }

    public final void startDeferred(Class cls, Intent intent) {
        startNavigation(cls, null, intent);
    }

    public final void showMessageNow(String msg) {
        HelpNavigator.openHelp(activity, msg);
    }

    public final void handleExtrasWithContext(Bundle extras, Intent intent, NavRequest request, Context context) {
        handleExtras(extras, intent, request);
    }

    public final void startFromEntry(NavRequest request, Intent intent, Context context) {
        startNavigation(request.getTargetClass(), request.getSsoAction(), intent);
    }

    /**
     * Order of precedence: target class, then SSO action, then an intent whose screen is already
     * current, then any other intent; with none of these it does nothing. Note that current comes
     * from ActivityDialogs and may differ from this helper's own activity.
     */
    public final void startNavigation(Class targetClass, SsoAction targetSso, Intent intent) {
        final Bundle extra = intent == null ? null : intent.getExtras();
        final Activity current = ActivityDialogs.getCurrentActivity();
        if (targetClass != null) {
            if (activity instanceof PageSwitcher) {
                ((PageSwitcher) activity).switchPage(targetClass, extra);
            } else if (activity instanceof BaseSingleFragmentActivity) {
                final BaseFragment2 currentFragment = ((BaseSingleFragmentActivity) activity).fragment();
                // A matching fragment (per StringUtils.isAssignable) is reconfigured with the
                // extras in place; if the fragment reports it could not reconfigure, or the
                // fragment differs, a fresh root fragment is launched.
                if (currentFragment != null && StringUtils.isAssignable(targetClass, currentFragment.getClass())) {
                    // Found matching fragment -> not recreating, just trying to reconfigure it
                    if (!((BaseSingleFragmentActivity) activity).reconfigureCurrentFragmentIfNeeded(extra)) {
                        startRootFragment(extra, targetClass);
                    }
                } else {
                    // Non-matching fragment
                    startRootFragment(extra, targetClass);
                }
            } else {
                startRootFragment(extra, targetClass);
            }
        } else if (targetSso != null) {
            // An SSO action is used only when no target class was given.
            ChartNavigator.openSso(activity, targetSso);
        } else if (intent != null && intent.getComponent() != null && canNavigate(current, intent)) {
            // Target is already open -> reconfigure it if possible
            if (current instanceof AsyncPageHost) {
                ((AsyncPageHost) current).onReconfigure(intent);
            } else {
                log.log(intent.getComponent().getClassName() + " click ignored due to already opened", true);
            }
        } else if (intent != null) {
            // Desired activity is different
            launchNavIntent(intent);
        }
    }
}
