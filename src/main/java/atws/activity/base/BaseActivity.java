package atws.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import control.ControlState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import app.feedback.FeedbackPrompter;
import asyncui.AsyncToast;
import asyncui.AsyncWizard;
import atws.activity.navmenu.NavMenuBaseActivityHelper;
import atws.activity.navmenu.NavDrawerHost;
import atws.activity.navmenu.NavMenuActivityHelper;
import atws.app.R;
import app.bridge.LoginClient;
import app.bridge.TwsPlatform;
import app.configmenu.PageConfigBottomSheet;
import app.ui.ActivityUiHelper;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ContactUsErrorState;
import atws.shared.activity.configmenu.ConfigMenuDialog;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.bulletin.BulletinsMessageHandler;
import atws.shared.dialogs.ActivityDialogs;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.ui.CheckableImageView;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.PermissionsManager;

import utils.Logger;

/**
 * Base of the program's screens. Runs each lifecycle step through a "Guarded" method (errors are
 * logged, not thrown), keeps the screen's subscription across re-creation (found again by its key),
 * tracks the lifecycle state and tells ActivityDialogs which activity is on top.
 */
public abstract class BaseActivity<T extends BaseSubscription> extends AppCompatActivity implements PageBase, TwsActivity, AsyncPageHost, IFeedbackProvider {

    /**
     * The dialogs every screen can show by id (see ActivityDialogs.createDialog).
     */
    private static final ActivityDialogs SHARED_DIALOGS = new ActivityDialogs() {
    };

    private final ActivityStateMask m_states = new ActivityStateMask();
    private Logger m_logger;
    private final BaseLogic m_baseLogic = new BaseLogic();
    private T m_subscription;
    private boolean m_ignoreSubscribeRequest;
    private ContainerType m_rootContainerType = ContainerType.LINEAR_LAYOUT;
    private FeedbackPrompter m_feedbackLogic;
    private NavDrawerHost m_navigationDrawer;

    /**
     * The layout the screen's content is put in.
     */
    public enum ContainerType {
        LINEAR_LAYOUT,
        COORDINATOR_LAYOUT
    }

    private boolean m_privacyMode;
    private boolean m_privacyModeFromConfig;

    /**
     * Hears that a screen's live data changed while it is shown (set by whoever tracks the user's
     * activity; none by default).
     */
    public interface LifecycleListener {
        void onDataChanged();
    }

    public static volatile LifecycleListener s_lifecycleListener;

    /**
     * Tells the lifecycle listener that shown data changed.
     */
    public static void lifecycleListener() {
        LifecycleListener listener = s_lifecycleListener;
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }

    /**
     * Whether the screen hides account values (privacy mode).
     */
    public boolean privacyMode() {
        return m_privacyMode;
    }

    public void privacyMode(boolean on) {
        m_privacyMode = on;
    }

    /**
     * The privacy mode as the saved settings had it when the screen last took it over.
     */
    public boolean privacyModeFromConfig() {
        return m_privacyModeFromConfig;
    }

    public void privacyModeFromConfig(boolean on) {
        m_privacyModeFromConfig = on;
    }

    /**
     * Applies the privacy mode to the screen: the menu (with its privacy toggle) is rebuilt.
     */
    public void setupPrivacyMode() {
        invalidateOptionsMenu();
    }

    /**
     * Applies the privacy mode; where the screen offers no privacy toggle, account values show.
     */
    public void setupPrivacyMode(boolean toggleEnabled) {
        if (!toggleEnabled) {
            privacyMode(false);
        }
        setupPrivacyMode();
    }

    /**
     * The screen's content was laid out anew; hook for subclasses.
     */
    public void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    public Logger logger() {
        if (m_logger == null) {
            m_logger = new Logger(loggerName() + ": ");
        }
        return m_logger;
    }

    public ActivityStateMask states() {
        return m_states;
    }

