/*
 * Holds one static Navigator and offers static methods that forward to it, which lets code reach
 * screens, intents, session control and helpers without a reference to the implementation.
 * setNavigator must run before any forwarding method. Those methods read the field directly and
 * throw a NullPointerException while it is null, and isInitialized reports whether it is set. A
 * few methods skip the navigator: currentActivity reads ActivityDialogs, userStorage returns the
 * SharedPersistentStorage singleton, init sets the context on the BaseTwsPlatform instance, and
 * onInitialized only logs.
 */
package atws.shared.dialogs;

import accessor.PlatformAccessor;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.Refreshable;
import atws.activity.orders.orderconditions.OrderConditionsData;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.fyi.FyiDialogHelper;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.TwsPersistentStore;

import helper.PlatformHelper;

import login.LoginRequest;

import trading.TradingHelper;

import utils.Logger2;

import webhost.WebApp;

public abstract class NavigationHolder {
    /**
     * Public and unsynchronised, so it can also be assigned directly; it stays null until
     * setNavigator or such an assignment.
     */
    public static Navigator navigator;

    /**
     * The navigator itself (null before setNavigator).
     */
    public static Navigator instance() {
        return navigator;
    }

    public static BottomSheetFactory getBottomSheetNavigation() {
        // Like each getter below, forwards straight to the navigator with no caching, so every
        // call returns the navigator's current answer.
        return navigator.getBottomSheetNavigation();
    }

    public static OptionsIntentFactory getUiNavigation() {
        return navigator.getUiNavigation();
    }

    public static PlatformHelper getPlatformHelper() {
        return navigator.getPlatformHelper();
    }

    public static ContextIntentFactory getDialogNavigation() {
        return navigator.getDialogNavigation();
    }

    public static AppServices getAppServices() {
        return navigator.getAppServices();
    }

    public static ContextStatusChecker getFeatureNavigation() {
        return navigator.getFeatureNavigation();
    }

    public static RecordNavigation getCdNavigation() {
        return navigator.getCdNavigation();
    }

    public static ExtendedIntentFactory getCustomNavigation() {
        return navigator.getCustomNavigation();
    }

    /**
     * Hands the context to the navigator; init below sets a context on the platform instance
     * instead.
     */
    public static void setPlatformContext(BaseTwsPlatform.PlatformContext platformContext) {
        navigator.setPlatformContext(platformContext);
    }

    public static boolean isInitialized() {
        // The only check the class offers; call it before the forwarding methods wherever the
        // navigator may not be set yet.
        return navigator != null;
    }

    /**
     * The activity in front (tracked by ActivityDialogs), or null.
     */
    public static Activity currentActivity() {
        // Reads the static field in ActivityDialogs, whereas getCurrentActivity below asks the
        // navigator; the two read different sources.
        return ActivityDialogs.getCurrentActivity();
    }

    /**
     * The platform's view of the running application.
     */
    public static PlatformAccessor appContext() {
        // Builds a new PlatformAccessor on every call, wrapping the application that the
        // navigator's AppServices returns.
        return new PlatformAccessor(navigator.getAppServices().getApplication());
    }

    /**
     * The app-wide (not per-user) store: saved watchlists and stored credentials.
     */
    public static SharedPersistentStorage userStorage() {
        // Reads no navigator state, so calling it does not need setNavigator first.
        return SharedPersistentStorage.getInstance();
    }

    public static Class getMainClass() {
        return navigator.getMainClass();
    }

    public static void setNavigator(Navigator newNavigator) {
        // Replaces any earlier navigator; from then on every forwarding method goes to the new
        // one.
        navigator = newNavigator;
    }

    public static void showMessage(String name) {
        navigator.showMessage(name);
    }

    public static void launchWithPermissions(Context context, ActivityResultLauncher activityResultLauncher, String[] permissions) {
        // Passes the permission array on as given; the navigator decides how the launcher is used.
        navigator.launchWithPermissions(context, activityResultLauncher, permissions);
    }

