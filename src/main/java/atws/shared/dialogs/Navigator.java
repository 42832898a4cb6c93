package atws.shared.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import atws.activity.base.Refreshable;
import atws.activity.orders.orderconditions.OrderConditionsData;
import atws.app.TwsApp;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.fyi.FyiDialogHelper;
import atws.shared.options.OptionsRequest;
import atws.shared.persistent.TwsPersistentStore;

import helper.PlatformHelper;

import login.LoginRequest;

import trading.TradingHelper;

import webhost.WebApp;

/**
 * Supplies navigation helpers and app services; NavigationHolder forwards to the single instance
 * it holds.
 */
public interface Navigator {
    ActivityStringCallback getAlertNavigation();

    IntentFactoryWithString getAppNavigation();

    BottomSheetFactory getBottomSheetNavigation();

    RecordNavigation getCdNavigation();

    ContextIntCallback getChartNavigation();

    ExtendedIntentFactory getCustomNavigation();

    ContextIntentFactory getDialogNavigation();

    ContextStatusChecker getFeatureNavigation();

    Refreshable getFragmentHost(Activity activity);

    FragmentLauncher getFragmentLauncher();

    FyiDialogHelper getFyiNavigation();

    Activity getCurrentActivity();

    IntentFactoryWithStrings getDashboardNavigation();

    OptionsNavigation getOptionsNavigation();

    OrderIntentFactory getOrderNavigation();

    ContextCallback getNotificationNavigation();

    IntentFactory getIntentFactory();

    OptionsIntentFactory getUiNavigation();

    AppSessionController getSessionController();

    PlatformHelper getPlatformHelper();

    TwsPersistentStore getPersistenceHelper();

    PortfolioNavigation getPortfolioNavigation();

    TradingHelper getTradingHelper();

    ActivityNavigator getTransferNavigation();

    /**
     * NavigationHolder.getWebApp calls this and passes the result on.
     */
    WebApp getWebApp(Object object);

    ActivityClassRegistry getWebNavigation();

    /**
     * Whether an empty price of a combo shows a placeholder in the given screen.
     */
    boolean showsComboPlaceholder(Context context);

    /**
     * The text colour of a cell value: losses (a leading minus) and gains (a leading plus) have
     * their own colours, other values keep the default.
     */
    int getTextColor(String value, int defaultColor);

    SubscriptionNavigator getSubscriptionNavigation();

    SharedNavigation getSharedNavigation();

    boolean isTablet();

    void handleLogin(LoginRequest loginRequest);

    IntentFactoryQuad getRecordNavigation();

    AppServices getAppServices();

    void onActivityReady(Activity activity);

    void launchOrderCondition(Context context, ActivityResultLauncher activityResultLauncher, OrderConditionsData orderCondition);

    void launchWithPermissions(Context context, ActivityResultLauncher activityResultLauncher, String[] permissions);

    void setPlatformContext(BaseTwsPlatform.PlatformContext platformContext);

    void showFragmentDialog(FragmentManager fragmentManager, Activity activity, String tag);

    void showMessage(String name);

    /**
     * Separate from NavigationHolder.isInitialized, which only checks that a navigator is set.
     */
    boolean isReady();

    Class getMainClass();

    /**
     * The application's context (for work that has no screen at hand).
     */
    Context getApplicationContext();

    /**
     * The SSO login address (empty or null when SSO login is not offered).
     */
    String getSsoUrl();

    /**
     * Signs the user in and runs the action once signed in (at once when already signed in).
     */
    void signIn(Runnable action);

    UnlinkController getUnlinkController();

    /**
     * The options screen (chain or wizard) of the request's underlying.
     */
    Intent optionsIntent(Activity activity, OptionsRequest request);

    /** The application context. */
    default Context getContext() {
        return TwsApp.instance();
    }
}