    /** Whether the screen is not shown now: paused (not resumed) or destroyed. */
    public boolean isPausedOrDestroyed() {
        return !m_states.isResumed() || m_states.isDestroyed();
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeId = getThemeId();
        if (themeId != 0) {
            setTheme(themeId);
        }
        try {
            preOnCreateGuarded(savedInstanceState);
        } catch (Exception e) {
            logger().err(".preOnCreateGuarded failed: " + e, e);
        }
        super.onCreate(savedInstanceState);
        try {
            onCreateGuarded(savedInstanceState);
            if (m_navigationDrawer == null && allowShowNavMenu()) {
                attachNavigationDrawer(new NavMenuActivityHelper(this));
            }
        } catch (Exception e) {
            logger().err(".onCreateGuarded failed: " + e, e);
        }
        m_states.onCreated();
        CollapseManager.getInstance().checkCollapse(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_states.onStarted();
        BaseSubscription own = getSubscription();
        if (own instanceof ActivityHolder) {
            ((ActivityHolder) own).onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_states.onResumed();
        ActivityDialogs.setCurrentActivity(this);
        ActivityDialogs.setCurrentClass(getClass());
        // A collapse (CollapseManager) that passes this screen on its way down finishes it.
        if (!ActivityUiHelper.isShowAllowed(this)) {
            finish();
            return;
        }
        try {
            onResumeGuarded();
        } catch (Exception e) {
            logger().err(".onResumeGuarded failed: " + e, e);
        }
        if (subscribeOnResumeEvent()) {
            subscribe();
        }
        attachToSubscriptions();
        if (m_navigationDrawer instanceof NavMenuBaseActivityHelper) {
            ((NavMenuBaseActivityHelper) m_navigationDrawer).onHostResume();
        }
    }

    @Override
    protected void onPause() {
        try {
            onPauseGuarded();
        } catch (Exception e) {
            logger().err(".onPauseGuarded failed: " + e, e);
        }
        if (m_navigationDrawer instanceof NavMenuBaseActivityHelper) {
            ((NavMenuBaseActivityHelper) m_navigationDrawer).onHostPause();
        }
        m_states.onPaused();
        super.onPause();
    }

    @Override
    protected void onStop() {
        m_states.onStopped();
        BaseSubscription own = m_subscription;
        if (own instanceof ActivityHolder) {
            ((ActivityHolder) own).onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            onDestroyGuarded();
        } catch (Exception e) {
            logger().err(".onDestroyGuarded failed: " + e, e);
        }
        if (m_navigationDrawer instanceof NavMenuBaseActivityHelper) {
            ((NavMenuBaseActivityHelper) m_navigationDrawer).unregisterListeners();
        }
        detachFromSubscriptions();
        // A screen that goes away for good (not re-created) drops its subscription, as BaseFragment does.
        BaseSubscription own = m_subscription != null ? m_subscription : locateSubscription();
        if (own != null && isFinishing() && !isChangingConfigurations()) {
            own.unsubscribe();
            if (own.getSurvivalLevel() != BaseSubscription.SurvivalLevel.KEEP_FOREVER && NavigationHolder.isInitialized()) {
                NavigationHolder.getSubscriptionNavigation().removeSubscription(own.key());
            }
        }
        if (ActivityDialogs.getCurrentActivity() == this) {
            ActivityDialogs.setCurrentActivity(null);
        }
        m_states.onDestroyed();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            onNewIntentGuarded(intent);
        } catch (Exception e) {
            logger().err(".onNewIntentGuarded failed: " + e, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            onActivityResultGuarded(requestCode, resultCode, data);
        } catch (Exception e) {
            logger().err(".onActivityResultGuarded failed: " + e, e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_states.onSaved();
        try {
            onSaveInstanceStateGuarded(outState);
        } catch (Exception e) {
            logger().err(".onSaveInstanceStateGuarded failed: " + e, e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            onRestoreInstanceStateGuarded(savedInstanceState);
        } catch (Exception e) {
            logger().err(".onRestoreInstanceStateGuarded failed: " + e, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            onConfigurationChangeGuarded(newConfig);
        } catch (Exception e) {
            logger().err(".onConfigurationChangeGuarded failed: " + e, e);
        }
    }

    /** Hook: runs before the platform's onCreate; nothing by default. */
    public void preOnCreateGuarded(Bundle savedInstanceState) {
    }

    /** Hook: the screen builds its content here; nothing by default. */
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    /** Hook; nothing by default. */
    public void onResumeGuarded() {
    }

    /** Hook; nothing by default. */
    public void onPauseGuarded() {
    }

    /** Hook; nothing by default. */
    public void onDestroyGuarded() {
    }

    /** Hook; nothing by default. */
    public void onNewIntentGuarded(Intent intent) {
    }

    /** Hook; nothing by default. */
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    /** Hook; nothing by default. */
    public void onSaveInstanceStateGuarded(Bundle outState) {
    }

    /** Hook; nothing by default. */
    public void onRestoreInstanceStateGuarded(Bundle savedInstanceState) {
    }

    /** Hook; nothing by default. */
    public void onConfigurationChangeGuarded(Configuration newConfig) {
    }

    // ---------------------------------------------------------------- subscription

    /**
     * The screen's subscription: the one registered under createSubscriptionKey() if there is one
     * (the screen was re-created), otherwise a new one from createSubscription(), registered so
     * the next instance of the screen finds it.
     */
    @SuppressWarnings("unchecked")
    public T getSubscription() {
        if (m_subscription == null) {
            T located = locateSubscription();
            if (located == null) {
                located = createSubscription();
                if (located != null && located.isRegistered() && NavigationHolder.isInitialized()) {
                    NavigationHolder.getSubscriptionNavigation().addSubscription(located);
                }
            }
            m_subscription = located;
        }
        return m_subscription;
    }

    /**
     * The subscription registered under this screen's key, or null. The key names this screen's
     * class, so what is registered under it is this screen's own subscription type.
     */
    @SuppressWarnings("unchecked")
    public T locateSubscription() {
        BaseSubscription.SubscriptionKey key = createSubscriptionKey();
        if (key == null || !NavigationHolder.isInitialized()) {
            return null;
        }
        return (T) NavigationHolder.getSubscriptionNavigation().findSubscription(key);
    }

    /**
     * Builds the screen's subscription; screens without one keep null.
     */
    public T createSubscription() {
        return null;
    }

    /**
     * The key of this screen's subscription: its class name plus the task id, so two instances of
     * the screen in different tasks keep their own data.
     */
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return new BaseSubscription.SubscriptionKey(getClass().getName(), getTaskId());
    }

    /**
     * Whether the subscription is subscribed on each resume.
     */
    public boolean subscribeOnResumeEvent() {
        return true;
    }

    /**
     * The next subscribe request is skipped (the screen is being collapsed through).
     */
    public void ignoreSubscribeRequest() {
        m_ignoreSubscribeRequest = true;
    }

    public void subscribe() {
        if (m_ignoreSubscribeRequest) {
            m_ignoreSubscribeRequest = false;
            logger().log(".subscribe skipped", true);
            return;
        }
        BaseSubscription subscription = getSubscription();
        if (subscription != null) {
            subscription.subscribe();
        }
    }

    /**
     * The screen on top shows the states of its own subscription and of the login subscription
     * (login progress, errors, authentication).
     */
    private void attachToSubscriptions() {
        BaseSubscription own = getSubscription();
        if (own instanceof ActivityHolder) {
            ((ActivityHolder) own).onActivityAttached(this);
        }
        ActivityHolder login = loginSubscription();
        if (login != null && login != own) {
            login.onActivityAttached(this);
        }
    }

    private void detachFromSubscriptions() {
        BaseSubscription own = m_subscription;
        if (own instanceof ActivityHolder) {
            ((ActivityHolder) own).onActivityDetached(this);
        }
        ActivityHolder login = loginSubscription();
        if (login != null && login != own) {
            login.onActivityDetached(this);
        }
    }

    private static ActivityHolder loginSubscription() {
        LoginClient client = LoginClient.getInstance2();
        return client != null ? client.getSubscription() : null;
    }

    /**
     * Delivers a result carried through a stack collapse as if it came from startActivityForResult.
     */
    public void passActivityResult(CollapseManager.CollapseResult result) {
        onActivityResultGuarded(result.getRequestCode(), result.getResultCode(), result.getIntent());
    }

    // ---------------------------------------------------------------- looks

    /**
     * The theme applied before the content is created; 0 keeps the manifest's theme.
     */
    public int getThemeId() {
        return 0;
    }

    public void setRootContainerType(ContainerType type) {
        m_rootContainerType = type;
    }

    public ContainerType rootContainerType() {
        return m_rootContainerType;
    }

    public void setFeatureFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The layout used as the toolbar's title; 0 for the plain title.
     */
    public int customTitleLayoutId() {
        return 0;
    }

    public boolean supportsTheming() {
        return false;
    }

    public boolean supportsWideScreen() {
        return false;
    }

    public boolean supportsTooltips() {
        return true;
    }

    public boolean isTransparent() {
        return false;
    }

    /**
     * Whether the screen was opened as a root of navigation (intent extra "open_in_root").
     */
    public boolean openInRoot() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("open_in_root", false);
    }

    /**
     * Whether the customer-effort survey may be offered when the user navigates away.
     */
    public boolean canShowNavigationCes() {
        return allowFeedback();
    }

    public boolean allowShowNavMenu() {
        return true;
    }

    public boolean enableImpactTradeLaunchpad() {
        return allowShowNavMenu();
    }

    public boolean allowFeedback() {
        return true;
    }

    /**
     * Whether the header shows the notifications (FYI) button on this screen.
     */
    public boolean showHeaderFyiButton() {
        return allowShowNavMenu();
    }

    @Override
    public boolean showFeedbackButton() {
        return allowFeedback();
    }

    @Override
    public void startFeedbackForm() {
        new FeedbackPrompter(this).submit(screenNameForFeedback());
    }

    public String screenNameForFeedback() {
        return getClass().getSimpleName();
    }

    /**
     * Runs before the three-dot (page configuration) menu acts; nothing by default.
     */
    public void beforeThreeDotMenuAction() {
    }

    /**
     * The toolbars of this screen: every TwsToolbar in its content view.
     */
    public List<TwsToolbar> getTwsToolbars() {
        List<TwsToolbar> toolbars = new ArrayList<>();
        Window window = getWindow();
        if (window != null) {
            collectToolbars(window.getDecorView(), toolbars);
        }
        return toolbars;
    }

    private static void collectToolbars(View view, List<TwsToolbar> result) {
        if (view instanceof TwsToolbar) {
            result.add((TwsToolbar) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectToolbars(group.getChildAt(i), result);
            }
        }
    }

    /**
     * The view that holds the screen's content (e.g. the anchor of a snackbar).
     */
    public View contentView() {
        return findViewById(android.R.id.content);
    }

    public TwsToolbar getTwsToolbar() {
        List<TwsToolbar> toolbars = getTwsToolbars();
        return toolbars.isEmpty() ? null : toolbars.get(0);
    }

    /**
     * Shows or hides the toolbar icons (nav menu, search, page configuration) of the given screen
     * to match what it allows now.
     */
    public static void updateIconsVisibility(Activity activity) {
        if (activity instanceof ToolbarHost) {
            ((ToolbarHost) activity).refreshToolbar();
        }
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    // ---------------------------------------------------------------- navigation

    /**
     * The navigation drawer of this screen, or null if it shows none (see attachNavigationDrawer).
     */
    public NavDrawerHost navigationDrawer() {
        return m_navigationDrawer;
    }

    /**
     * Screens that show the navigation drawer hand it over here.
     */
    public void attachNavigationDrawer(NavDrawerHost drawer) {
        m_navigationDrawer = drawer;
    }

    /**
     * Opens the navigation menu (the drawer when there is one).
     */
    public void onNavMenuClick(View view) {
        if (m_navigationDrawer != null && allowShowNavMenu()) {
            m_navigationDrawer.getDrawerLayout().openDrawer(Gravity.START);
        }
    }

    /**
     * Whether the key may go to the screen: not while the navigation drawer consumed it (closing
     * itself or leaving a root screen).
     */
    public static boolean isKeyDownAllowed(int keyCode, Activity activity, KeyEvent.Callback unused, NavDrawerHost drawerHost) {
        return !NavMenuBaseActivityHelper.handleBackKey(keyCode, activity, drawerHost);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && NavMenuBaseActivityHelper.handleBackKey(keyCode, this, m_navigationDrawer)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reconfigures the screen for a new navigation intent (the screen was already open).
     */
    public void onReconfigure(Intent intent) {
        setIntent(intent);
        onNewIntentGuarded(intent);
    }

    /**
     * Drops what the outgoing screen content left behind when the stack collapses over it or its
     * fragment is replaced: its dialogs.
     */
    public void cleanUpOnCollapse(boolean fragmentReplaced) {
        if (!fragmentReplaced) {
            CollapseManager.getInstance().reset();
        }
    }

    // ---------------------------------------------------------------- dialogs, feedback, misc

    private boolean m_creatingDialog;

    /**
     * Robolectric's showDialog calls this one-argument form (the platform calls the two-argument
     * one): both build the same dialogs. The guard ends the round trip through Activity's
     * two-argument form, which calls this one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (m_creatingDialog) {
            return null;
        }
        m_creatingDialog = true;
        try {
            return onCreateDialog(id, null);
        } finally {
            m_creatingDialog = false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == PAGE_CONFIGURATION_DIALOG && this instanceof ConfigMenuSupport) {
            // The Impact app shows the page menu as a bottom sheet.
            return ControlState.isImpact() ? new PageConfigBottomSheet(this, (ConfigMenuSupport) this, true) : new ConfigMenuDialog(this, (ConfigMenuSupport) this);
        }
        if (id == 189 || id == 204) {
            return PermissionsManager.createPermissionDialog(id, this);
        }
        if (id == 135) {
            return ContactUsErrorState.createErrorDialog(this, args);
        }
        Dialog dialog = SHARED_DIALOGS.createDialog(id, args, this);
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    /** The form that showDialog(id) may call (Robolectric's does): it goes on to the screens' three-argument form. */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        onPrepareDialog(id, dialog, null);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        dialog.setOwnerActivity(this);
    }

    public FeedbackPrompter createFeedbackLogic() {
        return new FeedbackPrompter(this);
    }

    public FeedbackPrompter getOrCreateFeedbackLogic() {
        if (m_feedbackLogic == null) {
            m_feedbackLogic = createFeedbackLogic();
        }
        return m_feedbackLogic;
    }

    /**
     * The id of the page configuration (three-dot) menu dialog.
     */
    public static final int PAGE_CONFIGURATION_DIALOG = 82;

    // ---------------------------------------------------------------- AsyncPageHost

    /**
     * Opens the screen's page configuration menu (its configItemsList), when the screen has one.
     */
    @Override
    public void onPageConfigMenuClick(View v) {
        if (this instanceof ConfigMenuSupport && ((ConfigMenuSupport) this).configItemsPresent()) {
            removeDialog(PAGE_CONFIGURATION_DIALOG);
            showDialog(PAGE_CONFIGURATION_DIALOG);
        }
    }

    /**
     * Shows a toast the server sent as a snackbar on this screen.
     */
    @Override
    public void showAsyncToastSnackbar(AsyncToast msg) {
        Snackbar.make(snackBarView(), msg.text(), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows a wizard the server sent (its content) in a dialog on this screen.
     */
    @Override
    public void showAsyncWizard(AsyncWizard wiz) {
        new AlertDialog.Builder(this).setTitle(wiz.id()).setMessage(wiz.content()).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public ViewGroup snackBarView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean isCollapsing() {
        return CollapseManager.getInstance().isCollapsing();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The id of the dialog that lists the "trading halted" messages (built by ActivityDialogs).
     */
    public static final int HALTED_DIALOG = 36;

    /**
     * The halted messages changed: the halted dialog is built again with them when it shows next.
     */
    public void updateHaltedAlertIfNeeded() {
        removeDialog(HALTED_DIALOG);
    }

    /**
     * New bulletins arrived; screens that show them override this.
     */
    public void onBulletinsUpdated(BulletinsMessageHandler msgHandler) {
    }

    /**
     * The storage permission was granted or refused; screens that save files override this.
     */
    public void onStoragePermissionsChanged(boolean isGranted) {
    }

    /**
     * Shown once per process (the paper session stays paper until logout).
     */
    private static volatile boolean s_paperDisclaimerShown;

    @Override
    public void showPaperAccountDisclaimerDialogIfNeeded() {
        LoginClient client = LoginClient.getInstance2();
        if (s_paperDisclaimerShown || client == null || client.getSubscription() == null || !client.getSubscription().isPaper()) {
            return;
        }
        s_paperDisclaimerShown = true;
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.paper_trading)
                .setMessage(R.string.PAPER_ACCOUNT_DISCLAIMER)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public BaseTwsPlatform service() {
        return TwsPlatform.getInstance();
    }

    public BaseLogic baseLogic() {
        return m_baseLogic;
    }

    /**
     * Screen-wide updates that the platform asks for (after a login, when user data changed).
     */
    public class BaseLogic {
        /**
         * Re-applies what the screen shows from the session state: toolbar icons and menu.
         */
        public void refresh() {
            runOnUiThread(() -> updateIconsVisibility(BaseActivity.this));
        }

        /**
         * The Impact user info (name, picture) arrived: the toolbar shows it.
         */
        public void onImpactUserInfo() {
            refresh();
        }
    }

    /** The toggles of the privacy mode that the screen shows (its top panel's); none by default. */
    public List<CheckableImageView> privacyModeToggles() {
        return new ArrayList<>();
    }

    /** Shows the message in a snackbar over the screen's content, with the action when given. */
    public void showSnackBar(String message, String tag, Pair<String, BiConsumer<Snackbar, View>> action) {
        Snackbar bar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        if (action != null) {
            bar.setAction(action.first, v -> action.second.accept(bar, v));
        }
        bar.show();
    }
}