    public static void launchOrderCondition(Context context, ActivityResultLauncher activityResultLauncher, OrderConditionsData order) {
        // Hands the order's condition data and the result launcher to the navigator; any result
        // comes back through that launcher.
        navigator.launchOrderCondition(context, activityResultLauncher, order);
    }

    public static Activity getCurrentActivity() {
        // Asks the navigator, whereas currentActivity above reads ActivityDialogs.
        return navigator.getCurrentActivity();
    }

    public static boolean isReady() {
        return navigator.isReady();
    }

    public static boolean isTablet() {
        return navigator.isTablet();
    }

    public static void showFragmentDialog(FragmentManager fragmentManager, Activity activity, String tag) {
        navigator.showFragmentDialog(fragmentManager, activity, tag);
    }

    public static void onActivityReady(Activity activity) {
        navigator.onActivityReady(activity);
    }

    public static void handleLogin(LoginRequest loginRequest) {
        navigator.handleLogin(loginRequest);
    }

    public static ActivityClassRegistry getWebNavigation() {
        return navigator.getWebNavigation();
    }

    public static AppSessionController getSessionController() {
        return navigator.getSessionController();
    }

    public static IntentFactory getIntentFactory() {
        return navigator.getIntentFactory();
    }

    public static IntentFactoryWithStrings getDashboardNavigation() {
        return navigator.getDashboardNavigation();
    }

    public static IntentFactoryWithString getAppNavigation() {
        return navigator.getAppNavigation();
    }

    public static OrderIntentFactory getOrderNavigation() {
        return navigator.getOrderNavigation();
    }

    public static FragmentLauncher getFragmentLauncher() {
        return navigator.getFragmentLauncher();
    }

    public static SharedNavigation getSharedNavigation() {
        return navigator.getSharedNavigation();
    }

    public static IntentFactoryQuad getRecordNavigation() {
        return navigator.getRecordNavigation();
    }

    // The navigator's result is passed on to callers.
    public static WebApp getWebApp(Object object) {
        // The call is made, so any side effect of the navigator's getWebApp still happens.
        return navigator.getWebApp(object);
    }

    public static Refreshable getFragmentHost(Activity activity) {
        return navigator.getFragmentHost(activity);
    }

    public static FyiDialogHelper getFyiNavigation() {
        return navigator.getFyiNavigation();
    }

    public static ContextIntCallback getChartNavigation() {
        return navigator.getChartNavigation();
    }

    public static ActivityStringCallback getAlertNavigation() {
        return navigator.getAlertNavigation();
    }

    public static OptionsNavigation getOptionsNavigation() {
        return navigator.getOptionsNavigation();
    }

    public static TradingHelper getTradingHelper() {
        return navigator.getTradingHelper();
    }

    public static TwsPersistentStore getPersistenceHelper() {
        return navigator.getPersistenceHelper();
    }

    public static PortfolioNavigation getPortfolioNavigation() {
        return navigator.getPortfolioNavigation();
    }

    public static ContextCallback getNotificationNavigation() {
        return navigator.getNotificationNavigation();
    }

    public static ActivityNavigator getTransferNavigation() {
        return navigator.getTransferNavigation();
    }

    public static SubscriptionNavigator getSubscriptionNavigation() {
        return navigator.getSubscriptionNavigation();
    }

    public static String getSsoUrl() {
        return navigator.getSsoUrl();
    }

    public static void signIn(Runnable action) {
        navigator.signIn(action);
    }

    public static UnlinkController getUnlinkController() {
        return navigator.getUnlinkController();
    }

    /** Marks the process's platform as started for that context (the app or the push service). */
    public static void init(BaseTwsPlatform.PlatformContext context) {
        // Reads the platform singleton. When none exists yet, the context is dropped without
        // error, so a call made before the platform is created has no effect.
        BaseTwsPlatform platform = BaseTwsPlatform.instance();
        if (platform != null) {
            platform.setContext(context);
        }
    }

    /** Storage exists from here on. */
    public static void onInitialized() {
        // Only writes a log line with the flag set to true; it changes no state.
        Logger2.log("NavigationHolder initialized", true);
    }
}
