/*
 * Drives the app's login session through one shared client object: it starts logins, redirects to
 * other farms, reconnects and relogins, and reacts to the controller's logged-in, logged-out and
 * disconnected events. A user login starts in login(request, type), which posts a LoginTask. After
 * the SSL check, that task's ConnectRunnable reaches continueLogin on the UI thread, which builds
 * connection params and asks the AppController to connect. login() and the relogin paths call
 * startLogin, which hands the controller the credentials and the feature list. The current
 * UserSession, held by the base class, is the state most checks read: its type picks demo,
 * restricted or regular behavior. loginTime, set by continueLogin, lets LoginTask drop attempts
 * less than a second apart.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import auth.session.LoginCallback;
import auth.session.StAccessController;

import contracts.HaltListener;

import altlogin.AlternateLoginSubscription;

import atws.activity.base.BaseActivity;
import atws.app.TwsApp;
import atws.lorvavia.LorvaViaPushHelper;
import atws.shared.activity.base.ActivityNavigator;
import atws.shared.activity.login.LoginActivityHelper;
import atws.shared.app.AppInstance;
import atws.shared.app.AppHost;
import atws.shared.app.AppLifecycle;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.ConnectionListener;
import atws.shared.app.SslChecker;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.RestrictedSettings;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.TokenStorage;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.table.ActivityTableColumn;
import atws.shared.util.MobileTool;
import atws.shared.util.SessionCleaner;

import cache.SessionDataCache;

import client.ClientInfo;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.KeyStore;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.connect.BaseConnectLogic;
import com.connection.connect.ConnectError;
import com.connection.connect.ConnectLogic;
import com.connection.connect.ConnectTask;
import com.connection.connect.Connection;
import com.connection.connect.ConnectionType;
import com.ibpush.service.PushJobSchedulerService;

import common.HostPort;
import l8.StringUtils;

import control.AppController;
import control.ControlState;
import control.LinksCache;
import control.LoginTelemetryManager;
import control.LogoffType;
import control.DisconnectParams;
import control.ManageDevicesState;
import control.MarketDataAvailability;

import hooks.SessionHooks;

import impact.ImpactCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import login.LoginFeatures;
import login.LoginInfo;
import login.LoginNotifier;
import login.LoginRequest;

import atws.shared.dialogs.ActivityDialogs;

import protocol.FeatureSet;
import protocol.QuoteSink;

import quotes.QuoteSinkImpl;

import session.UserSession;

import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoAction;

import app.push.IBPushConnectionHandler;
import app.userdata.UserStorageInitializer;

import stores.AlertStore;
import stores.MarketDataStore;
import stores.OrderStore;
import stores.PositionStore;

import telemetry.TradingViewTelemetryHolder;

import tracking.PaperTradingTracker;

import utils.AnalyticsHolder;
import utils.AppSettings;
import utils.FeaturesHelper;
import utils.Logger2;

import melneno.RestWebAppCache;
import melneno.RestWebAppType;

public class LoginClient extends BaseClient {

    /**
     * Set once continueLogin has started the analytics session; being static, it stays set for the
     * rest of the process, across logins.
     */
    public static boolean tokenInitialized;

    /**
     * Twenty minutes in milliseconds (1,200,000). startLogin resets the session's farm name when
     * the last connect is older than this.
     */
    public static final long SWITCH_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(20);

    /**
     * The shared client; its constructor runs when the class loads and registers the connection
     * listener, the login subscription and the halt listener with the AppController.
     */
    public static final LoginClient INSTANCE = new LoginClient();
    // Login features requested on every login.
    public static final Integer[] persistentKeys = {LoginFeatures.FEATURE_d, LoginFeatures.FEATURE_f, LoginFeatures.FEATURE_g, LoginFeatures.FEATURE_h, LoginFeatures.FEATURE_i, LoginFeatures.FEATURE_b, LoginFeatures.FEATURE_c, LoginFeatures.FEATURE_j, LoginFeatures.FEATURE_k, LoginFeatures.FEATURE_e, LoginFeatures.FEATURE_a, LoginFeatures.FEATURE_o, LoginFeatures.FEATURE_p, LoginFeatures.FEATURE_r, LoginFeatures.FEATURE_q, LoginFeatures.FEATURE_l, LoginFeatures.FEATURE_s, LoginFeatures.FEATURE_z, LoginFeatures.FEATURE_A, LoginFeatures.FEATURE_C, LoginFeatures.FEATURE_D, LoginFeatures.FEATURE_F, LoginFeatures.FEATURE_G, LoginFeatures.FEATURE_L, LoginFeatures.FEATURE_S, LoginFeatures.FEATURE_T, LoginFeatures.FEATURE_J, LoginFeatures.FEATURE_H, LoginFeatures.FEATURE_E, LoginFeatures.FEATURE_P, LoginFeatures.FEATURE_N, LoginFeatures.FEATURE_w, LoginFeatures.FEATURE_M, LoginFeatures.FEATURE_I, LoginFeatures.FEATURE_Q, LoginFeatures.FEATURE_R, LoginFeatures.FEATURE_U, LoginFeatures.FEATURE_V, LoginFeatures.FEATURE_B, LoginFeatures.FEATURE_X, LoginFeatures.FEATURE_W, LoginFeatures.FEATURE_Z, LoginFeatures.FEATURE_b0, LoginFeatures.FEATURE_e0, LoginFeatures.FEATURE_O, LoginFeatures.FEATURE_d0, LoginFeatures.FEATURE_c0, LoginFeatures.FEATURE_f0, LoginFeatures.FEATURE_i0, LoginFeatures.FEATURE_h0, LoginFeatures.FEATURE_g0, LoginFeatures.FEATURE_q0, LoginFeatures.FEATURE_o0, LoginFeatures.FEATURE_r0, LoginFeatures.FEATURE_s0, LoginFeatures.FEATURE_t0, LoginFeatures.FEATURE_x0, LoginFeatures.FEATURE_A0, LoginFeatures.FEATURE_C0, LoginFeatures.FEATURE_L0, LoginFeatures.FEATURE_V0, LoginFeatures.FEATURE_U0, LoginFeatures.FEATURE_a1, LoginFeatures.FEATURE_T0, LoginFeatures.FEATURE_e1, LoginFeatures.FEATURE_b1, LoginFeatures.FEATURE_g1, LoginFeatures.FEATURE_p0, LoginFeatures.FEATURE_j1, LoginFeatures.FEATURE_i1, LoginFeatures.FEATURE_k1, LoginFeatures.FEATURE_f1, LoginFeatures.FEATURE_n1, LoginFeatures.FEATURE_s1, LoginFeatures.FEATURE_v1, LoginFeatures.FEATURE_j0, LoginFeatures.FEATURE_y1, LoginFeatures.FEATURE_x1, LoginFeatures.FEATURE_z1, LoginFeatures.FEATURE_x};

    /**
     * Posted by reconnectWithCallback when the main continuation is asked for: pauses a regular
     * session's services, then logs out and disconnects with reconnect on.
     */
    public final Runnable liveLoginTask = new Runnable() {
        @Override
        public void run() {
            pauseConnectionServices();
            logoutAndDisconnect(new DisconnectParams().withReconnect(true));
        }
    };

    /**
     * The same as liveLoginTask, except that it disconnects with reconnect off, so the session
     * stays down after logout.
     */
    public final Runnable offlineLoginTask = new Runnable() {
        @Override
        public void run() {
            pauseConnectionServices();
            logoutAndDisconnect(new DisconnectParams().withReconnect(false));
        }
    };

    /**
     * Halt messages, each kept once in arrival order; the halt listener adds to it only on the UI
     * thread, and it is read through getHaltedMessageList.
     */
    public final List haltedMessages = new ArrayList<>();

    /**
     * Either the plain or the alternate login subscription, fixed at construction; it also serves
     * as the AppHost and as the login handler the controller calls.
     */
    public final LoginSubscription connectionHelper;
    /**
     * Sent by startUpgrade as the auth response; it stays null until setUpgradeUrl is called.
     */
    public String upgradeUrl;
    /**
     * Wall-clock milliseconds of the last continueLogin; LoginTask reads it to throttle repeated
     * attempts, and getLastLoginTime returns it.
     */
    public long loginTime;
    public final ConnectionListener connectionListener;
    /**
     * Attached to the AppController by onLoggedIn and detached by onLoggedOut.
     */
    public final QuoteSink quoteSink;
    public final Heartbeat heartbeat = new Heartbeat();

    public LoginClient() {
        AppController.getInstance().getAuthStateInstance();

        // Read once here, so the choice of subscription holds for this client's whole life;
        // isAlternativeLoginFlow later checks the object's type rather than this option.
        boolean useAlternateLogin = ControlState.useAlternateSubscription();

        connectionListener = new ConnectionListener(this);
        connectionHelper = useAlternateLogin ? new AlternateLoginSubscription(this) : new LoginSubscription(this);

        // Registered with the controller so that connection events reach the listener and login
        // events reach the subscription.
        getControlOptions().setConnection(connectionListener);
        getControlOptions().setLoginHandler(connectionHelper);
        // Shows the halted dialog on the current activity when a halt arrives; with no current
        // activity the message is dropped, not queued.
        HaltListener haltedChecker = new HaltListener() {
            @Override
            public void onHalted(final String message) {
                final Activity activity = ActivityDialogs.getCurrentActivity();
                if (activity != null) {
                    // The list update and the dialog call both run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A repeated message is not added again, but the dialog is still shown
                            // each time the message arrives.
                            if (!haltedMessages.contains(message)) {
                                haltedMessages.add(message);
                            }

                            // Only BaseActivity screens refresh their halted alert, while any
                            // activity gets the dialog.
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                baseActivity.updateHaltedAlertIfNeeded();
                            }
                            activity.showDialog(BaseActivity.HALTED_DIALOG);
                        }
                    });
                }
            }

            // The listener is enabled only while an activity is current, because onHalted needs
            // one to show the dialog.
            @Override
            public boolean isEnabled() {
                return ActivityDialogs.getCurrentActivity() != null;
            }
        };

        getControlOptions().setHaltListener(haltedChecker);
        quoteSink = new QuoteSinkImpl();
    }

    public static LoginClient getInstance2() {
        return INSTANCE;
    }

    /** Whether the watchlist rows leave out position, unrealized and daily P&L (session flag). */
    public boolean hideWatchlistPositions() {
        return ControlState.flag("hide_watchlist_positions");
    }

    /** Whether the portfolio shows the P&L column in place of the daily P&L column (session flag). */
    public boolean useAlternativePortfolioColumn() {
        return ControlState.flag("alternative_portfolio_column");
    }

    public Heartbeat getHeartbeat() {
        return heartbeat;
    }

    /**
     * The session heartbeat: pings the server at the interval the last login reply gave, so a dead
     * connection is noticed within its heartbeat timeout.
     */
    public final class Heartbeat {
        /**
         * Reads the interval from the stored login reply; an interval of zero or less leaves
         * pinging off. A missing timeout falls back to the interval: interval 30 with timeout 0
         * gives startPinging(30000, 30000, ...).
         */
        public void start() {
            LoginInfo info = LoginDataHolder.instance().data().loginInfo();
            if (info == null) {
                Logger2.error("Heartbeat not started: no login info");
                return;
            }
            int interval = info.heartbeatInterval();
            if (interval > 0) {
                int timeout = info.heartbeatTimeout() > 0 ? info.heartbeatTimeout() : interval;
                // Seconds in the login reply; quiet, since the login handler may have started it.
                getControlOptions().startPinging(interval * 1000L, timeout * 1000L, "Heartbeat", true);
            }
        }
    }

    public static long getLoginTime(LoginClient client) {
        return client.loginTime;
    }

    public static LoginSubscription getConnectionHelper(LoginClient client) {
        return client.connectionHelper;
    }

    /**
     * The entry point ConnectStartRunnable uses to reach continueLogin with the fields it unpacked
     * from its ConnectRunnable.
     */
    public static void runContinueLogin(LoginClient context, UserSession us, LoginRequest loginRequest, ConnectionType type, boolean isRedirectDisabledForSession) {
        context.continueLogin(us, loginRequest, type, isRedirectDisabledForSession);
    }

    /**
     * Gives LoginTask the redirect-disabled flag it puts into the new session; the value is
     * whatever isSeamlessEnabled returns.
     */
    public static boolean isRedirectDisabledForSession(LoginClient client) {
        return client.isSeamlessEnabled();
    }

    /**
     * The getAppState* accessors all return the same controller; LoginTask calls them at different
     * steps.
     */
    public static AppController getAppState() {
        return getControlOptions();
    }

    public static AppController getAppStateForLogin() {
        return getControlOptions();
    }

    /**
     * Makes the given session current, passing persist straight through to setCurrentUser;
     * LoginTask passes false.
     */
    public static void applyAccount(LoginClient client, UserSession us, boolean persist) {
        client.setCurrentUser(us, persist);
    }

    public static PersistentSettings2 getStorageForLogin() {
        return getUserPersistentStorage();
    }

    public static AppController getAppStateForContinue() {
        return getControlOptions();
    }

    public static ConnectLogic getConnectionLogic() {
        return getConnectLogic();
    }

    public static AppController getAppStateForConnect() {
        return getControlOptions();
    }

    /**
     * Pauses the session services of a regular (mobile) session.
     */
    public final void pauseConnectionServices() {
        // Only regular sessions have session services to pause; demo and restricted sessions are
        // left untouched.
        if (isMobileOnly()) {
            connectionHelper.sessionHandler().getServices().pause();
        }
    }

    /**
     * Starts a login without forcing the token switch.
     */
    @Override
    public void login() {
        // Not an auto login, so a current session that is neither redirected nor disabled gets
        // marked redirected by startLogin.
        startLogin(false);
    }

    public void resetLoggedOut() {
        clearLoggedOut();
    }

    /**
     * Reconnect to the same farm.
     */
    @Override
    public void reconnectNow() {
        if (getCurrentUserSession() == null) {
            return; // no session
        }

        // continueRedirect stores a farm in the login context; passing null here drops it, and the
        // connect logic is cleared before the new params are built.
        getUserPersistentStorage().setLoginContext(this, null);
        getConnectLogic().clear();
        ConnectTask cp = createConnectionParams2();
        setAuthMessage(cp.getDescription());
        // The logged-out flag is cleared before setLoggingIn reads isLoggedOut, so the
        // subscription sees a fresh login rather than one following a logout.
        clearLoggedOut();
        connectionHelper.setLoggingIn(isDemoSession(), isLoggedOut());
        getControlOptions().startConnect(cp);
    }

    @Override
    public void switchToRw(LoginRequest loginRequest) {
        UserSession us = getCurrentUserSession();

        if (us == null || !getControlOptions().isConnected()) {
            Logger2.error("Unable to switch to RW!");
            return; // no session or not connected
        }

        // The replacement keeps the old timestamp and the disabled and permanent flags, but takes
        // the new request and the REGULAR type. It is stored with persist true before startLogin
        // reads it.
        UserSession userSession = new UserSession(loginRequest, us.getTimestamp(), false, ConnectionType.REGULAR, us.isDisabled(), us.isPermanent());

        setCurrentUser(userSession, true);

        // An auto login: startLogin resets AuthConfig and does not mark the session redirected.
        startLogin(true);
    }

    public final void resumeConnectionServices() {
        if (isMobileOnly()) {
            connectionHelper.sessionHandler().getServices().resume();
        }
    }

    /**
     * Sends the current session's credentials and feature list to the controller. With no current
     * session, it only logs and, when connected, updates the subscription.
     */
    public void startLogin(boolean autoLogin) {
        UserSession us = getCurrentUserSession();

        if (us != null && !us.isRedirect() && !us.isDisabled() && !autoLogin) {
            us.markRedirected();
        }
        StringBuilder sb = new StringBuilder("Login to ").append(us);
        // The redirect-disabled flag sent with the login comes from isSeamlessEnabled; the stored
        // config flag is only logged here.
        boolean isRedirectDisabledForSession = isSeamlessEnabled();
        if (isRedirectDisabledForSession) {
            sb.append("[disabled redirect for session]");
        } else if (getUserPersistentStorage().isRedirectDisabledByConfig()) {
            sb.append("[disabled redirect via. config]");
        }
        Logger2.log(sb.toString(), true);

        // The subscription is told about the login only while a connection is up.
        if (getControlOptions().isConnected()) {
            connectionHelper.setLoggingIn(isDemoSession(), isLoggedOut(), autoLogin);
        }

        if (us != null) {
            if (autoLogin) {
                AuthConfig.reset();
            }

            LoginRequest request = us.getLoginRequest();
            // Every login asks for the persistentKeys features; the extra feature is appended only
            // when the auth state reports it.
            List val = buildLoginFeatures(persistentKeys);
            if (getControlOptions().getAuthStateInstance().hasExtraFeature()) {
                val.add(LoginFeatures.FEATURE_m1);
            }

            FeatureSet f = FeatureSet.of(val);
            ClientInfo clientInfo = buildClientInfo();

            // A stale connection resets the farm name to the active params' description. A last
            // connect 25 minutes ago is 1,500,000 ms, which is over the 1,200,000 ms limit, so the
            // farm is reset. A last connect time of 0 skips the check.
            long lastConnectTime = getControlOptions().getLastConnectTime();
            if (lastConnectTime > 0 && System.currentTimeMillis() - lastConnectTime > SWITCH_TIMEOUT_MS) {
                resetFarmName(us);
            }

            getControlOptions().resetLoginFlags();
            // The controller takes the login as a LoginInfo: user, password and tokens of the
            // request, with the requested features as an option. The client info is only logged;
            // the login message has no field for it.
            Map<Integer, String> options = new HashMap<>();
            // Feature ids go as one comma-joined string, so ids 3, 7 and 12 become "3,7,12".
            options.put(LoginInfo.FEATURES_TAG, TextUtils.join(",", f.ids()));
            LoginInfo info = new LoginInfo(request.getUsername(), request.getPassword(), request.tokens(), options);
            Logger2.log("Login client: " + clientInfo, true);
            // The last argument is true only for a RESTRICTED session while restricted settings
            // are enabled; the farm name and the redirect flag come from the session.
            getControlOptions().startLogin(info, us.getTimestamp(), us.isRedirect(),
                    UserStorageInitializer.isFirstTimeUser(request),
                    us.getFarmName(), isLoggedOut(), isRedirectDisabledForSession, null, null, autoLogin,
                    StAccessController.timeoutMinutes, null, us.getType() == ConnectionType.RESTRICTED && RestrictedSettings.isEnabled());
        }
    }

    /**
     * Redirect to new farm.
     */
    public final void continueRedirect(final String newFarm ) {
        // Moves the login to another farm. It reports a failed login to telemetry, marks the
        // client logged out and stores the farm as the login context. It then sets the controller
        // to a non-reconnecting, non-secure, non-SSL, subscribing mode, and connects to the new
        // farm only once its SSL check calls back.
        Logger2.log( "Client.redirect to " + newFarm, true );
        LoginTelemetryManager.instance().onFail();
        // setLoggedOut runs before setLoggingIn, so the subscription sees the logged-out state.
        setLoggedOut();

        getUserPersistentStorage().setLoginContext( this, newFarm );

        getControlOptions().setConnectionMode( new ManageDevicesState().withReconnect( false ).withSecure( false ).withSsl( false ).withSubscribe(true) );
        getControlOptions().getLogger().setMode( Connection.Mode.DEFAULT );
        connectionHelper.setLoggingIn( isDemoSession(), isLoggedOut() );

        Runnable redirectRunnable = new Runnable() {
            // Guards against a second callback from the SSL check, so the connect to the new farm
            // starts at most once.
            public boolean called = false;

            @Override
            public void run() {
                if (called) {
                    Logger2.error("continueRedirect callback was already called - skipping");
                    return;
                }

                called = true;

                Logger2.debug("continueRedirect after ssl check");
                // The snapshot flag follows whether the new farm is a paper account, and it is set
                // before the params for that farm are built.
                AppController.getInstance().setSnapshotFlag(PersistentSettings2.registry.isPaperAccount(newFarm));
                // The connect logic switches to the new farm first, so createConnectionParams2
                // builds params for that farm.
                getConnectionLogic().redirect(newFarm);
                ConnectTask cp = createConnectionParams2();
                Logger2.info("redirect ConnectionParams: " + cp);
                setAuthMessage(cp.getDescription());
                getAppStateForConnect().startConnect(cp);
            }
        };

        Logger2.info("Checking conman ssl on " + newFarm + " before continue redirect login.");
        SslChecker.checkSsl(newFarm, true, redirectRunnable);
    }

    /**
     * Replaces the session's farm name with the description of the current active params; a null
     * session is ignored.
     */
    public final void resetFarmName(UserSession us) {
        if (us != null) {
            String farmName = getActiveConnectionParams().getDescription();
            Logger2.log("Farm name reset from " + us.getFarmName() + " to " + farmName, true);
            us.setFarmName(farmName);
        }
    }

    /**
     * Undoes the session wiring of onLoggedIn: the quote sink and session name are removed, the
     * state is pushed out with true, and the per-session caches and hooks are cleared.
     */
    @Override
    public void onLoggedOut() {
        if (Logger2.isDebugEnabled()) {
            Logger2.debug("Client.onLoggedOut");
        }
        AppController appState = AppController.getInstance();
        appState.setQuoteSink(null);
        appState.setSessionName(null);
        appState.propagateState(true);
        ImpactCache.clear();
        AppLifecycle.INSTANCE.onLogout();

        TradingViewTelemetryHolder.clear();
        SessionHooks.clear();
    }

    @Override
    public void onLoggedIn() {
        if (Logger2.isDebugEnabled()) {
            Logger2.debug("Client.onLoggedIn");
        }
        // Expects a current session, which is marked logged in before anything else runs.
        getCurrentUserSession().markLoggedIn();

        AppController.getInstance().setQuoteSink(quoteSink);

        // The stores and the session cache are emptied before the subscription's logged-in actions
        // run, so the new session fills them from empty.
        MarketDataStore.INSTANCE.clear();
        PositionStore.INSTANCE.reset();
        OrderStore.INSTANCE.clear();
        AlertStore.INSTANCE.clear();
        SessionDataCache.INSTANCE.reset();

        connectionHelper.onLoggedInActions();

        // The last login time and account are saved on every login; the default account is set
        // from the account type only when none is stored yet.
        getUserPersistentStorage().setLastLoginTime(System.currentTimeMillis());
        getUserPersistentStorage().setLastAccount(getControlOptions().getAuthStateInstance().getAccountId());

        if (!getUserPersistentStorage().isAccountSet()) {
            getUserPersistentStorage().setDefaultAccount(getControlOptions().getAuthStateInstance().getAccountType());
        }

        BaseConnectLogic.getInstance().onLoggedIn();

        // The background push connection: its job is scheduled once logged in, when the device uses it.
        LorvaViaPushHelper.registerForPushIfNeeded();
        // The push job is scheduled only when the push handler says this device should register.
        if (IBPushConnectionHandler.shouldRegisterIbPush(TwsApp.instance(), false)) {
            PushJobSchedulerService.scheduleJob(TwsApp.instance());
        }

        // Links are requested on every login with the regular and restricted flags; the paper
        // trading tracker is reset only for regular sessions.
        boolean mobileOnly = isMobileOnly();

        LinksCache.requestLinksOnLogin(mobileOnly, isRestrictedSession());

        if (mobileOnly) {
            PaperTradingTracker.getInstance().reset();
        }

        TwsApp.instance().setPendingIntent(null);

        // The base class handling runs after the local stores and links are set up, and the login
        // notifier, the session cleaner and the recurring investment manager follow it.
        super.onLoggedIn();

        LoginNotifier.notifyLogin();
        SessionCleaner.clear();
        RecurringInvestmentManager.getInstance().init(getContext());
        AppLifecycle.INSTANCE.onLogin();
    }

    /**
     * True for a regular or restricted current session, and false when there is no session.
     */
    public boolean hasActiveSession() {
        UserSession us = getCurrentUserSession();
        return isRegularUser(us) || isRestrictedUser(us);
    }

    /**
     * True whenever a session is current, whatever its type.
     */
    public boolean hasAccount() {
        UserSession us = getCurrentUserSession();
        return us != null;
    }

    /**
     * Swaps the current regular session for a copy carrying the given tokens, stores it with
     * persist true and resets AuthConfig. It returns false and changes nothing when there is no
     * session or the session is not REGULAR.
     */
    @Override
    public boolean switchToTokens(LoadedTokenDataList data) {
        UserSession us = getCurrentUserSession();

        if (us == null || us.getType() != ConnectionType.REGULAR) {
            Logger2.error("Unable to switch to tokens!" + us);
            return false; // no session or not regular
        }

        UserSession userSession = us.withTokens(data);
        setCurrentUser(userSession, true);

        AuthConfig.reset();
        return true;
    }

    @Override
    public void startLoginSession(String company, String server, long language) {
        getSubscription().startLogin(company, server, language);
    }

    @Override
    public void postToUi(Runnable task) {
        getSessionTokens().post(task);
    }

    /**
     * Params for the current connection type with redirect-disabled false;
     * getActiveConnectionParams builds the same type with true.
     */
    public final ConnectTask createConnectionParams2() {
        return createConnectionParamsFor(getConnectionType());
    }

    @Override
    public ConnectTask createConnectionParams(ConnectionType type) {
        return buildConnectionParams(type, true);
    }

    public static ConnectTask createConnectionParamsFor(ConnectionType type) {
        return buildConnectionParams(type, false);
    }

    /**
     * Every params builder ends here: the connect logic gets the type's key, the stored
     * preferences string and the redirect-disabled flag. createConnectionParams and
     * getActiveConnectionParams pass true, while createConnectionParamsFor and
     * createConnectionParams2 pass false.
     */
    public static ConnectTask buildConnectionParams(ConnectionType connType, boolean isRedirectDisabledForSession) {
        String pref = getUserPersistentStorage().getPreferences();
        return getConnectLogic().createParams(ConnectionType.getKey(connType), pref, isRedirectDisabledForSession);
    }

    @Override
    public ConnectTask getActiveConnectionParams() {
        return buildConnectionParams(getConnectionType(), true);
    }

    /**
     * Demo is checked before restricted, so a session reported as both counts as DEMO; any other
     * session is REGULAR.
     */
    public final ConnectionType getConnectionType() {
        ConnectionType type = ConnectionType.REGULAR;
        if (isDemoSession()) {
            type = ConnectionType.DEMO;
        } else if (isRestrictedSession()) {
            type = ConnectionType.RESTRICTED;
        }
        return type;
    }

    /**
     * True only when the shared storage exists and is empty, its token store holds a valid token,
     * and that token's user name matches the login user name, ignoring case. Demo and restricted
     * sessions give no login user name.
     */
    public boolean isUsingCachedCredentials() {
        SharedPersistentStorage userStorage = SharedPersistentStorage.getInstance();
        String userName = getLoginUserName();
        TokenStorage tokenStorage = userStorage != null ? userStorage.getTokenStore() : null;
        return userStorage != null
                && userStorage.isEmpty()
                && tokenStorage != null
                && tokenStorage.hasValidToken()
                && StringUtils.equalsIgnoreCase(userName, tokenStorage.getToken().getUserName());
    }

    /**
     * The market data level follows the connection type in the same order: demo gets delayed data,
     * restricted gets free data, and every other session gets real time.
     */
    public MarketDataAvailability getConnectionMode() {
        MarketDataAvailability mode;
        if (isDemoSession()) {
            mode = MarketDataAvailability.DELAYED;
        } else if (isRestrictedSession()) {
            mode = MarketDataAvailability.FREE;
        } else {
            mode = MarketDataAvailability.REAL_TIME;
        }

        return mode;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    @Override
    public LoginSubscription getSubscription() {
        return connectionHelper;
    }

    public List getHaltedMessageList() {
        return haltedMessages;
    }

    /**
     * Needs setUpgradeUrl first: with no URL it only logs an error, and with no subscription it
     * does nothing.
     */
    public void startUpgrade() {
        if (getSubscription() != null) {
            if (upgradeUrl != null) {
                getSubscription().sendAuthResponse(upgradeUrl);
            } else {
                Logger2.error("Can't start upgrade, since URL is undefined.");
            }
        }
    }

    /**
     * Starts the connect for a login that LoginTask prepared, running on the UI thread through
     * ConnectRunnable. It stamps loginTime first, which LoginTask's one-second throttle reads. If
     * the controller is still connected, it logs out without reconnect and makes a fresh,
     * unpersisted session from the request current.
     */
    public final void continueLogin(UserSession us, LoginRequest request, ConnectionType connType, boolean isRedirectDisabledForSession) {
        loginTime = System.currentTimeMillis();
        AppController appState = AppController.getInstance();

        us.markStarted();

        AuthConfig.reset();

        if (AnalyticsHolder.getInstance() != null) {
            AnalyticsHolder.getInstance().start();

            // the analytics session is started only once per process
            if (!tokenInitialized) {
                AnalyticsHolder.getInstance().startSession();
                tokenInitialized = true;
            }
        }

        appState.prepareLogin();

        if (appState.isConnected()) {
            logoutAndDisconnect(new DisconnectParams().withReconnect(false));
            boolean disabledSession = appState.isDisabledSession();
            UserSession userSession = new UserSession(request, false, connType, disabledSession, isRedirectDisabledForSession);
            setCurrentUser(userSession, false);
        }

        // Once any old connection is dropped, services are resumed and params are built for the
        // session that is now current.
        resumeConnectionServices();
        ConnectTask cp = createConnectionParams2();
        Logger2.info("continueLogin() createConnectionParams() = " + cp);
        setAuthMessage(cp.getDescription());

        appState.startConnect(cp);

        ActivityTableColumn.resetColumns();
    }

    @Override
    public void onFarmReset() {
        resetFarmName(getCurrentUserSession());
    }

    /**
     * Active means a restricted or regular session whose auth state is authorized. isSessionActive
     * and isConnectedAndReady apply only to regular sessions and check the authorized-session and
     * authorized-with-live states.
     */
    @Override
    public boolean isConnectionActive() {
        return (isRestrictedSession() || isMobileOnly()) && getControlOptions().getAuthStateInstance().isAuthorized();
    }

    @Override
    public boolean isSessionActive() {
        return isMobileOnly() && getControlOptions().getAuthStateInstance().isAuthorizedSession();
    }

    @Override
    public boolean isConnectedAndReady() {
        return isMobileOnly() && getControlOptions().getAuthStateInstance().isAuthorizedWithLive();
    }

    /**
     * mainContinuation picks the posted task: true disconnects with reconnect, false without. The
     * session login is then started with the given logout flag and logoff state.
     */
    @Override
    public void reconnectWithCallback(boolean logoutFlag, boolean mainContinuation, LogoffType logoffState) {
        AppInstance appInstance = AppInstance.instance();
        if (mainContinuation) {
            appInstance.post(liveLoginTask);
        } else {
            appInstance.post(offlineLoginTask);
        }

        connectionHelper.startSessionLogin(logoutFlag, logoffState);
    }

    /**
     * Logs in again with only the request's user name and password, dropping tokens and setting
     * the last flag to false; if that changes the live mode, the login screen is switched to
     * match. All stored tokens are cleared and AuthConfig is reset. A fresh session keeping the
     * old type and farm name is then made current, and the connect is posted. A current session is
     * required, because its type is read.
     */
    public void reloginLive(LoginRequest loginRequest) {
        AppController appState = getControlOptions();
        boolean loginMode = loginRequest.isLiveMode();
        LoginRequest liveRequest = new LoginRequest(loginRequest.getUsername(), loginRequest.getPassword(), null, false);

        if (loginMode != liveRequest.isLiveMode()) {
            getAppHost().getLoginScreen().setLiveMode(liveRequest.isLiveMode());
            Logger2.log("Client.reloginLive: force-switchto LIVE mode", true);
        }

        // The relogin uses a reconnecting, non-secure mode with the default logger mode.
        appState.setConnectionMode(new ManageDevicesState().withReconnect(true).withSecure(false));
        appState.getLogger().setMode(Connection.Mode.DEFAULT);

        clearTokensFor(KeyStore.ALL);
        AuthConfig.reset();
        UserSession userSession = getCurrentUserSession();
        UserSession us = new UserSession(liveRequest, false, userSession.getType(), false, false);
        us.setFarmName(userSession.getFarmName());
        setCurrentUser(us, false);
        final LoginClient context = this;

        // The connect runs from a posted task and reads the new session's params when it runs.
        Runnable liveTask = new Runnable() {
            @Override
            public void run() {
                context.applyReloginParams(appState);
            }
        };

        AppInstance.instance().post(liveTask);
    }

    public final void applyReloginParams(AppController controller) {
        ConnectTask cp = createConnectionParams2();
        Logger2.info("reloginLive ConnectionParams: " + cp);
        controller.startConnect(cp);
    }

    /**
     * Relogs with the current session's stored request when that request has a password. Without a
     * password, the user is prompted for one on the current activity; with no session at all, a
     * session login is started with the logout flag true.
     */
    @Override
    public void reloginLiveWithStored() {
        UserSession us = getCurrentUserSession();
        if (us != null) {
            LoginRequest oldRequest = us.getLoginRequest();
            if (oldRequest != null && StringUtils.hasText(oldRequest.getPassword())) {
                Logger2.log("Client.reloginLive with PWD", true);
                reloginLive(oldRequest);
            } else {
                Logger2.log("Client.reloginLive without PWD, ask for PWD", true);
                ActivityNavigator.showPasswordPrompt(ActivityDialogs.getCurrentActivity());
            }
        } else {
            connectionHelper.startSessionLogin(true, null);
        }
    }

    /**
     * Logs the active params and the current session in one entry when either is present; the
     * connect logic logs its own status separately.
     */
    @Override
    public void logSessionInfo() {
        ConnectTask cp = getActiveConnectionParams();
        StringBuilder sb = new StringBuilder(100);
        if (cp != null) {
            sb.append("Connected to: ").append(cp).append(";\r\n");
        }
        UserSession us = getCurrentUserSession();
        if (us != null) {
            sb.append("Logged to: ").append(us).append(";\r\n");
        }
        BaseConnectLogic.getInstance().logStatus();
        if (sb.length() != 0) {
            Logger2.log(sb.toString(), true);
        }
    }

    /**
     * Login counts as disabled only for a current session marked disabled; with no session it is
     * enabled.
     */
    @Override
    public boolean isLoginDisabled() {
        UserSession us = getCurrentUserSession();
        return us != null && us.isDisabled();
    }

    @Override
    public boolean isMobileOnly() {
        return isRegularUser(getCurrentUserSession());
    }

    @Override
    public boolean isRestrictedSession() {
        return isRestrictedUser(getCurrentUserSession());
    }

    /**
     * True when the current session's request is a mobile one, and false when there is no session.
     */
    @Override
    public boolean isMobileLogin() {
        UserSession us = getCurrentUserSession();
        return us != null && us.getLoginRequest().isMobile();
    }

    /**
     * newHost must not be null, because equals is called on it; with no current session, the user
     * is never reported as changed.
     */
    @Override
    public boolean isUserChanged(String newHost) {
        UserSession us = getCurrentUserSession();
        return us != null && !newHost.equals(us.getFarmName());
    }

    @Override
    public boolean isDemoSession() {
        return isDemoUser(getCurrentUserSession());
    }

    /**
     * Only a regular session yields a user name; demo and restricted sessions, or no session at
     * all, give null.
     */
    @Override
    public String getLoginUserName() {
        UserSession us = getCurrentUserSession();
        return isRegularUser(us) ? us.getLoginRequest().getUsername() : null;
    }

    public long getLastLoginTime() {
        return loginTime;
    }

    public boolean isConnected() {
        return getControlOptions().isConnected();
    }

    /**
     * The host of the login flow is the login subscription.
     */
    public AppHost getAppHost() {
        return connectionHelper;
    }

    /**
     * The server's read-only mode of the session.
     */
    public boolean isReadOnly() {
        return getControlOptions().getAuthStateInstance().isReadOnly();
    }

    /**
     * Orders may be placed: the session is not read-only.
     */
    public boolean isTradingEnabled() {
        return !isReadOnly();
    }

    /**
     * Whether the session gives the daily P&L of positions (the "daily_pnl" feature).
     */
    public boolean isDailyPnlSupported() {
        return getControlOptions().getAuthStateInstance().isFeatureOn("daily_pnl");
    }

    /**
     * Whether the app offers market data subscriptions for real-time rows the user has none
     * stored for (the session's "data_availability" feature).
     */
    public boolean isDataAvailabilityEnabled() {
        return getControlOptions().getAuthStateInstance().isFeatureOn("data_availability");
    }

    /**
     * Whether the farm of the active connection params is a paper-trading one.
     */
    public boolean isPaperAccount() {
        return PersistentSettings2.registry.isPaperAccount(getActiveConnectionParams().host());
    }

    /**
     * A regular (mobile) session on a live, not paper, account.
     */
    public boolean isLive() {
        return isMobileOnly() && !isPaperAccount();
    }

    /**
     * The user name the server gave the session.
     */
    public String currentUserName() {
        return getControlOptions().getUserName();
    }

    /**
     * The alternate login flow is on when the client was built with the alternate login
     * subscription (ControlState.useAlternateSubscription).
     */
    public boolean isAlternativeLoginFlow() {
        return connectionHelper instanceof AlternateLoginSubscription;
    }

    /**
     * Logins go with Zenith session tokens in Zenith mode.
     */
    public boolean isZenithLogin() {
        return ControlState.isZenithMode();
    }

    /**
     * After login: the screens and their data are refreshed for the new session.
     */
    public void refresh() {
        AppLifecycle.INSTANCE.refresh();
    }

    /**
     * Unlocks the callback's stored tokens for a token login and hands the request built from them
     * to the callback. This build has no biometric prompt, so the stored tokens are offered as
     * they are; a callback without tokens gets an empty request.
     */
    public void requestFingerprint(LoginCallback callback) {
        getSessionTokens().post(() -> {
            LoadedTokenDataList tokens = callback.getTokens() != null ? callback.getTokens() : new LoadedTokenDataList();
            LoginRequest request = new LoginRequest(callback.getUserName(), "", tokens, false);
            BaseTwsPlatform.postToUi(() -> callback.onLoginRequest(request));
        });
    }

    public void setUpgradeUrl(String url) {
        upgradeUrl = url;
    }

    @Override
    public boolean hasHomePage() {
        // A home page exists when the web app cache holds a HOMEPAGE entry.
        return RestWebAppCache.get(RestWebAppType.HOMEPAGE) != null;
    }

    /**
     * The base handling runs first, then caches are cleared and settings saved. When there is an
     * error and a session, a reconnectable error goes to the subscription if keep-alive is off and
     * the session is not disabled; otherwise resetLoginState reconnects at once. A
     * non-reconnectable error always goes to the subscription. With no error or no session, only
     * the cleanup runs.
     */
    @Override
    public void onDisconnected(ConnectError error) {
        Logger2.log("Client.onDisconnected() error=" + error, true);

        super.onDisconnected(error);

        FeaturesHelper.instance().clearCache();
        AppSettings.getInstance().save();
        RecurringInvestmentManager.getInstance().clear();

        UserSession us = getCurrentUserSession();
        if (error != null && us != null) {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("Client.onDisconnected from " + error.getSource() + ": " + error);
            }
            if (error.isReconnect()) {
                if (!AppSettings.getInstance().isKeepAlive() && !us.isDisabled()) {
                    connectionHelper.handleDisconnect(error);
                } else {
                    resetLoginState();
                }
            } else {
                if (Logger2.isInfoEnabled()) {
                    Logger2.info("Disconnected with NO_RECONNECT, noop.");
                }
                connectionHelper.handleDisconnect(error);
            }
        }
    }

    @Override
    public Context getContext() {
        return TwsApp.instance().getApplicationContext();
    }

    /**
     * Force client relogin.
     */
    public void forceRelogin() {
        // The relogin flag is set on the session before login() starts the login; without a
        // session nothing happens.
        UserSession us = getCurrentUserSession();
        if (us != null) {
            us.setRelogin(true);
            login();
        }
    }

    @Override
    public void onSessionCleared() {
    }

    /**
     * Builds the stored account label as user@server / alias. Example: user u1, server s1 and
     * alias a1 give "u1@s1 / a1". An alias of S1, which equals the server ignoring case, gives
     * "u1@s1". An empty server with alias a1 gives "u1 / a1".
     */
    public void setLastLoginLabels() {
        AppController appState = getControlOptions();
        StringBuilder accountLabel = new StringBuilder();
        String fullUserName = appState.getUserName();
        accountLabel.append(fullUserName);
        String server = appState.getServerName();
        if (StringUtils.hasText(server)) {
            accountLabel.append("@").append(server);
        }
        String alias = appState.getAliasName();
        if (StringUtils.hasText(alias) && !StringUtils.equalsIgnoreCase(alias, server)) {
            accountLabel.append(" / ").append(alias);
        }

        PersistentSettings2.registry.setAccountLabel(accountLabel.toString());
        // The auth message shows the bare user name, not the full label.
        setAuthMessage(fullUserName);
        PersistentSettings2.registry.setAccountType(appState.getAccountType());
    }

    /**
     * Starts the SSO connect on the subscription the holder carries, when a holder is given, and
     * otherwise on this client's own subscription; the holder's subscription is cast to
     * LoginSubscription.
     */
    @Override
    public boolean connectWithSsoParams(String url, boolean loginToPaperAccount, String restParams, boolean isPinNeeded, SsoAction action, RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType, MobileTool.SubscriptionHolder subscription) {
        LoginSubscription 	connectionSubscription;
        if(subscription != null)
            connectionSubscription = (LoginSubscription) subscription.getSubscription();
        else
            connectionSubscription = null;

        return (connectionSubscription == null ? getSubscription() : connectionSubscription).startSsoConnect(url, loginToPaperAccount, restParams, isPinNeeded, action, ssoType, subscription);
    }

    /**
     * Parses host:port first, treating an exception as unparsable. A bad value reconnects to the
     * current farm and logs the error; a good one is passed to continueRedirect as the original
     * string, not the parsed form.
     */
    @Override
    public void redirect(String hostPort) {
        HostPort parsed = null;
        try {
            parsed = BaseConnectLogic.parseHostPort(hostPort);
        } catch (Throwable e) {
            // an unparsable value is reported below
        }
        if (parsed == null) {
            reconnectNow();
            Logger2.error(String.format("Client.redirect failed->invalid \"host:port\" format \"%s\"", hostPort));
        } else {
            continueRedirect(hostPort);
        }
    }

    /**
     * Runs under loginLock, so it does not interleave with other code holding that lock.
     * propagateState gets false here, where onLoggedOut passes true; then progress is shown and a
     * connect starts with fresh params for the current type.
     */
    public final void resetLoginState() {
        synchronized (loginLock) {
            getControlOptions().propagateState(false);
            connectionHelper.setProgressVisible(true);
            ConnectTask cp = createConnectionParams2();
            getControlOptions().startConnect(cp);
            return;
        }
    }

    /**
     * Entry point for a user login: the host for the requested type sets the paper snapshot flag
     * up front, then a LoginTask is posted. That task builds the session, and after an SSL check,
     * continueLogin connects.
     */
    @Override
    public void login(LoginRequest loginRequest, ConnectionType connectionType) {
        LoginActivityHelper.onLoginStart(getContext());
        String host = createConnectionParams(connectionType).host();
        boolean paperAccount = PersistentSettings2.registry.isPaperAccount(host);
        AppController.getInstance().setSnapshotFlag(paperAccount);
        LoginTask loginTask = new LoginTask(this, loginRequest, connectionType);
        AppInstance.instance().post(loginTask);
    }
}
