/*
 * Drives the app's login from the first connect to the home screen. It implements AppHost and
 * LoginHandler, so the controller, the client and the screens report each login event here. These
 * events become a stack of ActivityHolder states (progress, auth steps, errors, confirmations,
 * finish), and each state shows its UI on whichever activity is attached. A successful onLogin
 * passes the upgrade check, then onLoginImp, onLoginProcessDone, the post-login tasks and the
 * homepage preload, and ends in FinishLoginState; failures go through error and onLoginFailed to a
 * logout and an error state. Work moves between the worker thread (AppInstance.post) and the UI
 * thread (runOnUi), and initLoginStates must run before most state-driven methods.
 */
package app.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.AccountsHolder;

import atws.activity.account.AccountFragment;
import atws.activity.base.BaseActivity;
import atws.activity.base.CollapseManager;
import atws.activity.base.TwsActivity;
import atws.activity.config.LoginOptionsActivity;
import atws.activity.lorvavia.challenge.LorvaViaChallengeActivity;
import atws.activity.lorvavia.landing.LorvaViaLandingActivity;
import atws.activity.image.StartupActivity;
import atws.activity.image.WelcomeActivity;
import atws.activity.login.AuthActivity;
import atws.activity.login.BaseFullAccessLoginActivity;
import atws.activity.login.BaseMainLoginActivity;
import atws.activity.login.LoginActivity;
import atws.activity.login.LoginErrorDialog;
import atws.shared.activity.login.LoginScreen;
import atws.activity.login.UnsupportedAccountBottomSheetDialog;
import atws.activity.main.RootContainerActivity;
import atws.activity.navmenu.NavMenuAuthTimer;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.activity.partitions.PartitionedPortfolioFragment;
import atws.activity.pdf.PdfContractActivity;
import atws.activity.portfolio.PortfolioContainerActivity;
import atws.activity.portfolio.PortfolioContainerFragment;
import atws.activity.portfolio.PortfolioFragment;
import atws.activity.melneno.restapiwebapp.lens.LensStatesManager;
import atws.app.R;
import atws.app.TwsApp;
import atws.impact.login.HsbcLoginActivity;
import atws.impact.login.ImpactLoginActivity;
import atws.impact.login.ImpactLoginHelpActivity;
import atws.impact.userapplstatus.UserApplicationStateManager;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ConfigMigrationState;
import atws.shared.activity.config.AutoReconnectAware;
import atws.shared.activity.login.AuthState;
import atws.shared.activity.login.BaseLoginLogic;
import atws.shared.activity.login.LoginUserStore;
import atws.shared.activity.login.TstCallback;
import atws.shared.activity.login.TstTokenManager;
import atws.shared.app.AccountProvider;
import atws.shared.app.Analytics;
import atws.shared.app.AppHost;
import atws.shared.app.AppInstance;
import atws.shared.app.AppLifecycle;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.app.AuthUrlListener;
import atws.shared.app.AutoLogoutMgr;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.CertificateMonitor;
import atws.shared.app.FyiSessionTracker;
import atws.shared.app.LoginCancellation;
import atws.shared.app.LogoutHelper;
import atws.shared.app.SslCertificateHandler;
import atws.shared.app.TokenConversion;
import atws.shared.app.UserDemoMailConfirmation;
import atws.shared.auth.ADsaManager;
import atws.shared.auth.AuthTypes;
import atws.shared.auth.token.OauthDhRestAPI;
import atws.shared.auth.token.TokenStorage;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.chart.ChartSettings;
import atws.shared.persistent.FeatureIntro;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.TextProgressBar;
import atws.shared.ui.component.GuardedWebView;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.BuildFlags;
import atws.shared.util.FileResources;
import atws.shared.util.PendingAction;
import atws.shared.web.NewsUrls;
import atws.shared.web.WebAppParams;
import atws.shared.util.MobileTool;

import caches.CacheManager;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthProcessor;
import com.connection.auth2.AuthStatus;
import com.connection.auth2.AuthenticationMessageSWTK;
import com.connection.auth2.ChallengeProcessor;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.SecondFactorSelectionProcessor;
import com.connection.auth2.TokenAuthRequest;
import com.connection.auth2.TokenProcessor;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.connect.ConnectError;
import com.connection.connect.ConnectionError;
import com.connection.connect.ConnectionProtocol;
import com.connection.connect.ConnectionType;
import com.connection.connect.SsoData;
import com.connection.connect.TokenResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;

import commands.CommandState;

import common.ErrorReason;
import common.LogSink;
import l8.StringUtils;

import control.AppController;
import control.AuthErrorReason;
import control.ControlState;
import control.ErrorCode;
import control.ImpactUserInfo;
import control.LinksCache;
import control.LoginTelemetryManager;
import control.LogoffType;

import cqe.HttpRequestExecutorProvider;

import auth.session.DhAuthCode;
import auth.session.LoginCallback;
import dhauth.TokenLists;

import download.Downloader;

import events.PortfolioEvent;

import features.FeatureManager;

import httpreq.SsoHttpRequest;
import httpreq.StringResponseHandler;

import lorvavia.LorvaViaIntents;
import lorvavia.LocalDataStore;

import images.ImageLoader;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import l10n.L10n;

import links.AccountManagementLink;
import bb.ConstantsHolder;
import links.CostReportListener;

import async.PromptRegistry;

import core.LoginEvent;

import login.LoginHandler;
import login.LoginInfo;
import login.LoginRequest;
import login.LoginSession;
import login.LoginStateListener;
import login.UpgradeTypes;

import messages.Messages;

import atws.shared.dialogs.ActivityDialogs;
import atws.shared.dialogs.NavigationHolder;

import org.json.JSONException;
import org.json.JSONObject;

import progress.CancelableProgressDialog;
import progress.LinkProgressDialog;

import quotes.QuoteCache;

import requests.JsonCallback;

import resources.ResourceVersion;

import screens.ScreenTracker;

import session.SessionHandler;

import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoAction;

import threads.UiThread;

import utils.AccountUtils;
import utils.AppSettings;
import utils.Logger;
import utils.Logger2;
import utils.Masking;
import utils.ResponseCallback;
import utils.TaggedLogger;
import utils.TwsLocalBroadcastObserver;
import utils.WorkerThread;

import melneno.ColumnsDescriptor;
import melneno.RestWebAppCache;
import melneno.RestWebAppType;
import melneno.WebAppDescriptorsMetaData;
import melneno.WebAppRegistry;
import melneno.WebDrivenCommand;
import melneno.WebDrivenRequest;

import widgets.WidgetManager;

import workers.NamedThread;

public class LoginSubscription extends ActivityHolder implements AppHost, LoginHandler {

    /**
     * Activity classes that the telemetry step in finishLoginAndShowHome checks the return screen
     * against. The set is built once at class load from the web navigation's portfolio activity
     * and the portfolio container activity.
     */
    public static final Set portfolioActivities = new HashSet<>(Arrays.asList(new Class[]{
            NavigationHolder.getWebNavigation().getPortfolioActivityClass(),
            PortfolioContainerActivity.class
    }));
    /**
     * Fragment counterpart of portfolioActivities. It is consulted only when the activity to
     * return to is RootContainerActivity; the last fragment class then decides whether the
     * portfolio counts as shown.
     */
    public static final Set portfolioFragments = new HashSet<>(Arrays.asList(new Class[]{
            AccountFragment.class,
            NavigationHolder.getWebNavigation().getPortfolioFragmentClass(),
            PortfolioFragment.class,
            PartitionedPortfolioFragment.class,
            PortfolioContainerFragment.class
    }));

    /**
     * These state objects are created together, and only once, by initLoginStates. Methods that
     * use them, such as setProgressVisible, showLoginError and sendAuthenticationResponse,
     * dereference them without a null check, so they need that call first.
     */
    public TwoFactorState twoFactorState;
    public LaunchAuthActivityState launchAuthState;
    public LandingState landingState;
    public TokenSelectionState tokenSelectionState;
    public PermanentTokenState permanentTokenState;
    /**
     * Also the guard in initLoginStates: once this field is non-null, none of the states are built
     * again, so later calls keep the same instances.
     */
    public ActivityHolder.ErrorState loginErrorState;
    public UseSslState useSslState;
    public ProgressDialogState progressState;
    public CompetitionState competitionState;
    public UpgradeState upgradeState;
    public AuthErrorState authErrorState;
    public FinishLoginState finishState;
    /**
     * Cleared by FinishLoginState.finishLogin and set again at the end of its showImpl, after
     * every post-login step has run; isStartupFinished reports it.
     */
    public boolean startupFinished;
    /**
     * Holds a message text, not an address. onAuthErrorMessage and onLoginTokenReceived store one,
     * and clearPendingUrl shows it as a login error and then drops it.
     */
    public String pendingUrl;
    /**
     * The LogoutState that startSessionLogin starts on a session unlock. logoutTo and the progress
     * dialog's link hand it the web app params for the restart.
     */
    public LogoutState preloadState;
    /**
     * Created lazily by ensureOauthDhRest and dropped by destroyDhRestIfNeeded. It stays null
     * whenever dhRestListener is null.
     */
    public OauthDhRestAPI oauthDhRestApi;
    /**
     * The last login request, stored on each attempt. UseSslState and AuthErrorState reuse it to
     * log in again after an SSL switch or an expired TST.
     */
    public LoginRequest loginRequest;
    /**
     * The connection type of the last login: PRIMARY from onLoginSuccess, SECONDARY from
     * loginAlternative. UseSslState reads it to pick the protocol host and to repeat the same
     * login.
     */
    public ConnectionType connectionType;
    /**
     * The registered SSO request for user information. clearSsoParams unregisters and nulls it
     * before a new one is made, so a new request replaces the old one.
     */
    public SsoHttpRequest ssoRequest;
    /**
     * Built on first need in onLoginFailed and reused for every later error whose code asks for a
     * bottom sheet.
     */
    public BottomSheetErrorState bottomSheetState;
    /**
     * Created with the object rather than in initLoginStates. Its showImpl still reads
     * upgradeState, which initLoginStates builds.
     */
    public DailyCheckState dailyCheckState = new DailyCheckState();
    /**
     * Set by onLoggedInActions, and by startSessionLogin only when the login screen is not on top;
     * read through isLoginStarted.
     */
    public boolean loginStarted = false;

    /**
     * Registered with the controller in onLogin. The UI part is handed to runOnUi, while the
     * portfolio event is posted from the calling thread without waiting for the UI part to run.
     */
    public final LoginStateListener loginListener = new LoginStateListener() {
        @Override
        public void onStateChanged(final boolean refreshPortfolio, final boolean portfoliStateUnknown) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The lifecycle refresh and the cache invalidation come before the screen is
                    // inspected, so whatever the current activity shows next reads fresh portfolio
                    // data.
                    AppLifecycle.INSTANCE.refresh();
                    getControlInstance().portfolioCache().invalidate();
                    final Activity a = ActivityDialogs.getCurrentActivity();
                    // The first three branches are exclusive and tried in order. A full-access
                    // login screen is closed; otherwise a portfolio refresh first collapses to the
                    // navigation root; otherwise a TwsActivity may get its paper-account
                    // disclaimer. The auto-reconnect sync below runs whichever branch was taken.
                    if (a != null) {
                        if (a instanceof BaseFullAccessLoginActivity) {
                            a.finish();
                        } else if (refreshPortfolio) {
                            CollapseManager.getInstance().collapseToNavigationRoot(a, null);
                            AppController.getInstance().refreshPortfolio(false);
                        } else if (a instanceof TwsActivity) {
                            ((TwsActivity) a).showPaperAccountDisclaimerDialogIfNeeded();
                        }
                        if (a instanceof AutoReconnectAware) {
                            ((AutoReconnectAware) a).syncAutoReconnectPreference();
                        }
                    }
                }
            });
            // A PortfolioEvent goes to the session handler only when the portfolio state is
            // unknown; it carries whether a refresh was asked for.
            if (portfoliStateUnknown) {
                sessionHandler.post(PortfolioEvent.of(refreshPortfolio));
            }
        }
    };
    /**
     * True from setLoggingIn until the login completes, stops, fails or disconnects.
     * setProgressVisible passes its inverse as progressInserted, so the progress text is kept
     * during a login, and startLogin ignores calls while it is set.
     */
    public final AtomicBoolean loggingIn = new AtomicBoolean();
    /**
     * Set by onStartupMode and cleared after each onLoginSuccess; isTradesStartupMode reads it.
     */
    public final AtomicBoolean tradesStartupMode = new AtomicBoolean();
    /**
     * Holds the current auth processor, the auth-status listener and the confirmation data.
     * isLoggedIn, isAuthRequired, authState and the certificate-problem dialog all delegate to it.
     */
    public final SslCertificateHandler authStateHolder = new SslCertificateHandler(this, this);
    public final LoginClient subscription;
    public final SessionHandler sessionHandler;
    /**
     * Volatile so that a callback set or cleared on one thread is seen by handleDisconnect running
     * on another.
     */
    public volatile ConnectionCallback connectionCallback;
    /**
     * Read by setRealtime to decide whether session services may pause; only startKeepAlive sets
     * it, from the app settings.
     */
    public volatile boolean keepAlive;
    public final PromptRegistry promptRegistry = new PromptRegistry();
    /**
     * Null when DH REST is disabled at construction. Without it ensureOauthDhRest creates no API,
     * onOauthAuthCode does nothing, and startIbrokerDhLogin logs an error and returns.
     */
    public final OauthDhListener dhRestListener;

    public LoginSubscription(LoginClient subscription) {
        super(BaseSubscription.SubscriptionKey.LOGIN);
        this.subscription = subscription;

        // The listener is installed globally at construction. A certificate problem reported by
        // CertificateMonitor is logged and then shown through this object's authStateHolder.
        CertificateMonitor.setListener(new CertificateMonitor.Listener() {
            @Override
            public void onCertificateProblem(final String hostName, final X509Certificate currCert, String errorMesssage) {
                logger().log("certificateProblem for hostName=" + hostName + ", show CertificateProblem dialog.\nCertificate=" + currCert);
                authStateHolder.showCertificateProblem(hostName, currCert, errorMesssage);
            }
        });

        // The handler is created here and passed to the controller, so the controller and this
        // object share one SessionHandler instance.
        sessionHandler = createSessionHandler();
        getControlInstance().setSessionHandler(sessionHandler);

        // Decided once, from the flag at construction time; a later change of ControlState does
        // not create a listener for this object.
        dhRestListener = ControlState.isDhRestEnabled() ? new OauthDhListener() : null;
    }

    public static PersistentSettings2 globalSettings() {
        return PersistentSettings2.registry;
    }

    private static AppController getControlInstance() {
        return AppController.getInstance();
    }

    public static boolean isLoginActivityOnTop() {
        // Compares the current activity with the login class picked by getLoginActivityClass.
        // error uses the result to pass isMerged as "login screen not on top".
        return CollapseManager.isOnTop(ActivityDialogs.getCurrentActivity(), getLoginActivityClass());
    }

    public static void notifyLoginError(ErrorReason reason) {
        Activity a = ActivityDialogs.getCurrentActivity();
        // Only a main login screen hears of the error; any other current activity gets nothing
        // from here. onLoginFailed calls this on the UI thread.
        if (a instanceof BaseMainLoginActivity) {
            ((BaseMainLoginActivity) a).onLoginError(reason);
        }
    }

    public static Class getLoginActivityClass() {
        // PDF contract mode takes precedence; otherwise the Impact flag chooses between the two
        // Impact login screens by isHsbc, and LoginActivity is the default.
        if (AppController.isPdfContractMode()) {
            return PdfContractActivity.class;
        }
        return ControlState.isImpact() ? (ControlState.isHsbc() ?
                HsbcLoginActivity.class : ImpactLoginActivity.class) : LoginActivity.class;
    }

    @Override
    public void setAuthStatusListener(AuthStatus.Listener data) {
        authStateHolder.setStatusListener(data);
    }

    @Override
    public boolean isLoggedIn() {
        return authStateHolder.isLoggedIn();
    }

    public AuthProcessor authProcessor() {
        return authStateHolder.authProcessor();
    }

    /**
     * @return true if 2 factor was in progress and was canceled now.
     */
    public boolean cancelTwoFactorIfNeeded() {
        boolean result = false;
        // Second-factor counts as in progress only while the stored processor is a
        // SecondFactorSelectionProcessor. The cancel goes through AuthConfig; the stored processor
        // is not cleared here.
        if (authStateHolder.authProcessor() instanceof SecondFactorSelectionProcessor) {
            AuthConfig.cancelSecondFactor();
            result = true;
        }
        return result;
    }

    @Override
    public boolean isTokenLogin() {
        return subscription.authSettings().isTokenLogin();
    }

    @Override
    public XYZSessionTokenType sessionTokenType() {
        return subscription.authSettings().sessionTokenType();
    }

    @Override
    public void openChallengeActivity() {
        // Nothing is started when no activity is current. The challenge screen gets a boolean
        // extra set to true.
        Activity a = ActivityDialogs.getCurrentActivity();
        if (a != null) {
            Intent intent = new Intent(a, LorvaViaChallengeActivity.class);
            intent.putExtra("atws.auth.contact.us.pin", true);
            a.startActivity(intent);
        }
    }

    public final void setAuthProcessor(AuthProcessor processor) {
        authStateHolder.setAuthProcessor(processor);
    }

    /**
     * A hook called by onLogin and onLogoutCleanup when the session changes; it does nothing in
     * this class.
     */
    public final void onSessionChanged() {
    }

    @Override
    public SessionHandler sessionHandler() {
        return sessionHandler;
    }

    @Override
    public AuthState authState() {
        return authStateHolder;
    }

    public void setLoginStarted(boolean loginStarted) {
        this.loginStarted = loginStarted;
    }

    public boolean isLoginStarted() {
        return loginStarted;
    }

    public void setProgressVisible(boolean visible) {
        // The second argument is !loggingIn. Example: while loggingIn is true,
        // setProgressVisible(true) becomes setVisible(true, false), so applyVisibility activates
        // the state without resetMessage and the current login text and percentage stay.
        progressState.setVisible(visible, !loggingIn.get());
    }

    public void showLoginError(String msg) {
        // Needs initLoginStates to have run, because loginErrorState is null before it.
        loginErrorState.showError(msg);
    }

    /**
     * A progress text for the login (NavigationHolder.showMessage): shown in the login progress.
     */
    public void sendLoginProgress(String message) {
        // Copied into a local so the null check and the call see the same object; progressState
        // stays null until initLoginStates.
        ProgressDialogState state = progressState;
        if (state != null) {
            state.setMessage(message);
        }
    }

    /**
     * A connect or login starts (LoginClient): loggingIn is set and the progress shows the status.
     * A demo session or a session that was not logged out shows "connecting"; a fresh login shows
     * "logging in" (the read-only text only when not an auto-login).
     */
    public void setLoggingIn(boolean demo, boolean loggedOut) {
        setLoggingIn(demo, loggedOut, false);
    }

    public void setLoggingIn(boolean demo, boolean loggedOut, boolean autoLogin) {
        // loggingIn is set before the status is shown, so a following setProgressVisible keeps the
        // message that showLoginStatus writes rather than resetting it.
        loggingIn.set(true);
        // Example: demo false and loggedOut true give afterLogin false, so progress starts at 10%
        // with LOGGING_IN or the read-only text. demo true or loggedOut false give 50% and
        // CONNECTING.
        showLoginStatus(demo || !loggedOut, false, autoLogin);
    }

    /**
     * The connection dropped and is not reconnected on its own (LoginClient.onDisconnected): the
     * login stops, the callback is told, and the drop goes the login-error way (log off, show the
     * error, tell the login screen).
     */
    public void handleDisconnect(ConnectError error) {
        // Cleared first, so the callback and the error path below see the login as over; progress
        // changes they cause may then reset the message.
        loggingIn.set(false);
        // Read once into a local because the volatile field may be set to null by
        // setConnectionCallback at any time.
        ConnectionCallback callback = connectionCallback;
        if (callback != null) {
            callback.onDisconnected(error);
        }
        logger().log(".handleDisconnect: " + error, true);
        // A disconnect the client asked for itself (a logout, a connection replaced by a new
        // login) is no lost connection.
        ConnectionError source = error != null ? error.getSource() : null;
        // A null error, or one without a source, also counts as a lost connection. Only the
        // REQUESTED and RESET reason codes skip the CONNECTION_LOST error path.
        if (source == null || (source.reasonCode() != ConnectionError.REQUESTED && source.reasonCode() != ConnectionError.RESET)) {
            authWithError(AuthErrorReason.CONNECTION_LOST);
        }
    }

    /**
     * Screen on (true) or off (false): while off, the session services are paused so nothing is
     * delivered, unless keep-alive is on (startKeepAlive); they resume when the screen is on again.
     */
    public void setRealtime(boolean realtime) {
        if (realtime) {
            subscription.resumeConnectionServices();
        } else if (!keepAlive) {
            subscription.pauseConnectionServices();
        }
    }

    /**
     * Null drops the callback (screen off).
     */
    public void setConnectionCallback(ConnectionCallback callback) {
        connectionCallback = callback;
    }

    /**
     * Told when the connection drops and is not reconnected on its own.
     */
    public interface ConnectionCallback {
        void onDisconnected(ConnectError error);
    }

    // atws.shared.app.AppHost

    /**
     * Active while a screen is attached.
     */
    @Override
    public boolean isActive() {
        return activity() != null;
    }

    /**
     * The login state now in effect (progress, an error, a dialog ...), or null.
     */
    @Override
    public ActivityHolder.LoadingTaskState getLoadingState() {
        return currentState();
    }

    @Override
    public PromptRegistry getPromptRegistry() {
        return promptRegistry;
    }

    @Override
    public void postToUi(Runnable r) {
        runOnUi(r);
    }

    /**
     * The attached screen when it is a login screen, else null.
     */
    @Override
    public LoginScreen getLoginScreen() {
        Activity a = activity();
        return a instanceof LoginScreen ? (LoginScreen) a : null;
    }

    /**
     * A DH auth code (from a deeplink or a login screen) starts the OAuth DH login with it; what an
     * earlier attempt left pending (its refusal) is dropped.
     */
    @Override
    public void showDialog(DhAuthCode authCode) {
        resetState();
        onDhAuthCode(authCode);
    }

    @Override
    public void setLoginState(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }

    @Override
    public LoginRequest getLoginState() {
        return loginRequest;
    }

    @Override
    public UserDemoMailConfirmation.State getMailConfirmationState(String accountCode) {
        return demoMailState(accountCode);
    }

    @Override
    public void setMailConfirmation(UserDemoMailConfirmation confirmation) {
        onDemoMailConfirmation(confirmation);
    }

    /**
     * Drops the auth processor that a read-only continuation (onB2fRoClick) would use.
     */
    @Override
    public void resetB2f() {
        setAuthProcessor(null);
    }

    // login.LoginHandler: what AppController (set by LoginClient) asks about the session and tells
    // about the login.

    /**
     * A reconnect may log in again only for a session that was not logged out.
     */
    @Override
    public boolean canReconnect() {
        return subscription.getCurrentUserSession() != null && !subscription.isLoggedOut();
    }

    @Override
    public boolean isReconnectEnabled() {
        // Reconnect is enabled only when canReconnect holds and the client has not disabled login.
        return canReconnect() && !subscription.isLoginDisabled();
    }

    /**
     * A reconnect is secured by the stored permanent token, when there is one.
     */
    @Override
    public boolean isSecureReconnect() {
        return hasPermToken();
    }

    @Override
    public boolean isReadOnly() {
        return subscription.isReadOnly();
    }

    @Override
    public boolean hasPermToken() {
        // Reads the tokens in UseCacheTokens mode; a null list and an empty list both mean there
        // is no permanent token.
        LoadedTokenDataList tokens = readTokens(LoadedTokenDataList.ReadTokensMode.UseCacheTokens);
        return tokens != null && !tokens.isEmpty();
    }

    /**
     * True when the TST request of the progress state returned a token.
     */
    @Override
    public boolean hasTstToken() {
        ProgressDialogState state = progressState;
        // False before initLoginStates, because progressState is still null.
        return state != null && state.tstReceived;
    }

    @Override
    public boolean hasTstSupport() {
        return ControlState.isTstEnabled();
    }

    @Override
    public boolean usePermToken() {
        ProgressDialogState state = progressState;
        // Like hasTstToken: false before the states exist, otherwise the mode last set through
        // setPermanentTokenMode.
        return state != null && state.permanentTokenMode;
    }

    @Override
    public XYZSessionTokenType tstTokenType() {
        // The TST token type is the session token type from the auth settings.
        return sessionTokenType();
    }

    @Override
    public LoadedTokenDataList loadTokens(LoadedTokenDataList.ReadTokensMode mode) {
        return readTokens(mode);
    }

    /**
     * Login work runs on the app worker thread (onLoginImp checks it).
     */
    @Override
    public void post(Runnable task) {
        AppInstance.post(task);
    }

    @Override
    public void onLoginFailed(String reason, MobileAuthParams params) {
        // The reason text is wrapped in an AuthErrorReason and takes the same path as any login
        // error: a logout, then an error display unless a login request is still in progress.
        error(new AuthErrorReason(reason), params);
    }

    /**
     * Only logged: the auth steps arrive through their own callbacks.
     */
    @Override
    public void onLoginEvent(LoginEvent event, MobileAuthParams params) {
        logger().log(".onLoginEvent " + event, true);
    }

    /**
     * The controller did not send the login (a same-client reconnect with nothing to do): the
     * login is over and its progress goes away.
     */
    @Override
    public void onLoginStopped() {
        loggingIn.set(false);
        setProgressVisible(false);
    }

    @Override
    public void onRedirect(String target) {
        // Hands the target to redirect, which logs it and passes it to the client.
        redirect(target);
    }

    @Override
    public void onDisconnect() {
        loggingIn.set(false);
        // loggingIn is cleared before onDisconnected, which is empty in this class.
        onDisconnected();
    }

    /**
     * A disabled session logs in again without the throttle and the SSL check (LoginTask): the
     * login states are set up and the client connects with fresh params, showing progress.
     */
    public void reloginAfterDisconnect() {
        // The states are built or reused, the state stack and auth processor are cleared, and then
        // the client resets its login state.
        initLoginStates();
        subscription.resetLoginState();
    }

    /**
     * Connects through SSO (LoginClient.connectWithSsoParams): the SSO params of the type are
     * requested and, once they arrive, the SSO address is opened with the REST params; the login
     * goes on from the auth response. False when there is no screen or no address.
     */
    public boolean startSsoConnect(final String url, boolean loginToPaperAccount, final String restParams, boolean isPinNeeded,
                                   SsoAction action, final RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType, MobileTool.SubscriptionHolder holder) {
        final Activity a = activity();
        // Checked before the progress is shown, so a refused call leaves the screen unchanged and
        // returns false.
        if (a == null || StringUtils.isEmpty(url)) {
            logger().err(".startSsoConnect: no screen or no SSO url");
            return false;
        }
        logger().log(String.format(".startSsoConnect action=%s paper=%s pin=%s", action, loginToPaperAccount, isPinNeeded), true);
        // Progress shows while the SSO params are requested; on an error it is hidden again, and
        // on success it stays while the address opens.
        setProgressVisible(true);
        RestWebAppSsoParamsMgr.request(a, ssoType, new RestWebAppSsoParamsMgr.ISsoParametersListener() {
            @Override
            public void onError(final String errMsg, final RestWebAppSsoParamsMgr.ISsoParametersListener.ErrorCode error) {
                // Each outcome first removes this listener for the SSO type, so a finished request
                // does not stay registered.
                RestWebAppSsoParamsMgr.removeListener(ssoType, this);
                logger().err(".startSsoConnect SSO error: " + errMsg);
                setProgressVisible(false);
            }

            @Override
            public void onParams(final RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
                RestWebAppSsoParamsMgr.removeListener(ssoType, this);
                // Example: a url of "/page" with restParams "a=1" becomes "/page?a=1"; a url of
                // "/page?x=1" with "y=2" becomes "/page?x=1&y=2". Empty restParams leave the url
                // unchanged.
                String target = StringUtils.isEmpty(restParams) ? url : url + (url.contains("?") ? "&" : "?") + restParams;
                // Opens from the activity captured at the call, not from whatever activity is
                // attached when the params arrive.
                openUrl(target, false, a);
            }
        });
        return true;
    }

    // Intents of the logout and auth-response paths.

    /**
     * The launcher, where a restart after logout begins.
     */
    public static Class startupActivityClass() {
        return StartupActivity.class;
    }

    /**
     * Starts the class with the web app params (started from the app context, so in a new task).
     */
    public static Intent createWebAppIntent(Context context, Class activityClass, WebAppParams params) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("atws.activity.webapp.url.data", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Views the uri (a deeplink) in a new task.
     */
    public static Intent createUriIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the url (e.g. the auth app's scheme) from the given activity, else the attached one,
     * else the app context in a new task. Without a handler the failure is logged.
     */
    public void openUrl(String url, boolean clearTop, Activity from) {
        Activity a = from != null ? from : activity();
        Context ctx = a != null ? a : TwsApp.instance().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is added only when starting from the application context, which
        // is not an activity.
        if (a == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger().err(".openUrl: nothing handles " + url);
        }
    }

    // Accessors and steps of the post-login stage (app.bridge.PostLoginTask).

    public static boolean isLoginCancelled(LoginSubscription ls) {
        // Reads the global cancel flag that cancelLogin sets.
        return LoginCancellation.isCanceled();
    }

    /**
     * Features are loaded: the UI steps of the post-login run on the worker, ending with the home
     * page (showMobileTourOrUpdate, preloadHomepage, finishLoginAndShowHome).
     */
    public static void markLoginFinished(LoginSubscription ls) {
        // Posts the inner PostLoginTask (this class's, not app.bridge.PostLoginTask) to the
        // worker; ls.new binds it to the given instance.
        AppInstance.post(ls.new PostLoginTask());
    }

    /**
     * The auth timer runs until the home page is shown (stopAuthTimer).
     */
    public static void startLoginTimers(LoginSubscription ls) {
        NavMenuAuthTimer.INSTANCE.start();
    }

    /**
     * The connection watchdog, suspended during the auth dialogs, watches the session again.
     */
    public static void startConnectionWatch(LoginSubscription ls) {
        // Pairs with the suspend calls in runAuthState, onPermanentTokenAuth and onCompetition.
        getControlInstance().connectionManager().watchdog().resume();
    }

    /**
     * Takes the keep-alive setting for this session: when on, the session services keep running
     * while the screen is off (setRealtime).
     */
    public static void startKeepAlive(LoginSubscription ls) {
        ls.keepAlive = AppSettings.getInstance().isKeepAlive();
    }

    /**
     * Offline use allowed: the portfolio is refreshed now, so its data is kept for offline use.
     */
    public static void startDataRefresh(LoginSubscription ls) {
        getControlInstance().refreshPortfolio(false);
    }

    @Override
    public void onPermanentTokenAuth(TokenAuthRequest request) {
        // The watchdog is suspended while the user picks a token; PermanentTokenState resumes it
        // when the selection ends, whatever the outcome.
        AppController.getInstance().connectionManager().watchdog().suspend();
        tokenSelectionState.startSelection(request);
    }

    public final void startNavMenuBlank(Activity activity) {
        Intent intent = new Intent(activity, NavMenuBlankActivity.class);
        // Sets the "atws.skip_check.feature.intro" extra to true for NavMenuBlankActivity.
        intent.putExtra("atws.skip_check.feature.intro", true);
        activity.startActivity(intent);
    }

    public void setPermanentTokenMode(final boolean val) {
        // Needs initLoginStates first; the progress state decides whether the mode changed and
        // whether a TST must be requested.
        progressState.setPermanentTokenMode(val);
    }

    @Override
    public void onAuthProgress(int seconds) {
        // The seconds value is passed as the percent argument. Example: progress 20 with seconds
        // 45 gives 45, and seconds 10 leaves 20; only seconds 0 uses the pad, turning 20 into 50.
        // Values are capped at 100.
        progressState.addLoginProgress(seconds, 30);
    }

    @Override
    public String loggerName() {
        return "LoginSubscription";
    }

    @Override
    public void onActivityAttached(Activity a) {
        super.onActivityAttached(a);
        // The base class records the activity first, then the session handler is told about it.
        sessionHandler.onActivityAttached(a);
    }

    @Override
    public void onActivityDetached(Activity a) {
        super.onActivityDetached(a);
        // The base class detaches first, then ScreenTracker records that the screen was left.
        ScreenTracker.onLeave(a);
    }

    public void onLoginSuccess(LoginRequest r) {
        // The request and PRIMARY are stored before the login call, so UseSslState and
        // AuthErrorState can repeat the same login later. The trades-startup flag is cleared only
        // after the call returns.
        this.loginRequest = r;
        ConnectionType type = this.connectionType = ConnectionType.PRIMARY;
        LoginClient.getInstance2().login(r, type);
        tradesStartupMode.set(false);
    }

    public void authWithSessionName(final String sessionInstId) {
        // The given string becomes the error reason's text; OauthDhListener.onFailed passes a
        // localized service-failure message.
        authWithError(new AuthErrorReason(sessionInstId));
    }

    public void authWithError(ErrorReason reason) {
        // A fresh MobileAuthParams is used so error has a params object to record the reason on.
        error(reason, new MobileAuthParams());
    }

    @Override
    public void error(final ErrorReason reason, final MobileAuthParams mobileAuthParams) {
        // A pending DSA error is taken first; when it is non-empty it replaces the reason, with
        // the tag "auth:internal error".
        String dsaError = ADsaManager.takeError();
        if (mobileAuthParams != null) {
            // The reason is stored on the params before the failure is handled, so the logout that
            // follows receives it with them.
            mobileAuthParams.setError(reason);
        }
        // isMerged is true when the login screen is not on top.
        onLoginFailed(StringUtils.isEmpty(dsaError) ? reason : new AuthErrorReason(dsaError, "auth:internal error"), !isLoginActivityOnTop(), mobileAuthParams);
    }

    public final void onLoginFailed(final ErrorReason reason, final boolean isMerged, final MobileAuthParams mobileAuthParams) {
        logger().err(new AuthErrorReason(reason, "LoginListener.error: "));

        // Reconnect happens only when a second-factor selection was pending and the error has no
        // message. The cancel is a side effect of the check, so it also happens when the message
        // is non-empty and the logout path is taken.
        if (cancelTwoFactorIfNeeded() && (reason == null || StringUtils.isEmpty(reason.message()))) {
            logger().log(String.format(".error='%s' when 2-nd Factor Selection - reconnection", reason), true);
            AppController.getInstance().reconnect("2-factor authentication", false);
        } else {
            LogoutHelper.logoutWithParams(LogoffType.ERROR, isMerged, reason, mobileAuthParams);
        }
        // The display part runs only when no login request is in progress; the logout or reconnect
        // above has run either way.
        final LoginSession.Params params = LoginClient.getInstance2().loginParams();
        ErrorCode reasonErrorCode = null;
        final LoginRequest r = (params != null) ? params.request() : null;

        if (r == null || !r.isInProgress()) {
            if (reason != null) {
                reasonErrorCode = ErrorCode.fromCode(reason.code());
            }
            // Codes that ask for a bottom sheet reuse one BottomSheetErrorState; all others go to
            // authErrorState, whose merged flag is the inverse of isMerged.
            if (reasonErrorCode != null && reasonErrorCode.showsBottomSheet()) {
                if (bottomSheetState == null) {
                    bottomSheetState = new BottomSheetErrorState();
                }
                BottomSheetErrorState state = bottomSheetState;
                state.reason = reasonErrorCode;
                state.start();
            } else {
                authErrorState.postError(reason, !isMerged);
            }
        }

        // The login screen is told on the UI thread in every case, even when the display part was
        // skipped.
        runOnUi(() -> notifyLoginError(reason));
    }

    public final void runPendingAction(Context context) {
        // The client's pending action, if any, runs with the given context.
        PendingAction action = BaseClient.getInstance().pendingAction();
        if (action != null) {
            action.run(context);
        }
    }

    public final void startFullAuthIfNeeded(Context context) {
        BaseClient client = BaseClient.getInstance();
        // A read-only session starts full auth on the client. Otherwise fullAuthAction gives a
        // pair: an Intent in first is broadcast locally, or else a PendingAction in second runs.
        // Example: (null, action) runs action.run(context); (null, null) does nothing.
        if (client.isReadOnly()) {
            client.startFullAuth();
        } else if (context != null) {
            Pair pair = client.fullAuthAction();
            if (pair.first != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast((Intent) pair.first);
            } else {
                Object second = pair.second;
                if (second != null) {
                    ((PendingAction) second).run(context);
                }
            }
        } else {
            logger().err(". FullAuth will not be executed due context missed.");
        }
    }

    @Override
    public void onLogout() {
        // The watchlist storage is told first, then the user-information SSO request is
        // unregistered.
        WatchlistToCcpStorageMgr.onLogout();
        clearSsoParams();
    }

    public final void clearSsoParams() {
        // Copied into a local so the listener removal and the null assignment act on the same
        // request.
        SsoHttpRequest request = this.ssoRequest;
        if (request != null) {
            RestWebAppSsoParamsMgr.removeListener(RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, request);
            this.ssoRequest = null;
        }
    }

    public void startLogin(String msg, String returnUrl, long timeout) {
        // Ignored while a login runs, so its progress text is not replaced. Otherwise progress
        // shows and timeout becomes the deadline that updateDialog counts down to.
        if (!loggingIn.get()) {
            setProgressVisible(true);
            progressState.setMessage(msg, returnUrl, timeout);
        }
    }

    /**
     * @return true if the client is connected to the server
     */
    @Override
    public boolean isConnected() {
        return subscription.isConnected();
    }

    public FyiSessionTracker createFyiSessionTracker() {
        // Public and not final, so a subclass can supply its own tracker; createSessionHandler
        // calls it from the constructor.
        return new FyiSessionTracker();
    }

    public final SessionHandler createSessionHandler() {
        return new SessionHandler(this, createFyiSessionTracker());
    }

    public void sendAuthResponse(String schemeOrHost) {
        // No activity is given, so openUrl starts from the attached activity, or from the app
        // context in a new task.
        openUrl(schemeOrHost, false, null);
    }

    public void stopAuthTimer() {
        NavMenuAuthTimer.INSTANCE.stop();
    }

    public void clearPendingUrl() {
        // Shows the stored message as a login error, then clears it so it appears only once.
        if (StringUtils.isNotEmpty(pendingUrl)) {
            loginErrorState.showError(pendingUrl);
            pendingUrl = null;
        }
    }

    public void showLoginStatus(boolean afterLogin, boolean isOpenLink) {
        showLoginStatus(afterLogin, isOpenLink, false);
    }

    public void showLoginStatus(boolean afterLogin, boolean isOpenLink, boolean autoLogin) {
        // setVisible posts the change to the worker, while addLoginProgress below checks the
        // current state at once and skips when progress is not already current.
        progressState.setVisible(true);

        int percent = afterLogin ? 50 : 10;
        // A pad of 0 with a non-zero percent moves progress to the larger of its current value and
        // percent.
        progressState.addLoginProgress(percent, 0);

        int id;
        // A link opening wins and shows REDIRECTING. After login it shows CONNECTING. A fresh
        // login shows the read-only text only for a read-only client that is not auto-logging in;
        // otherwise it shows LOGGING_IN.
        if (isOpenLink) {
            id = atws.app.R.string.REDIRECTING;
        } else {
            if (afterLogin) {
                id = atws.app.R.string.CONNECTING;
            } else {
                id = (subscription.isReadOnly() && !autoLogin) ? atws.app.R.string.CONNECTING_READ_ONLY_ACCESS : atws.app.R.string.LOGGING_IN;
            }
        }

        progressState.setMessage(L10n.getString(id));
    }

    @Override
    public void backToLogin() {
        // Returning to login is handled as an error with the RELOGIN reason, which logs off and
        // shows the login flow.
        error(AuthErrorReason.RELOGIN, new MobileAuthParams());
    }

    @Override
    public void loginAlternative(LoginRequest r) {
        loginRequest = r;
        // SECONDARY is stored before the login, so an SSL switch repeats the login on the same
        // connection type.
        ConnectionType type = connectionType = ConnectionType.SECONDARY;
        LoginClient.getInstance2().login(r, type);
    }

    @Override
    public boolean isPaper() {
        return subscription.isPaperAccount();
    }

    public final void onLoginProcessDone() {
        // App-only mode is cleared first. The paper-settings migration then runs with
        // app.bridge.PostLoginTask as its follow-up, but only while progress is the current state.
        PersistentSettings2.registry.setAppOnlyMode(false);
        progressState.migrateApplicantPaperSettingsIfNeeded(new app.bridge.PostLoginTask(this));
    }

    public void onLoginNotifyDone() {
        // Starts the landing state, which only marks the stack; its show and doAction do nothing.
        landingState.open();
    }

    public void onLoggedInActions() {
        // The local broadcast and login events come first. loggingIn is cleared last, before the
        // DH API is released through reloadHomepage.
        TwsLocalBroadcastObserver.send("atws.LOGGED_IN");
        runOnUi(LoginEvents::onLoggedIn);
        setLoginStarted(true);
        runOnUi(AccountsHolder.Loader::reload);
        loggingIn.set(false);
        reloadHomepage();
    }

    public void startSessionLogin(boolean unlockSession, LogoffType reason) {
        // The session handler hears of the login first. loginStarted is set only when the login
        // screen is not on top.
        sessionHandler.onSessionLogin();
        if (!isLoginActivityOnTop()) {
            setLoginStarted(true);
        }
        if (unlockSession) {
            // On an unlock, telemetry and startup params are told, the web app caches are cleared,
            // and preloadState starts; its action restarts the app through AutoLogoutMgr.
            LoginTelemetryManager.instance().onSessionLogin();
            AppStartupParamsMgr.onSessionLogin(reason);
            RestWebAppCache.clear();
            WebAppRegistry.reset();
            preloadState.startLogout();
        }
        // Progress is hidden before reloadHomepage queues the release of the DH API on the worker.
        progressState.setVisible(false);

        reloadHomepage();
    }

    public void reloadHomepage() {
        // Despite its name, this only posts destroyDhRestIfNeeded to the worker thread.
        AppInstance.post(() -> destroyDhRestIfNeeded());
    }

    @Override
    public void onStartupMode(final boolean val) {
        BaseClient client = LoginClient.getInstance2();
        // Either value logs out first: entering trades startup mode logs out with
        // TRADES_STARTUP_MODE, leaving it with REGULAR.
        LogoutHelper.logout(val ? LogoffType.TRADES_STARTUP_MODE : LogoffType.REGULAR);

        if (!val) {
            // Only when leaving the mode are the auth controller, the auth settings and the paper
            // settings reset.
            client.authController().reset();
            client.authSettings().reset();
            client.paperSettings().reset();
        }
        // The flag is set last, after the logout and the resets.
        tradesStartupMode.set(val);
    }

    public boolean isTradesStartupMode() {
        return tradesStartupMode.get();
    }

    @Override
    public boolean isAuthRequired() {
        return authStateHolder.isAuthRequired();
    }

    @Override
    public void onAuthErrorMessage(String err, MobileAuthParams mobileAuthParams) {
        logger().err("authError: " + err);
        // Logs out as an interrupted auth error with merged true; the failure message is shown
        // later through clearPendingUrl.
        LogoutHelper.logoutWithParams(LogoffType.AUTH_ERROR, true, AuthErrorReason.INTERRUPTED, mobileAuthParams);
        // The read-only or regular failure text is picked by the client's read-only flag.
        pendingUrl = Messages.get(subscription.isReadOnly() ? Messages.AUTH_FAILED_READ_ONLY : Messages.AUTH_FAILED);
    }

    public final void upgradeAndExit(String authDeeplink) {
        logger().log("upgradeAndExit() url=" + authDeeplink, true);
        // The deeplink opens before exiting; justExit needs an attached activity and logs an error
        // without one.
        sendAuthResponse(authDeeplink);
        justExit();
    }

    public boolean isLoginInProgress() {
        ActivityHolder.State a = topState();
        // True when there is no state, or when the top is none of these five. Example:
        // loginErrorState on top gives true; progressState on top gives false.
        return a == null
                || (a != finishState
                && a != twoFactorState
                && a != launchAuthState
                && a != landingState
                && a != progressState);
    }

    @Override
    public boolean isLoginAllowed() {
        // Login is allowed outside app-only mode, or in app-only mode when login after logout is
        // allowed.
        return !AppController.getInstance().isAppOnlyMode() || PersistentSettings2.registry.isLoginAfterLogoutAllowed();
    }

    @Override
    public boolean isControlReady() {
        return subscription.authSettings().isReady();
    }

    @Override
    public BaseSubscription.SurvivalLevel getSurvivalLevel() {
        // KEEP_FOREVER keeps this subscription for the whole process.
        return BaseSubscription.SurvivalLevel.KEEP_FOREVER;
    }

    public final void onOauthAuthCode(DhAuthCode authCode) {
        // The API is created on demand. With a listener, the auth code is stored on the listener
        // before start, so its callbacks can read it.
        ensureOauthDhRest();
        if (oauthDhRestApi != null) {
            OauthDhListener listener = dhRestListener;
            if (listener != null) {
                listener.setAuthCode(authCode);
                oauthDhRestApi.start(authCode);
                logger().log(String.format("OauthDhRestAPI: came auth-code%s, auth is NOT started. Starting DHRest", authCode), true);
            }
        }
    }

    public void startIbrokerDhLogin(final AuthUrlListener listener) {
        // Without a worker thread nothing starts, since the actual start is posted to it.
        if (AppInstance.worker() == null) {
            return;
        }
        if (dhRestListener == null) {
            logger().err("startIbrokerDhLogin failed since misconfigured");
            return;
        }

        // States are created before the progress is shown, because setProgressVisible dereferences
        // progressState.
        initLoginStates();
        setProgressVisible(true);
        dhRestListener.setAuthUrlListener(listener);
        // The start runs on the worker, after the listener has its auth URL listener.
        AppInstance.post(() -> startDhLogin());
    }

    public final void startDhLogin() {
        ensureOauthDhRest();
        // Starts with a DhAuthCode built from the stored region. Its caller here,
        // startIbrokerDhLogin, has already checked that dhRestListener exists, so
        // ensureOauthDhRest can create the API.
        final TokenStorage token = TokenStorage.instance();
        oauthDhRestApi.start(new DhAuthCode(token.region()));
    }

    @Override
    public void onDhAuthCode(final DhAuthCode authCode) {
        // Without a worker thread the code is dropped, since the start is posted to it.
        if (AppInstance.worker() == null) {
            return;
        }
        // States are built only when missing, so an existing progress state and stack stay in
        // place.
        if (progressState == null) {
            initLoginStates();
        }
        setProgressVisible(true);
        AppInstance.post(() -> onOauthAuthCode(authCode));
    }

    /**
     * Receives the OauthDhRestAPI callbacks. It turns progress marks into percentages, hands the
     * authorization URL out or continues a deeplink code, and on success builds and sends the
     * login request.
     */
    public class OauthDhListener implements OauthDhRestAPI.Listener {

        /**
         * Set by startIbrokerDhLogin and cleared by clear; onAuthorizationStarted opens the URL
         * through it.
         */
        public AuthUrlListener authUrlListener;
        /**
         * Set by onOauthAuthCode and cleared by clear. A deeplink code lets onAuthorizationStarted
         * continue without opening a URL.
         */
        public DhAuthCode authCode;

        @Override
        public void onFailed(String err) {
            logger().err("BaseStartupActivity.checkRestOauthDhAndStartLogin failed:" + err);
            // The failure goes the regular login-error path with a localized service-failure text.
            // loggingIn is then cleared, and the DH API is released through reloadHomepage.
            authWithSessionName(L10n.getString(atws.app.R.string.SERVICE_LOGIN_FAILED));
            loggingIn.set(false);
            reloadHomepage();
        }

        @Override
        public void onSucceeded(final String oauthToken, final String region) {
            // The rest runs on the UI thread, so the state check and the login call see the same
            // current state.
            BaseUIUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The login goes on only while progress is the current state; a cancel or
                    // error that replaced it ends the DH login here.
                    boolean loggingIn = (currentState() == progressState);
                    if (loggingIn) {
                        // Example: an auth code with region "R" uses "R"; a null code or an empty
                        // region falls back to the stored TokenStorage region.
                        String session = authCode != null ? authCode.region() : null;
                        if (StringUtils.isEmpty(session)) {
                            session = TokenStorage.instance().region();
                        }
                        logger().log(String.format("doIbrokerDhLogin succeeded @region=%s", session), true);
                        // The region reported by onSucceeded and the resolved session region are
                        // passed separately, the first as the first argument and the second as the
                        // last.
                        onLoginSuccess(BaseLoginLogic.buildLoginRequest(region, oauthToken, XYZSessionTokenType.ZENITH_KEY, false, session));
                    } else {
                        Logger2.log("LoginSubscription->OauthDhRestAPI succeeded, stopping due login was stopped");
                    }
                    // The outer loggingIn flag ends up true only when the login request was sent.
                    LoginSubscription.this.loggingIn.set(loggingIn);
                }
            });
        }

        @Override
        public void onRequestStarted(OauthDhRestAPI.RequestType reqType) {
            // Authentication, Userinfo and Sessions raise progress to at least 2, 5 and 10
            // percent. The pad 10 has no effect because the percent is non-zero.
            if (reqType == OauthDhRestAPI.RequestType.Authentication) {
                progressState.addLoginProgress(2, 10);
            } else if (reqType == OauthDhRestAPI.RequestType.Userinfo) {
                progressState.addLoginProgress(5, 10);
            } else if (reqType == OauthDhRestAPI.RequestType.Sessions) {
                progressState.addLoginProgress(10, 10);
            }
        }

        @Override
        public void onAuthorizationStarted(String url, String userName) throws JSONException {
            DhAuthCode code = authCode;
            boolean fromDeeplink = true;
            // A code that came from a deeplink continues the auth directly with the user name;
            // otherwise the URL goes to the auth URL listener, or an error is logged when there is
            // none.
            if (code != null && code.isFromDeeplink() && oauthDhRestApi != null) {
                logger().log("OauthDhRestAPI: authCode came from deeplink", true);
                oauthDhRestApi.continueAuth(authCode, userName);
            } else {
                if (authUrlListener != null) {
                    logger().log("OauthDhRestAPI: open deeplink " + url, true);
                    authUrlListener.open(url);
                } else {
                    logger().err("onAuthorizationStarted failed to continue due missing auth URL listener");
                }
                fromDeeplink = false;
            }
            // Progress stays visible only when the auth continues from a deeplink; it is hidden
            // when the URL is handed out.
            setProgressVisible(fromDeeplink);
        }

        public final void setAuthCode(DhAuthCode authCode) {
            this.authCode = authCode;
        }

        public void clear() {
            // Both fields are dropped, so a later DH login starts without a stale listener or auth
            // code.
            authUrlListener = null;
            authCode = null;
        }

        public final void setAuthUrlListener(AuthUrlListener onopenAuthorizationUrlListener) {
            this.authUrlListener = onopenAuthorizationUrlListener;
        }
    }

    public final void destroyDhRestIfNeeded() {
        // Only when an API exists is it dropped and the listener cleared; otherwise nothing
        // happens.
        if (oauthDhRestApi != null) {
            logger().log("destroyDhRestIfNeeded", true);
            oauthDhRestApi = null;
            OauthDhListener listener = dhRestListener;
            if (listener != null) {
                listener.clear();
            }
        }
    }

    public final void ensureOauthDhRest() {
        if (oauthDhRestApi == null && dhRestListener != null) {
            // A new API is made only when none exists and a listener is present; the first
            // argument is true outside the test environment.
            this.oauthDhRestApi = new OauthDhRestAPI(!BuildFlags.isTestEnv(), dhRestListener);
        }
    }

    public void onLoginTokenReceived(TokenResult value) {
        // A done result sends the user back to login. A non-empty message is kept in pendingUrl
        // for clearPendingUrl to show.
        if (value.isDone()) {
            backToLogin();
            if (value.hasMessage() && StringUtils.isNotEmpty(value.message())) {
                pendingUrl = value.message();
            }
        }
        // For type 2, the TST manager gets the stored login parsed as a request (or null when none
        // is stored). Permanent-token mode turns on when TST is enabled or token conversion is
        // done.
        if (2 == value.type()) {
            final String login = subscription.storedLogin();
            TstTokenManager.instance().setLoginRequest(login == null ? null : LoginRequest.parse(login));
            setPermanentTokenMode(ControlState.isTstEnabled() || TokenConversion.isDone());
        }
    }

    @Override
    public void onSwtkAuth(AuthProcessor processor, AuthenticationMessageSWTK.AuthType authType) {
        // Confirmation maps to type 8, push to 7, any other SWTK type to 3; the type steers
        // TwoFactorState and LaunchAuthActivityState.
        runAuthState(processor, authType.isConfirmation() ? 8 : authType.isPush() ? 7 : 3);
    }

    @Override
    public void onTokenAuth(TokenProcessor processor) {
        // Token auth uses type 4, the one TwoFactorState.doAction inspects for DSA tokens.
        runAuthState(processor, 4);
    }

    @Override
    public void redirect(final String hostPort) {
        logger().log("redirect: hostPort: " + hostPort);
        subscription.redirect(hostPort);
    }

    @Override
    public void onRedirectAuth(AuthProcessor processor) {
        // Redirect auth uses type 2.
        runAuthState(processor, 2);
    }

    @Override
    public void onChallengeAuth(ChallengeProcessor processor) {
        // Challenge auth uses type 1, the one whose launches launchAuthActivity counts.
        runAuthState(processor, 1);
    }

    @Override
    public void onSecondFactorSelection(SecondFactorSelectionProcessor processor) {
        // Second-factor selection uses type 6, which LaunchAuthActivityState shows as dialog 126
        // with the token list.
        runAuthState(processor, 6);
    }

    public final void runAuthState(AuthProcessor processor, int authType) {
        // The watchdog is suspended and the processor stored before the state starts, because
        // TwoFactorState and LaunchAuthActivityState read the processor from authStateHolder.
        AppController.getInstance().connectionManager().watchdog().suspend();
        authStateHolder.setAuthProcessor(processor);
        // Telemetry records the start only for types AuthTypes tracks.
        if (AuthTypes.isTracked(authType)) {
            LoginTelemetryManager.instance().onAuthStarted(processor.type());
        }
        twoFactorState.startWithType(authType);
    }

    public void sendAuthenticationResponse(String response) {
        // Progress shows while the response goes out. The processor is cleared after respond, so a
        // second response finds none and is only logged.
        AuthProcessor processor = authProcessor();
        if (processor != null) {
            setProgressVisible(true);
            processor.respond(response);
            setAuthProcessor(null);
            LoginTelemetryManager.instance().onAuthResponse();
        } else {
            logger().err("Auth processor is null. Can't send authentication response");
        }
    }

    @Override
    public void onB2fRoClick() {
        AuthProcessor processor = authProcessor();
        if (processor != null) {
            setProgressVisible(true);
            // Same pattern as sendAuthenticationResponse: progress shows, the read-only
            // continuation goes to the auth controller, and the processor is cleared.
            LoginClient.getInstance2().authController().continueReadOnly(processor);
            setAuthProcessor(null);
        } else {
            logger().err("Auth processor is null. Can't send onB2fRo authentication response");
        }
    }

    @Override
    public void onLogin(final LoginInfo p, final MobileAuthParams params) {
        // The client's session is logged in (user storage, stores reset, links requested) before
        // the login work.
        subscription.onLoggedIn();
        // The session handler hears of the login after the client has logged in, and the state
        // listener is registered before any login work.
        sessionHandler.onLogin();
        getControlInstance().setLoginStateListener(loginListener);
        Thread.yield();

        // One log line records the login info; name, short name and logo URL are added only for
        // white-labeled apps.
        StringBuilder sb = new StringBuilder(100);
        String upgradeType = p.upgradeType();
        sb.append("onLogin: ");
        sb.append(p.userName());
        sb.append("; HeartbeatInterval: ");
        sb.append(p.heartbeatInterval());
        sb.append("; HeartbeatTimeout: ");
        sb.append(p.heartbeatTimeout());
        sb.append("; ReConnect: ");
        sb.append(p.reconnect());
        sb.append("; ServerName: ");
        sb.append(p.serverName());
        sb.append("; WaterMark: ");
        sb.append(p.waterMark());
        sb.append("; UpgradeType: ");
        sb.append(upgradeType);
        sb.append("; UpgradeMessage: ");
        sb.append(p.upgradeMessage());
        sb.append("; UpgradeUrl: ");
        sb.append(p.upgradeUrl());
        sb.append("; RO: ");
        sb.append(p.readOnly());
        sb.append("; snapshotRefreshTimeout: ");
        sb.append(p.snapshotRefreshTimeout());
        sb.append("; refreshTimeout: ");
        sb.append(p.refreshTimeout());
        sb.append("; whiteLabeledUser: ");
        sb.append(p.whiteLabeledUser());
        if (AppController.isWhiteLabeled()) {
            sb.append("; ShortName: ");
            sb.append(p.shortName());
            sb.append("; Name: ");
            sb.append(p.name());
            sb.append("; LogoUrl: ");
            sb.append(p.logoUrl());
        }
        logger().log(sb.toString(), true);

        // Features and login data are stored before the upgrade branch, so later login steps can
        // read them.
        subscription.setFeatures(p.features());
        LoginDataHolder.instance().data().update(p);

        if (StringUtils.isNotEmpty(upgradeType)) {
            String upgradeUrl = p.upgradeUrl();
            // The upgrade URL is stored only for types in WITH_URL; any other non-empty type
            // leaves the stored URL as it was, while an empty type clears it.
            if (UpgradeTypes.WITH_URL.contains(upgradeType)) {
                subscription.setUpgradeUrl(upgradeUrl);
            }
            // "n" goes through the daily check and "f" shows the upgrade dialog at once; "sn" and
            // unknown types go straight on with onLoginImp.
            if ("n".equals(upgradeType)) {
                startDailyUpgradeCheck(p);
            } else if ("f".equals(upgradeType)) {
                upgradeState.showUpgrade(p.upgradeMessage(), p);
            } else if ("sn".equals(upgradeType)) {
                onLoginImp();
            } else {
                logger().err("Unknown upgrade type: " + upgradeType);
                // In case some unknown upgrade type came, continue login process.
                onLoginImp();
            }
        } else {
            subscription.setUpgradeUrl(null);
            onLoginImp();
        }
        // Chart settings are reset after the upgrade branch, whichever way it went.
        ChartSettings.reset();

        onSessionChanged();

        if (AppController.getInstance().isAnalyticsEnabled()) {
            // The identifier is the Zenith user or the user name, hashed with StringUtils.hash
            // using the Firebase project id bytes; an exception is only logged, and the event is
            // still sent.
            String identifier = "";
            try {
                final LoginRequest lr = LoginClient.getInstance2().loginParams().request();
                if (LoginClient.getInstance2().isZenithLogin()) {
                    identifier = lr.zenithUser();
                } else {
                    identifier = lr.userName();
                }
                if (StringUtils.isNotEmpty(identifier)) {
                    identifier = StringUtils.hash(identifier, FirebaseApp.getInstance().getOptions().getProjectId().getBytes());
                }
            } catch (Exception e1) {
                logger().err(".onLogin: exception when extracting login name: " + e1.getMessage());
            }

            Analytics.log(Analytics.Event.LOGIN, StringUtils.nullToEmpty(identifier));
        }

        // File resources are reinitialized when ControlState reports the stored resource version
        // needs an update.
        if (ControlState.needsResourceUpdate(ResourceVersion.current(), new LocalDataStore(TwsApp.instance()))) {
            FileResources.init();
        }
        // The auth state holder is told last, after every other login step has run or been
        // scheduled.
        authStateHolder.onLogin(params);
    }

    public final void startDailyUpgradeCheck(final LoginInfo vo) {
        // Posts the info to the worker, where DailyCheckState decides between the upgrade dialog
        // and going on.
        dailyCheckState.postLoginInfo(vo);
    }

    public void finishLoginAndShowHome() {
        // The portfolio-shown detection runs only with login telemetry enabled; the steps after
        // this block always run.
        if (LoginTelemetryManager.instance().isEnabled()) {
            final Activity a = ActivityDialogs.getCurrentActivity();
            Class fragmentToDetect = null;
            Class activityToDetect = a != null ? a.getClass() : null;

            // On a main login screen, the last activity and fragment saved for the user are
            // checked instead of the login screen itself.
            if (a instanceof BaseMainLoginActivity) {
                final PersistentSettings3 persistentSettings = UserPersistentStorage.getInstance();
                activityToDetect = persistentSettings != null ? persistentSettings.lastActivityClass() : null;
                if (persistentSettings != null) {
                    fragmentToDetect = persistentSettings.lastFragmentClass();
                }
            }

            if (activityToDetect != null) {
                // Example: a saved RootContainerActivity with PortfolioFragment counts as shown;
                // any activity outside portfolioActivities, such as LoginActivity, counts as not
                // shown.
                if (activityToDetect.equals(RootContainerActivity.class)) {
                    LoginTelemetryManager.instance().setPortfolioShown(portfolioFragments.contains(fragmentToDetect));
                } else {
                    LoginTelemetryManager.instance().setPortfolioShown(portfolioActivities.contains(activityToDetect));
                }
            }
        }
        // Telemetry, the auth timer and the controller are told before finishState starts and
        // shows the home screen.
        LoginTelemetryManager.instance().onHomeShown();
        stopAuthTimer();
        getControlInstance().onLoginFinished();
        finishState.finishLogin();
    }

    public final void showNewsBaseUrl() {
        PersistentSettings3 persistentP = UserPersistentStorage.getInstance();

        // The news base URL is requested only when the current user differs from the last news
        // user.
        if (persistentP != null && !StringUtils.areEqual(LoginUserStore.currentUser(), persistentP.lastNewsUser())) {
            LinksCache.getInstance().requestLinks(ConstantsHolder.BASE_URL, new CostReportListener() {
                @Override
                public void onError(final String err) {
                    logger().err("News2 base url request failed: " + err);
                }

                @Override
                public void onLinks(final Map map) {
                    final ConstantsHolder key = ConstantsHolder.BASE_URL;
                    String newsBaseUrl = null;
                    // The first link under the BASE_URL key gives the news base URL; an empty or
                    // missing one is logged and the old value stays.
                    final AccountManagementLink newsLink = LinksCache.findFirstLink(key.key(), map);
                    if (newsLink != null) {
                        newsBaseUrl = newsLink.url();
                    }
                    if (StringUtils.isNotEmpty(newsBaseUrl)) {
                        NewsUrls.setBaseUrl(newsBaseUrl);
                    } else {
                        logger().err("News2 base url request failed, the provided link does not contain " + key.key());
                    }
                }
            });
        }
    }

    public void initLoginStates() {
        // Each call clears the stack through popState(null) and drops the auth processor, even
        // when the states already exist.
        popState(null);
        setAuthProcessor(null);
        if (loginErrorState != null) {
            return;
        }
        loginErrorState = new LoginErrorState();
        useSslState = new UseSslState();
        progressState = new ProgressDialogState();
        twoFactorState = new TwoFactorState();
        launchAuthState = new LaunchAuthActivityState();
        landingState = new LandingState();
        tokenSelectionState = new TokenSelectionState();
        permanentTokenState = new PermanentTokenState();
        competitionState = new CompetitionState();
        upgradeState = new UpgradeState();
        authErrorState = new AuthErrorState();
        finishState = new FinishLoginState();
        preloadState = new LogoutState();

        // The auth holder's dialogs are initialized once, together with the states.
        authStateHolder.initDialogs();
    }

    @Override
    public boolean isPlatformReady() {
        return BaseTwsPlatform.isReady();
    }

    @Override
    public boolean isStartupFinished() {
        return startupFinished;
    }

    @Override
    public LoginRequest loginRequest() {
        return loginRequest;
    }

    @Override
    public boolean isSessionAvailable() {
        // A session counts as available while connected, or when the stored session prefs report
        // one.
        if (isConnected()) {
            return true;
        }
        return SharedPersistentStorage.getInstance().sessionPrefs().hasSession();
    }

    @Override
    public LoadedTokenDataList readTokens(LoadedTokenDataList.ReadTokensMode mode) {
        return LoginClient.getInstance2().readTokens(mode);
    }

    @Override
    public UserDemoMailConfirmation.State demoMailState(String email) {
        return authStateHolder.getConfirmationState(email);
    }

    @Override
    public void onDemoMailConfirmation(UserDemoMailConfirmation confirmation) {
        // The confirmation is recorded even when the login screen is not on top; only a
        // LoginActivity refreshes its demo-email state.
        authStateHolder.addConfirmation(confirmation);
        Activity activity = activity();
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).onDemoEmailStateUpdated();
        } else {
            logger().log("Demo email state arrived while Login screen is not on top", true);
        }
    }

    @Override
    public void onUnsubscribe() {
    }

    @Override
    public void onPreloadStarted(Activity context) {
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onCompetition(String msg) {
        // The watchdog is suspended while the question shows; the shown text is the localized
        // COMPETITION string, and CompetitionState resumes the watchdog on yes.
        AppController.getInstance().connectionManager().watchdog().suspend();
        competitionState.showCompetition(L10n.getString(atws.app.R.string.COMPETITION));
    }

    @Override
    public void onLogoutCleanup() {
        // Clears per-session caches and managers; session cookies are removed only when a WebView
        // can be used.
        onSessionChanged();
        subscription.webApps().reset();
        RestWebAppSsoParamsMgr.clear();
        WidgetManager.instance().reset();
        CacheManager.instance().clear();
        LensStatesManager.instance().reset();
        FeatureManager.INSTANCE.reset();
        QuoteCache.instance().clear();
        if (GuardedWebView.isAvailableOrOld()) {
            CookieManager.getInstance().removeSessionCookies(null);
        } else {
            logger().err("Can't clean up cookies on logout. No WebView available");
        }
    }

    @Override
    public void runOnMain(Runnable runnable) {
        // Runs inline on the UI thread; from any other thread it is posted to the platform.
        if (UiThread.isCurrent()) {
            runnable.run();
        } else {
            BaseTwsPlatform.post(runnable);
        }
    }

    /**
     * The restart state that preloadState holds. Its action marks a logout if none is in progress,
     * builds the restart intent from any pending params, and restarts through AutoLogoutMgr.
     */
    public class LogoutState extends ActivityHolder.ActivityState {

        /**
         * Atomic so that setParams and action can run on different threads; getAndSet hands the
         * params to a single action.
         */
        public final AtomicReference pendingParams = new AtomicReference<>();

        @Override
        public void action() {
            // OTHER_LOGOUT is set only when no logout is in progress, so an ongoing logout keeps
            // its own state.
            if (!AutoLogoutMgr.isLogoutInProgress()) {
                AutoLogoutMgr.setState(AutoLogoutMgr.STATE.OTHER_LOGOUT);
            }

            Intent loginIntent = null;
            final WebAppParams params = (WebAppParams) pendingParams.getAndSet(null);
            if (params != null) {
                // Non-deeplink params start the launcher with the params; a deeplink becomes a
                // view intent, and NEW_PASSWORD adds the no-auth extra. Without params the intent
                // stays null.
                if (!params.isDeeplink()) {
                    loginIntent = createWebAppIntent(TwsApp.instance(), startupActivityClass(), params);
                } else {
                    loginIntent = createUriIntent(Uri.parse(params.url()));
                    if (SsoAction.NEW_PASSWORD.equals(params.getSsoAction())) {
                        loginIntent.putExtra("atws.activity.login.no_auth", true);
                    }
                }
            }

            // AutoLogoutMgr receives null when no params were pending.
            AutoLogoutMgr.restart(TwsApp.instance(), loginIntent);
        }

        @Override
        public void showImpl(Activity context) {
            // Showing the state clears any pending login event.
            LoginEvents.setPending(null);
        }

        public final void startLogout() {
            start();
        }

        public void setParams(WebAppParams params) {
            pendingParams.set(params);
        }
    }

    /**
     * Carries the login info of an "n" upgrade from onLogin to its daily check.
     */
    public class DailyCheckState extends ActivityHolder.ActivityState {
        public LoginInfo p;

        @Override
        public void onStarted() {
        }

        @Override
        public void showImpl(Activity a) {
            PersistentSettings2 settings = globalSettings();
            long lastTime = settings.lastUpgradeCheck();
            long currentTime = System.currentTimeMillis();

            // 86400000 ms is 24 hours. Example: a last check 25 hours ago stores now and shows the
            // upgrade dialog; 2 hours ago goes on with the login progress.
            if ((currentTime - lastTime) > 86400000L) {
                settings.setLastUpgradeCheck(currentTime);
                upgradeState.showUpgrade(this.p.upgradeMessage(), this.p);
            } else {
                showLoginProgress();
            }
        }

        public final void applyLoginInfo(final LoginInfo p) {
            // The info is stored before the state is activated, because doAction and showImpl read
            // it.
            this.p = p;
            activate();
            doAction();
            update();
        }

        public void postLoginInfo(final LoginInfo p) {
            // Posted so the check runs on the worker thread.
            AppInstance.post(() -> applyLoginInfo(p));
        }
    }

    /**
     * The last login state. finishLogin starts it, and showImpl settles cookies, navigation and
     * the post-login managers on the attached activity.
     */
    public class FinishLoginState extends ActivityHolder.ActivityState {
        public final LogSink stateLogger = new TaggedLogger(LoginSubscription.this.logger(), "FinishLoginState");

        @Override
        public void onStarted() {
            super.onStarted();
            // Web views are told that the connection is back as soon as the state starts.
            notifyWebViews();
        }

        @Override
        public void showImpl(Activity activity) {
            AppStartupParamsMgr.StartupMode startupMode = AppStartupParamsMgr.startupMode();
            stateLogger.log(".showImpl activity: " + activity + " StartupMode : " + startupMode);

            // The token mode is turned off and progress hidden first, even when the check below
            // stops the finish.
            setPermanentTokenMode(false);
            setProgressVisible(false);

            // Without an authenticated controller, isNotAuthenticated shows the failure and
            // nothing else runs.
            if (isNotAuthenticated()) {
                return;
            }

            final String lastUser = PersistentSettings2.registry.lastUser();
            final String newUser = subscription.currentUserName();

            // A change of user clears all cookies, when a WebView can be used; the callback only
            // logs the masked names.
            if (!StringUtils.areEqual(lastUser, newUser)) {
                if (GuardedWebView.isAvailableOrOld()) {
                    CookieManager.getInstance().removeAllCookies(b -> onCookiesReset(lastUser, newUser, b));
                } else {
                    stateLogger.err(".showImpl WebView is not available. Cookie were not reset");
                }
            }

            BaseUIUtil.bringToFront(activity);
            // Each flag is tested only when the ones before it are false, so at most one of the
            // four is true.
            boolean isLogin = activity instanceof LoginScreen;
            boolean isNavMenu = !isLogin && (activity instanceof NavMenuBlankActivity);
            boolean isWelcomeScreen = !isNavMenu && (activity instanceof WelcomeActivity);
            boolean isCustomerService = !isWelcomeScreen && (activity instanceof ImpactLoginHelpActivity);

            // A startup mode that requires login always goes to NavMenuBlankActivity.
            if (startupMode != null && startupMode.loginMode() == AppStartupParamsMgr.LoginMode.LOGIN_REQUIRED) {
                startNavMenuBlank(activity);
            } else if (CollapseManager.isOnTop(activity, getLoginActivityClass()) || isLogin || isNavMenu || isWelcomeScreen || isCustomerService) {
                boolean skipNavigation;
                // In the alternative flow, a login screen is told auth is ok and navigation is
                // skipped unless it came from the login activity; otherwise navigation is skipped
                // only when trading mode is forced.
                if (subscription.isAlternativeLoginFlow() && isLogin) {
                    LoginScreen loginScreen = (LoginScreen) activity;
                    loginScreen.onAuthenticationOk();
                    skipNavigation = !loginScreen.fromLoginActivity();
                } else {
                    skipNavigation = getControlInstance().isTradingModeForced();
                }

                if (!skipNavigation && !AppController.isPdfContractMode()) {
                    // Outside NavMenuBlankActivity a new one is started; inside it, a pending
                    // destination is opened.
                    if (!isNavMenu) {
                        startNavMenuBlank(activity);
                    } else if (subscription.hasPendingDestination()) {
                        NavMenuBlankActivity.openDestinationActivity((AppCompatActivity) activity);
                    }
                }
            }
            // These steps run for every screen, after any navigation above.
            startFullAuthIfNeeded(activity);

            WidgetManager.onLogin(activity);

            // The current account provider, if any, reselects the current account with true.
            AccountProvider.current().ifPresent(provider -> resetLoginCookies(provider));
            LensStatesManager.instance().onLogin();
            UserApplicationStateManager.Companion.getInstance().onLogin(activity);

            FeatureManager.INSTANCE.onLogin(activity);
            runPendingAction(activity);
            RecurringInvestmentManager.getInstance().onLogin(activity);
            // Set only at the very end, after every post-login step.
            startupFinished = true;
        }

        public final void finishLogin() {
            // Cleared before start, so isStartupFinished is false until showImpl completes.
            startupFinished = false;
            start();
        }

        public final void onCookiesReset(String lastUser, String currentUser, Boolean val) {
            // Both names are masked before logging.
            stateLogger.log(".showImpl All cookies has been reset due user change. Prev user: " + Masking.mask(lastUser)
                    + " Current user: " + Masking.mask(currentUser));
        }

        private void resetLoginCookies(AccountProvider p) {
            // Selects the current account again, with true as the second argument.
            p.select(AccountUtils.currentAccount(), true);
        }
    }

    /**
     * Decides in doAction what the auth UI should be and records it in result; show then opens the
     * DSA challenge, the landing screen or the auth activity.
     */
    public class TwoFactorState extends ActivityHolder.State {

        public volatile int authType;
        public volatile String tokenType;
        public volatile String user;
        public volatile boolean hasMultipleTokens;
        /**
         * show compares result with the literals 0, 1 and 2, so these fields must keep the values
         * set in the constructor.
         */
        public final int resultUndefined;
        public final int resultDsa;
        public final int resultAuth;
        public final int resultLanding;
        /**
         * Starts at -1; show logs an error and returns for any value other than 0, 1 or 2.
         */
        public volatile int result;

        public TwoFactorState() {
            super();
            resultUndefined = -1;
            resultDsa = 0;
            resultAuth = 1;
            resultLanding = 2;
            result = -1;
        }

        @Override
        public void doAction() {
            // Only token auth (type 4) is inspected; every other type ends with result 1.
            if (authType == 4) {
                TokenProcessor auxTokenProcessor = (TokenProcessor) authProcessor();
                if (auxTokenProcessor == null) {
                    final Logger l = logger();
                    l.warning("TwoFactorState::auth processor is missing");
                    // Only a state that was still active is finished and sent back to login.
                    if (isActive()) {
                        finish();
                        l.err("TwoFactorState::clear state and move to login screen");
                        backToLogin();
                        return;
                    }
                }
                // For a DSA token, the DSA challenge processor for the token type and user decides
                // the outcome.
                if (ADsaManager.isDsaToken(auxTokenProcessor)) {
                    String userName = auxTokenProcessor.user();
                    String type = auxTokenProcessor.tokenType();

                    ADsaManager.DsaChallengeProcessor processor = ADsaManager.challengeProcessor(type, userName);
                    logger().log(".TwoFactorState - sdsaAvailable=" + processor, true);

                    // MERGED keeps the token type and user for the challenge intent and gives
                    // result 0. Example: two tokens set hasMultipleTokens, one token does not.
                    if (processor == ADsaManager.DsaChallengeProcessor.MERGED) {
                        this.tokenType = type;
                        this.user = userName;
                        List tokens = auxTokenProcessor.tokens();
                        this.hasMultipleTokens = !Logger2.isEmpty(tokens) && tokens.size() > 1;

                        // Verifier, subtype and the token list are logged only when sensitive
                        // logging is on.
                        if (AuthConfig.logSensitive()) {
                            int tokenTypeId = auxTokenProcessor.tokenSubType();
                            logger().log("LoginSubscription.TwoFactorState - verifier=" + user + " tokenSubType=" + tokenTypeId
                                    + (hasMultipleTokens ? ";tokens list=" + tokens : ""), true);
                        }

                        this.result = 0;
                        return;
                    }
                    // An unverified challenge goes to the landing screen (result 2), but only when
                    // landing is enabled; otherwise the auth activity follows.
                    if (!processor.challengeVerified() && PersistentSettings2.registry.isLandingEnabled()) {
                        this.result = 2;
                        return;
                    }
                }
            }
            this.result = 1;
        }

        @Override
        public void hide() {
        }

        @Override
        public String name() {
            return "TwoFactorState";
        }

        @Override
        public void show() {
            // Without an activity nothing is shown and an error is logged.
            final Activity a = activity();
            if (a != null) {
                BaseUIUtil.bringToFront(a);
                int current = result;
                // Result 2 goes to landing only on a main login screen; on any other screen it
                // falls through to the auth activity, like result 1.
                if (current != 0) {
                    if (current != 1) {
                        if (current != 2) {
                            logger().err("Result is unspecified. It should not happen. Don't you start a state from another state's doAction() background method?");
                            return;
                        }
                        if (a instanceof BaseMainLoginActivity) {
                            LorvaViaIntents.prepareLanding(a);
                            landingState.openWithType(authType);
                            return;
                        }
                    }
                    launchAuthState.startWithType(authType);
                } else {
                    boolean authRequired = isAuthRequired();
                    // Result 0 starts the challenge screen, then clears the kept token data and
                    // finishes the state.
                    a.startActivity(LorvaViaIntents.challengeIntent(tokenType, hasMultipleTokens, user, authRequired, a));
                    tokenType = null;
                    user = null;
                    hasMultipleTokens = false;
                    finish();
                }
            } else {
                logger().err(".show Error: activity is absent");
            }
        }

        public void startWithType(int type) {
            // The type is stored before start, so doAction reads the type of this auth.
            this.authType = type;
            start();
        }
    }

    /**
     * Opens the auth UI for the stored type: the second-factor dialog, a reused or relaunched
     * AuthActivity, or a new one.
     */
    public class LaunchAuthActivityState extends ActivityHolder.State {
        public int authType;

        @Override
        public void doAction() {
        }

        @Override
        public void hide() {
        }

        @Override
        public String name() {
            return "LaunchAuthActivityState";
        }

        @Override
        public boolean isForced() {
            // Always forced, so each start redisplays for the new auth type.
            return true;
        }

        @Override
        public void show() {
            AuthProcessor authenticationProcessor = authProcessor();
            // A missing processor becomes an auth error with the AUTH_ERROR text instead of
            // opening the auth screen.
            if (authenticationProcessor == null) {
                logger().err("Auth processor is null. Can't process authentication with type=" + authType);
                authWithError(new ErrorReason(L10n.getString(atws.app.R.string.AUTH_ERROR), "auth:internal error"));
                return;
            }

            Activity context = activity();
            // Nothing is shown over LoginOptionsActivity.
            if (context instanceof LoginOptionsActivity) {
                return;
            }

            // Type 6 shows dialog 126 with a copy of the processor's tokens as a list.
            if (authType == 6) {
                Bundle args = new Bundle();
                args.putSerializable("atws.auth.second_factor.list", new ArrayList<>(authenticationProcessor.tokens()));
                context.showDialog(126, args);
            } else if (context instanceof AuthActivity) {
                Intent prevIntent = context.getIntent();
                int oldType = 0;
                if (prevIntent != null) {
                    oldType = prevIntent.getIntExtra("atws.form.login.authenticationType", 0);
                }

                // An AuthActivity already showing the same type restarts its challenge. A
                // different type, or no intent, closes it and launches a new one.
                if (prevIntent != null && oldType == authType) {
                    ((AuthActivity) context).initChallenge();
                } else {
                    logger().log("LaunchAuthActivityState#show() current auth type - " + authType + ", old auth type - " + oldType);
                    context.finish();
                    launchAuthActivity(context, authenticationProcessor);
                }
            } else {
                launchAuthActivity(context, authenticationProcessor);
            }
        }

        public void startWithType(int type) {
            authType = type;
            start();
        }

        public final void launchAuthActivity(Activity context, AuthProcessor processor) {
            try {
                // The count of challenge launches grows while it is at most 3. Example: a count of
                // 3 becomes 4, and later launches leave it at 4.
                if (authType == 1 && PersistentSettings2.registry.authChallengeCount() <= 3) {
                    PersistentSettings2 settings = PersistentSettings2.registry;
                    settings.setAuthChallengeCount(settings.authChallengeCount() + 1);
                }
                // Auth can be cancelled by back from anywhere except LorvaViaLandingActivity. A
                // launch from there, or from a main login activity, counts as fromLogin.
                boolean canCancel = !(context instanceof LorvaViaLandingActivity);
                boolean fromLogin = !canCancel || (context instanceof BaseMainLoginActivity);

                // The intent targets AuthActivity in the BaseUIUtil.PACKAGE_NAME package; a
                // NameNotFoundException is logged and nothing starts.
                Intent intent = new Intent(context.createPackageContext(BaseUIUtil.PACKAGE_NAME, 0), AuthActivity.class);
                intent.putExtra("atws.form.login.authenticationType", authType);
                intent.putExtra("atws.form.login.fromLogin", fromLogin);
                intent.putExtra("atws.form.login.cancelAuthOnBack", canCancel);
                intent.putExtra("show.dsa.ads", ADsaManager.showAds());
                List tokenTypes = processor.tokens();
                // More than one token lets the auth screen offer a device change.
                if (!Logger2.isEmpty(tokenTypes) && tokenTypes.size() > 1) {
                    intent.putExtra("atws.auth.second_factor.change_device", true);
                }
                // For type 1, the shorter description is asked for once the count passes 3.
                if (authType == 1) {
                    intent.putExtra("reduce.bingo.description", PersistentSettings2.registry.authChallengeCount() > 3);
                }

                context.startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                logger().err(e);
            }
        }
    }

    /**
     * A marker state with empty callbacks. Having it on top lets onTwoFactorClicked launch the
     * auth with the stored authType.
     */
    public class LandingState extends ActivityHolder.State {
        public volatile int authType;

        @Override
        public void doAction() {
        }

        @Override
        public void hide() {
        }

        @Override
        public String name() {
            return "LandingState";
        }

        @Override
        public void show() {
        }

        public void open() {
            start();
        }

        public void openWithType(int type) {
            authType = type;
            start();
        }
    }

    public void onTwoFactorClicked() {
        ActivityHolder.State state = topState();
        LandingState landing = landingState;
        // The auth starts only while the landing state is on top; any other top state only logs.
        if (state == landing) {
            launchAuthState.startWithType(landing.authType);
        } else {
            logger().err("onTwoFactorClicked has been called in LoginSubscription, while state is not LandingState. Something is not good.");
        }
    }

    /**
     * Owns the login progress UI: message, percentage, an optional countdown timer,
     * permanent-token mode and the columns follow-up. Changes are posted to the UI thread through
     * updateRunnable.
     */
    public class ProgressDialogState extends ActivityHolder.State {

        public LoginProgressDialog progressDialog;
        public int progress;
        public String message;
        public String delayedMessage;
        public Timer timer;
        public boolean permanentTokenMode;
        public boolean tstReceived;
        public boolean restartNeeded;
        public Runnable afterColumns;
        /**
         * Both times are -1 when no countdown is running; setMessage sets them, and resetMessage
         * sets the deadline back to -1.
         */
        public long deadline = -1L;
        public long messageTime = -1L;
        public final Runnable updateRunnable;

        public ProgressDialogState() {
            super();
            // One runnable is reused for every UI update, so repeated posts all draw the latest
            // fields.
            updateRunnable = () -> updateDialog();
        }

        public final void refreshIfTop() {
            // Only when this is the top state is the dialog rebuilt: restartNeeded makes isForced
            // true for the update.
            if (this == topState()) {
                restartNeeded = true;
                update();
            }
        }

        public final void applyVisibility(boolean showDialog, boolean progressInserted) {
            if (showDialog) {
                // On show, the message resets only when the progress is inserted and the state is
                // not already current, so an active progress keeps its text.
                if (progressInserted && currentState() != this) {
                    resetMessage();
                }
                activate();
            } else {
                // On hide, an inserted progress also resets its message before the state finishes.
                if (progressInserted) {
                    resetMessage();
                }
                finish();
            }
            update();
        }

        public final void migrateApplicantPaperSettingsIfNeeded(final Runnable forDownloadColumns) {
            // The migration state is created only while progress is current, with the follow-up
            // runnable passed in; otherwise it is logged and skipped.
            if (currentState() == this) {
                new ConfigMigrationState(forDownloadColumns);
            } else {
                logger().err("ProgressDialogState.migrateApplicantPaperSettingsIfNeeded stopped since called outside of ProgressDialogState");
            }
        }

        public final void onColumnsReady() {
            // Without a follow-up nothing runs; otherwise telemetry records the columns and the
            // follow-up is posted to the worker.
            if (afterColumns == null) {
                return;
            }
            LoginTelemetryManager.instance().onColumnsLoaded();
            AppInstance.post(afterColumns);
        }

        public final void resetMessage() {
            // Any running countdown timer is cancelled and dropped before the text goes back to
            // CONNECTING with 0%.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            message = L10n.getString(atws.app.R.string.CONNECTING);
            delayedMessage = null;
            deadline = -1L;
            progress = 0;
        }

        public void setMessage(String msg) {
            setMessage(msg, null, -1L);
        }

        public void setPermanentTokenMode(boolean val) {
            // Nothing happens when the mode is unchanged. With TST enabled, restartNeeded is
            // cleared until the TST answer arrives; each outcome records tstReceived and calls
            // refreshIfTop.
            restartNeeded = (permanentTokenMode != val);
            if (restartNeeded) {
                permanentTokenMode = val;
                Runnable a = () -> refreshIfTop();
                if (ControlState.isTstEnabled()) {
                    restartNeeded = false;
                    TstTokenManager.instance().request(new TstCallback() {
                        @Override
                        public void onError(String returnUrl) {
                            tstReceived = false;
                            a.run();
                        }

                        @Override
                        public void onCancelled() {
                            tstReceived = false;
                            a.run();
                        }

                        @Override
                        public void onResult(Object result) {
                            onUrl((String) result);
                        }

                        public void onUrl(String returnUrl) {
                            tstReceived = true;
                            a.run();
                        }
                    });
                } else {
                    a.run();
                }
            }
        }

        public final void setupAndShowLoading() {
            // Activates the state when it is not current, logging a warning, and then shows it.
            ActivityHolder.State a = currentState();
            if (a != this) {
                logger().warning("ProgressDialogState.setupAndShowLoading since current=" + a);
                activate();
            }
            setVisible(true);
        }

        public final void showDialog(boolean fromUI) {
            // A dialog is refreshed before showing only for calls from the UI; the log line is
            // written even without a dialog.
            if (progressDialog != null) {
                if (fromUI) {
                    updateDialog();
                }
                progressDialog.show();
            }
            logger().log("Show login progress dialog");
        }

        public void setVisible(boolean showDialog) {
            setVisible(showDialog, true);
        }

        public void setVisible(final boolean showDialog, final boolean progressInserted) {
            // Posted to the worker so visibility changes run in order with the other posted login
            // work.
            AppInstance.post(() -> applyVisibility(showDialog, progressInserted));
        }

        public final void postUpdate() {
            runOnUi(updateRunnable);
        }

        @Override
        public void detach() {
            // Drops the dialog on detach; prepare builds a new one for the next activity.
            progressDialog = null;
        }

        @Override
        public void doAction() {
        }

        @Override
        public void hide() {
            // Assumes prepare has built a dialog; progressDialog is null after detach.
            progressDialog.hide();
        }

        @Override
        public String name() {
            return "LoginSubscription.ProgressDialogState";
        }

        @Override
        public boolean isForced() {
            // True after a mode change or refreshIfTop, and false again once prepare runs.
            return restartNeeded;
        }

        @Override
        public void prepare() {
            restartNeeded = false;
            // The dialog is built with the current permanent-token mode, passed as
            // LoginProgressDialog's isLoggedIn parameter.
            progressDialog = new LoginProgressDialog(permanentTokenMode);
        }

        @Override
        public void show() {
            showDialog(true);
        }

        public void addLoginProgress(int percent, int pad) {
            // Changes are ignored unless this is the current state.
            ActivityHolder.State a = currentState();
            if (a != this) {
                logger().warning("ProgressDialogState.addLoginProgress skipped, curent=" + a);
                return;
            }

            int val;
            // Percent 0 adds the pad; any other percent moves progress up to at least percent and
            // never down. Example: from 40, (0, 30) gives 70, (50, 0) gives 50, (10, 0) stays 40;
            // any result above 100 becomes 100.
            if (percent == 0) {
                val = progress + pad;
            } else {
                val = progress;
                if (val <= percent) {
                    val = percent;
                }
            }
            progress = val > 100 ? 100 : val;

            postUpdate();
        }

        public void setMessage(String msg, String returnUrl, long timeout) {
            // The old timer is cancelled so only one countdown ticks at a time.
            if (timer != null) {
                timer.cancel();
            }
            message = msg;
            delayedMessage = returnUrl;
            deadline = timeout;
            messageTime = System.currentTimeMillis();
            postUpdate();
            // A timeout other than -1 resets progress to 0 and starts a one-second timer that
            // redraws the countdown.
            if (timeout != -1L) {
                progress = 0;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        postUpdate();
                    }
                }, 1000L, 1000L);
            }
        }

        public final void updateDialog() {
            if (progressDialog != null) {
                String msg = message;
                // With a deadline, the delayed text shows for the first 3 seconds after the
                // message was set. After that the message is formatted with the whole seconds
                // left. Example: 10500 ms left gives "10"; a passed deadline cancels the timer and
                // shows "0".
                if (deadline != -1L) {
                    long current = System.currentTimeMillis();
                    long seconds = (deadline - current) / 1000L;

                    if (current - messageTime < 3000L && delayedMessage != null) {
                        msg = delayedMessage;
                    } else {
                        if (seconds < 0L) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            seconds = 0L;
                        }
                        msg = Messages.format(msg, String.valueOf(seconds));
                    }
                }
                progressDialog.updateProgress(msg, progress);
            }
        }

        /**
         * Schedules downloading, parsing and caching of descriptors.
         */
        public void downloadColumnsDescriptorIfNeeded(final Runnable runAfterDataFilesReady) {
            final LogSink l = logger();
            // Runs only while progress is current; the follow-up is stored first so onColumnsReady
            // can post it.
            if (currentState() == this) {
                afterColumns = runAfterDataFilesReady;
                update();
                final WebDrivenRequest w = WebDrivenRequest.create(null, new ColumnsDescriptor().toString(), WebDrivenCommand.Type.COLUMN.type(), false);
                // Telemetry counts the request only when a follow-up is waiting for it.
                if (afterColumns != null) {
                    LoginTelemetryManager.instance().onColumnsRequested();
                }
                AppController.getInstance().sendCommand(w, new JsonCallback() {
                    @Override
                    public void onError(String err) {
                        l.err("ProgressDialogState.downloadColumnsDescriptor failed:" + err);
                        // A failed request still calls onColumnsReady, so the login goes on
                        // without the descriptors.
                        onColumnsReady();
                    }

                    @Override
                    public void onJson(JSONObject json, CommandState cmdState) {
                        l.log("ProgressDialogState.downloadColumnsDescriptor.processJson: " + json);
                        try {
                            // A parse failure is logged and the login goes on through
                            // onColumnsReady as well.
                            ColumnsDescriptor.parse(json);
                        } catch (Exception e) {
                            l.err("ProgressDialogState.downloadColumnsDescriptor.processJson: failed to parse" + json, e);
                        }
                        onColumnsReady();
                    }
                });
            } else {
                l.err("ProgressDialogState.downloadColumnsDescriptorIfNeeded stopped since called outside of ProgressDialogState");
            }
        }

        public final void downloadIconForWhiteLabeledBuildIfNeeded() {
            // The logo loader runs only while progress is current; its constructor starts the
            // load.
            if (currentState() == this) {
                new WhiteLabelLogoLoader();
            } else {
                logger().err("ProgressDialogState.downloadIconForWhiteLabeledBuildIfNeeded stopped since called outside of ProgressDialogState");
            }
        }

        /**
         * Shows progress either on the activity's glass progress bar or, when the activity has
         * none, in a cancelable dialog; hide, show and updateProgress act on whichever one exists.
         */
        public class LoginProgressDialog {

            public TextProgressBar progressBar;
            public CancelableProgressDialog dialog;

            public LoginProgressDialog(boolean isLoggedIn) {
                Activity a = activity();
                // The glass bar wins; a dialog is created only when the activity is missing or has
                // no bar.
                progressBar = (a == null) ? null : (TextProgressBar) a.findViewById(atws.app.R.id.glass_progress_bar);
                if (progressBar == null) {
                    dialog = createDialog(isLoggedIn);
                }
            }

            public final CancelableProgressDialog createDialog(boolean isLoggedIn) {
                final Activity context = activity();
                CancelableProgressDialog a = null;
                if (context != null) {
                    final LinkProgressDialog.Listener cancelListener = new LinkProgressDialog.Listener() {
                        @Override
                        public void onLinkClicked(DialogInterface dialog, String returnUrl) {
                            // The link click stores the return URL as skip-SSO restart params for
                            // preloadState, then cancels the dialog, which also triggers onCancel
                            // and cancelLogin.
                            preloadState.setParams(new WebAppParams().setBaseUrl(returnUrl).setSkipSsoAuthentication(true));
                            dialog.cancel();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelLogin(context);
                        }
                    };
                    // The plain dialog is used while no TST was received and either TST is enabled
                    // or the flag is false. Example: TST enabled and not received gives the plain
                    // dialog; TST disabled with the flag true gives the link dialog.
                    if (!tstReceived && (ControlState.isTstEnabled() || !isLoggedIn)) {
                        a = new CancelableProgressDialog(context, message, true, true,
                                atws.app.R.string.CANCEL, cancelListener);
                    } else {
                        a = new LinkProgressDialog(context, message, true, true,
                                atws.app.R.string.CANCEL, cancelListener);
                    }
                }
                return a;
            }

            public void hide() {
                // Dismissing nulls the dialog, or hiding nulls the bar, so later calls on this
                // object do nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                    logger().log("Hide login progress dialog");
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    progressBar = null;
                    logger().log("Hide login progress bar");
                }
            }

            public void updateProgress(String msg, int value) {
                if (dialog != null) {
                    dialog.setMessage(msg);
                    dialog.setProgress(value);
                } else if (progressBar != null) {
                    progressBar.setText(msg);
                    progressBar.setProgress(value);
                }
            }

            public void show() {
                if (dialog != null) {
                    dialog.show();
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void cancelLogin(Activity a) {
        // The cancel flag is set first, so isLoginCancelled reports it to any login step still
        // running.
        LoginCancellation.setCanceled(true);

        ActivityHolder.State currentState = currentState();
        // The progress state is finished only when it is current, before the interrupted logout
        // navigates away.
        if (currentState instanceof ProgressDialogState) {
            currentState.finish();
        }
        LogoutHelper.logoutAndNavigate(LogoffType.INTERRUPTED, true, AuthErrorReason.INTERRUPTED);
        LoginTelemetryManager.instance().onCanceled();
    }

    public final boolean isNotAuthenticated() {
        // Besides answering, a failed check shows the AUTH_FAILED error as a side effect.
        if (!getControlInstance().isAuthenticated()) {
            loginErrorState.showError(Messages.get(Messages.AUTH_FAILED));
            return true;
        }
        return false;
    }

    public final void startSsoPreload(final Activity activity) {
        // Requests the SSO params for the web-app SSO type; both outcomes only log and remove the
        // listener.
        final RestWebAppSsoParamsMgr.ISsoParametersListener ssoParamsListener = new RestWebAppSsoParamsMgr.ISsoParametersListener() {
            @Override
            public void onError(final String errMsg, final RestWebAppSsoParamsMgr.ISsoParametersListener.ErrorCode error) {
                logger().err(".preLoadHomepage SSO error occured: " + errMsg);
                RestWebAppSsoParamsMgr.removeListener(RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, this);
            }

            @Override
            public void onParams(final RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
                logger().log(".preLoadHomepage SSO params received. Params validity: " + ssoParams.isValid());
                RestWebAppSsoParamsMgr.removeListener(RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, this);
            }
        };

        RestWebAppSsoParamsMgr.request(activity, RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, ssoParamsListener);
    }

    public final void justExit() {
        logger().log(".justExit()", true);
        Activity activity = activity();
        if (activity != null) {
            // The platform is taken from the activity before finishing it, then asked to exit.
            BaseTwsPlatform platform = ((TwsActivity) activity).service();
            activity.finish();
            platform.exit(true);
        } else {
            logger().err(".justExit failed. Activity is null");
        }
    }

    public final void onHomepagePreloaded(String result) {
        // Telemetry closes the preload before the home screen is shown.
        LoginTelemetryManager.instance().onPreloadFinished();
        finishLoginAndShowHome();
    }

    public final void preloadInWebView(Activity a, PreloadWebViewClient.PreloadCallback lis, String url) {
        try {
            LoginTelemetryManager.instance().onPreloadStarted();
            // A fresh WebView runs the homepage URL with JavaScript on. The client is also exposed
            // to page scripts as "$app", so the page can report back through the callback.
            WebView webView = new WebView(a);
            PreloadWebViewClient wc = new PreloadWebViewClient(lis);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(wc, "$app");
            webView.setWebViewClient(wc);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            wc.startPreload();
            webView.loadUrl(url);
            logger().log(".preLoadHomepage using URL " + url, true);
        } catch (Throwable e) {
            // Any throwable is logged and telemetry is told the preload finished.
            logger().err(".preLoadHomepage. Error occured: " + e.getMessage());
            LoginTelemetryManager.instance().onPreloadFinished();
        }
    }

    public final void onLoginImp() {
        WorkerThread worker = AppInstance.worker();
        // Without a worker nothing runs. A call from another thread is only logged and goes on.
        if (worker == null) {
            return;
        }
        if (!worker.isCurrent()) {
            logger().err(".onLoginImp called outside WorkerThread");
        }
        // Stops, with the failure shown, when the controller is not authenticated.
        if (isNotAuthenticated()) {
            return;
        }
        Runnable runnable = () -> onLoginProcessDone();
        WebAppDescriptorsMetaData.Companion metaData = WebAppDescriptorsMetaData.Companion;
        boolean hasDescriptors = metaData.allFilesValid();
        boolean appOnly = PersistentSettings2.registry.isAppOnlyMode();
        // With valid descriptors outside app-only mode, they are loaded and onLoginProcessDone
        // runs now.
        if (hasDescriptors && !appOnly) {
            metaData.loadAll();
            runnable.run();
        }
        // The columns download runs in both cases. Its follow-up is null when onLoginProcessDone
        // already ran, so it does not run twice; otherwise it runs after the columns arrive or
        // fail.
        progressState.downloadColumnsDescriptorIfNeeded(hasDescriptors && !appOnly ? null : runnable);
    }

    public final void showLoginProgress() {
        // Progress shows first, then onLoginImp runs on the worker.
        progressState.setVisible(true);
        AppInstance.post(() -> onLoginImp());
    }

    @Override
    public void resetDsa() {
        ADsaManager.reset();
    }

    @Override
    public void passwordExpiry(long exiryDays) {
        if (logger().extLogEnabled()) {
            logger().log(".passwordExpiry: " + Long.toString(exiryDays));
        }
        // -1 means expired: an auth error with code 100, the expiry text and the password change
        // page. Any other value shows a warning. Example: 5 formats the text with "5".
        if (exiryDays == -1L) {
            String msg = L10n.getString(atws.app.R.string.YOUR_PWD_IS_EXPIED_2);
            String page = SharedPersistentStorage.getInstance().passwordChangePage();
            authWithError(new AuthErrorReason(100, msg, msg, true, page));
        } else {
            String msg = L10n.format(atws.app.R.string.YOUR_PWD_WILL_EXPIRE, String.valueOf(exiryDays));
            loginErrorState.showError(msg);
        }
    }

    public final void refreshBaseLogic() {
        Activity activity = ActivityDialogs.getCurrentActivity();
        // Only a BaseActivity has its base logic refreshed.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).baseLogic().refresh();
        }
    }

    public final void resetUserPersistentFlag() {
        PersistentSettings3 persistentSettings = UserPersistentStorage.getInstance();
        // Clears the user's reset-required flag when user storage exists.
        if (persistentSettings != null) {
            persistentSettings.setResetRequired(false);
        }
    }

    // A confirm state: showUpgrade starts it with the message, which createDialog shows with its
    // own buttons.
    public class UpgradeState extends ActivityHolder.ConfirmState {

        public LoginInfo info;

        public UpgradeState() {
            super(R.string.UPGRADE, R.string.QUIT, Integer.MAX_VALUE);
        }

        /**
         * Ends the state, which takes its dialog down, before the button's action runs.
         */
        private Runnable dismissAction() {
            // Each button first finishes the state, which takes down its dialog, and then runs its
            // own action.
            return this::finish;
        }

        public Runnable upgradeAction = new Runnable() {
            @Override
            public void run() {
                dismissAction().run();
                // Opens the upgrade URL and exits the app.
                upgradeAndExit(loginInfo().upgradeUrl());
            }
        };

        public Runnable continueAction = new Runnable() {
            @Override
            public void run() {
                dismissAction().run();
                String type = loginInfo().upgradeType();
                // For "n" the login goes on; for "f" the app exits; any other type only closes the
                // dialog.
                if ("n".equals(type)) {
                    showLoginProgress();
                } else if ("f".equals(type)) {
                    logger().log("forced upgrade", true);
                    justExit();
                }
            }
        };

        public void showUpgrade(String msg, LoginInfo info) {
            // The info is stored before the message shows, because createDialog reads it.
            setLoginInfo(info);
            showMessage(msg);
        }

        @Override
        public String name() {
            return "UpgradeState";
        }

        @Override
        public Dialog createDialog() {
            Activity a = activity();
            Dialog dialog;
            if (a != null) {
                // Without an upgrade URL only a message dialog with the continue action shows.
                // Otherwise upgrade is paired with REMIND_LATER for "n", or QUIT for any other
                // type.
                if (StringUtils.isEmpty(loginInfo().upgradeUrl())) {
                    dialog = BaseUIUtil.createMessageDialog(a, message(), continueAction);
                } else {
                    int button2Id = "n".equals(loginInfo().upgradeType()) ? atws.app.R.string.REMIND_LATER : atws.app.R.string.QUIT;
                    dialog = BaseUIUtil.createUpgradeDialog(a, message(), atws.app.R.string.UPGRADE, button2Id, upgradeAction, continueAction);
                }
            } else {
                dialog = null;
            }
            return dialog;
        }

        public LoginInfo loginInfo() {
            return info;
        }

        public void setLoginInfo(LoginInfo info) {
            this.info = info;
        }
    }

    public class TokenSelectionState extends ActivityHolder.ActivityState {
        public TokenAuthRequest request;

        @Override
        public void showImpl(Activity a) {
            // Loads the token list through the client, then hands it to the permanent-token state.
            subscription.loadTokenList(fpList -> onTokensLoaded(fpList));
        }

        public final void onTokensLoaded(LoadedTokenDataList fpList) {
            final SsoData ssoData = request.ssoData();
            // SSO data fields are passed when present; null SSO data gives null account ids and no
            // auto-locking.
            permanentTokenState.startAuth(request, fpList,
                    ssoData != null ? ssoData.accountId() : null,
                    ssoData != null ? ssoData.cqeAccount() : null,
                    ssoData != null && ssoData.autoLocking());
        }

        public void startSelection(TokenAuthRequest request) {
            // The request is stored before start, so onTokensLoaded reads it.
            this.request = request;
            start();
        }
    }

    public class LoginErrorState extends ActivityHolder.ErrorState {

        @Override
        public Tooltip createTooltip() {
            Activity activity = activity();
            // The invalid-login tooltip exists only on a main login screen; elsewhere there is
            // none.
            if (activity instanceof BaseMainLoginActivity) {
                return ((BaseMainLoginActivity) activity).createProdPaperInvalidLoginTooltip(errorMessage());
            }
            return null;
        }

        @Override
        public boolean showInStartupMode(AppStartupParamsMgr.StartupMode startupMode) {
            Activity activity = activity();
            // In startup mode, only an ImpactLoginActivity shows the error itself and returns
            // true.
            if (activity instanceof ImpactLoginActivity) {
                ((ImpactLoginActivity) activity).showLoginErrorInAppStartupMode(errorMessage(), errorReason(), startupMode);
                return true;
            }
            return false;
        }

        @Override
        public void showTooltip(Tooltip tooltip) {
            Activity activity = activity();
            if (activity instanceof BaseMainLoginActivity) {
                ((BaseMainLoginActivity) activity).showProdPaperInvalidLoginTooltip(tooltip);
            }
        }

        @Override
        public Dialog createDialog(Activity a) {
            // Errors show in a LoginErrorDialog on the given activity.
            return new LoginErrorDialog(a);
        }
    }

    public class CompetitionState extends ActivityHolder.ConfirmState {
        // A yes/no question, like UseSslState.
        public CompetitionState() {
            super(R.string.YES, R.string.NO, Integer.MAX_VALUE);
        }

        @Override
        public void onNegative() {
            // No logs out with COMPETITION_CANCEL.
            LogoutHelper.logout(LogoffType.COMPETITION_CANCEL);
        }

        @Override
        public void onPositive() {
            // Yes resumes the watchdog that onCompetition suspended, then reconnects at once.
            AppController.getInstance().connectionManager().watchdog().resume();
            LoginClient.getInstance2().reconnectNow();
        }

        public void showCompetition(final String msg) {
            showMessage(msg);
        }

        @Override
        public String name() {
            return "CompetitionState";
        }
    }

    public final class UseSslState extends ActivityHolder.ConfirmState {
        public UseSslState() {
            super(atws.app.R.string.YES, atws.app.R.string.NO, Integer.MAX_VALUE);
        }

        @Override
        public void onNegative() {
        }

        @Override
        public void onPositive() {
            logger().log("useSsl confirmed");
            // The SSL choice is saved before the server address switches to the SSL address of the
            // current connection's host.
            PersistentSettings2.registry.setUseSsl(true);

            LoginClient client = LoginClient.getInstance2();
            ConnectionProtocol protocol = client.protocol(connectionType);
            AppController.getInstance().setServerAddress(PersistentSettings2.registry.sslAddress(protocol.host()));

            Activity a = activity();
            // An open AuthActivity is closed before the SSL_SWITCH logout and the repeated login
            // with the same request and connection type.
            if (a instanceof AuthActivity) {
                a.finish();
            }
            LogoutHelper.logout(LogoffType.SSL_SWITCH);
            client.login(loginRequest, connectionType);
        }

        public void askUseSsl() {
            // Asks the localized USE_SSL_CONFIRM question.
            showMessage(L10n.getString(atws.app.R.string.USE_SSL_CONFIRM));
        }
    }

    public class BottomSheetErrorState extends ActivityHolder.SheetState {
        public ErrorCode reason;
        public final DialogInterface.OnDismissListener dismissListener;

        public BottomSheetErrorState() {
            super(false);
            // One listener, built once, is reused for every sheet this state shows.
            dismissListener = dialog -> onDismissed(dialog);
        }

        @Override
        public String name() {
            return "BottomSheetErrorState";
        }

        @Override
        public boolean isForced() {
            // Always forced, so each new error shows its sheet.
            return true;
        }

        @Override
        public void show() {
            showSheet();
        }

        @Override
        public void action() {
            showSheet();
        }

        public final void onDismissed(DialogInterface dialog) {
            final Activity activity = ((BottomSheetDialog) dialog).getOwnerActivity();
            // The state is popped only when the owning activity is still alive, so a dismissal
            // during teardown leaves the stack unchanged.
            if (activity != null && !activity.isDestroyed()) {
                popState(this);
            }
        }

        public final void showSheet() {
            // Nothing shows without a reason code.
            if (reason == null) {
                logger().err("BottomSheetState.actionImpl failed: NO reason defined.");
                return;
            }
            final Activity activity = activity();
            // A FragmentActivity gets the bottom sheet with the code's title and message; any
            // other activity gets a long toast with the message.
            if (activity instanceof FragmentActivity) {
                final FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                UnsupportedAccountBottomSheetDialog.showDialog(fragmentManager, reason.title(), reason.message()).setDismissListener(dismissListener);
            } else if (activity != null) {
                logger().err("BottomSheetState_2_null_activity");
                Toast.makeText(activity, reason.message(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows an auth error from onLoginFailed, with two exceptions: SSL-required asks to switch to
     * SSL, and an expired TST logs in again.
     */
    public class AuthErrorState extends ActivityHolder.ActivityState {
        public boolean merged;
        public ErrorReason reason;

        @Override
        public void show() {
            // Only showable reasons are displayed at all.
            if (reason != null && reason.isShowable()) {
                super.show();
            }
        }

        @Override
        public void action() {
            if (reason != null && reason.isShowable()) {
                // A message containing "Locked Out" is replaced by LOGIN_FAILED_1; any other text
                // shows as it is.
                String msg = !reason.message().contains("Locked Out") ? reason.message() : L10n.getString(atws.app.R.string.LOGIN_FAILED_1);
                // The two special codes are recognized by identity; an expired TST logs out and
                // repeats the login on PRIMARY with the stored request.
                if (reason == ErrorCode.NSE_USER_SSL_REQUIRED) {
                    useSslState.askUseSsl();
                } else if (reason == ErrorCode.TST_EXPIRED) {
                    LogoutHelper.logout(LogoffType.TST_ST_EXPIRED);
                    LoginClient.getInstance2().login(loginRequest, ConnectionType.PRIMARY);
                } else {
                    // Other errors show in the login error state; once dismissed, an AuthActivity
                    // is told of the error with the merged flag.
                    loginErrorState.setError(reason);
                    loginErrorState.showErrorThen(msg, new Runnable() {
                        @Override
                        public void run() {
                            AuthActivity authActivity = null;
                            if (activity() instanceof AuthActivity) {
                                authActivity = (AuthActivity) activity();
                            }
                            if (authActivity != null) {
                                authActivity.authenticationError(merged);
                            }
                        }
                    });
                }
            }
            // Dialog 126 is always removed from the current activity on the UI thread, even for a
            // reason that is not showable.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    Activity a = ActivityDialogs.getCurrentActivity();
                    if (a != null) {
                        a.removeDialog(126);
                    }
                }
            });
        }

        @Override
        public void showImpl(Activity activity) {
            AuthActivity authActivity = null;
            if (activity instanceof AuthActivity) {
                // An AuthActivity hears of the error with the merged flag.
                authActivity = (AuthActivity) activity();
            }
            if (authActivity != null) {
                authActivity.authenticationError(merged);
            }
        }

        public final void applyError(boolean merged, ErrorReason reason) {
            // Fields are set before activation, because doAction reads them.
            this.merged = merged;
            this.reason = reason;
            activate();
            doAction();
            update();
        }

        public void postError(final ErrorReason reason, final boolean merged) {
            // Posted so the error is handled on the worker thread.
            AppInstance.post(() -> applyError(merged, reason));
        }
    }

    /**
     * Asks for a fingerprint on the attached activity, then tells the token request which tokens
     * to use. Without a suitable activity it falls back as the log line states.
     */
    public class PermanentTokenState extends ActivityHolder.ActivityState {
        public TokenAuthRequest request;
        public LoadedTokenDataList fpList;
        public String accountId;
        public String cqeAcct;
        public boolean autoLockingNeeded;

        @Override
        public void doAction() {
        }

        @Override
        public void hide() {
        }

        @Override
        public String name() {
            return "AuthWithPermanentTokenState";
        }

        @Override
        public void showImpl(Activity activity) {
            final LogSink l = logger();
            l.log("AuthWithPermanentTokenState.showImpl() activity=" + activity);
            FragmentManager fm = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportFragmentManager() : null;

            // Without an AppCompatActivity no prompt is possible: the tokens are copied into a new
            // list with TokenLists.copyTokens, and that list is what selectTokens gets.
            if (fm == null) {
                l.err("TST auth requested while activity is wrong or missing! Attempt to fallback to RO:" + activity);
                LoadedTokenDataList emptyFps = new LoadedTokenDataList();
                TokenLists.copyTokens(fpList, emptyFps);
                done(request.selectTokens(emptyFps));
                return;
            }

            // The stored list is replaced by a copy, and the callback works on that copy.
            LoadedTokenDataList list = fpList = fpList.copy();

            LoginCallback fgCb = new LoginCallback(list, (FragmentActivity) activity) {
                @Override
                public void onResult(LoginRequest result) {
                    AppController.getInstance().connectionManager().watchdog().resume();

                    // A cancelled result or an empty token list both select an empty list, logging
                    // an error.
                    LoadedTokenDataList successfulAcqTokens = !LoginRequest.isCanceled(result) && !result.tokens().isEmpty() ? result.tokens() : new LoadedTokenDataList();
                    if (successfulAcqTokens.isEmpty()) {
                        l.err("User failed to provide fingerprint and no fallbacks to PST available! TST:");
                    }
                    PermanentTokenState.this.done(request.selectTokens(successfulAcqTokens));
                }
            };

            fgCb.setAccountId(accountId);
            fgCb.setCqeAccount(cqeAcct);
            fgCb.setAutoLocking(autoLockingNeeded);

            subscription.requestFingerprint(fgCb);
        }

        public final void done(boolean tokenSelected) {
            // Resumes the watchdog, finishes the state, and shows loading only when a token was
            // selected.
            AppController.getInstance().connectionManager().watchdog().resume();
            finish();
            logger().log("AuthWithPermanentTokenState.done->tokenSelected=" + tokenSelected);
            if (tokenSelected) {
                progressState.setupAndShowLoading();
            }
        }

        public void startAuth(TokenAuthRequest request, LoadedTokenDataList fpList,
                              String accountId, String cqeAcct,
                              boolean autoLockingNeeded) {
            // All fields are set before start, because showImpl reads them.
            this.request = request;
            this.fpList = fpList;
            this.accountId = accountId;
            this.cqeAcct = cqeAcct;
            this.autoLockingNeeded = autoLockingNeeded;
            start();
        }
    }

    /**
     * Receives the user-information response. It parses it, stores it on the controller, and posts
     * a refresh of the current screen.
     */
    public class ImpactUserInfoCallback implements ResponseCallback {

        @Override
        public void onError(String errorMessage) {
            logger().err("Impact User Information request failed: " + errorMessage);
        }

        @Override
        public void onResult(Object object) {
            onResponse((String) object);
        }

        public void onResponse(String object) {
            try {
                // A JSONException from parsing is logged with the raw response, and nothing is
                // stored.
                final ImpactUserInfo userInfo = new ImpactUserInfo(object);
                AppController.getInstance().setImpactUserInfo(userInfo);

                // The full response is logged only with sensitive logging; otherwise only two
                // fields are logged.
                if (AuthConfig.logSensitive()) {
                    logger().log("Impact user information response: " + object);
                } else {
                    logger().log("Impact user information response: canFinishApplication = " + userInfo.canFinishApplication() + ", region = " + userInfo.region());
                }

                BaseTwsPlatform.post(() -> refreshImpactState());
            } catch (JSONException e) {
                logger().err("Impact user information parsing failed, unparsed json: " + object, e);
            }
        }

        public final void refreshImpactState() {
            // Only a resumed BaseActivity refreshes its Impact state.
            final Activity a = activity();
            if (a instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) a;
                if (baseActivity.states().isResumed()) {
                    baseActivity.baseLogic().onImpactUserInfo();
                }
            }
        }
    }

    /**
     * Loads a remote logo for white-labeled builds with no bundled logo. The constructor starts
     * the load, so creating the object is enough.
     */
    public class WhiteLabelLogoLoader {
        public WhiteLabelLogoLoader() {
            load();
        }

        public void load() {
            final String logoUrl;
            if (AppController.isWhiteLabeled() && !AppController.hasBundledLogo()) {
                logoUrl = AppController.getInstance().whiteLabelLogoUrl();
            } else {
                logoUrl = null;
            }
            // Without a URL nothing is loaded, and logo telemetry is not started.
            if (StringUtils.isNotEmpty(logoUrl)) {
                LoginTelemetryManager.instance().onLogoRequested();

                // The download runs on its own named thread.
                new NamedThread("Whitelabeled logo loader") {
                    @Override
                    public void runTask() {
                        logger().log("Loading white labeled logo...", true);
                        ImageLoader.load(null, logoUrl, new Downloader.Listener() {
                            @Override
                            public void onLoaded(byte[] responseData, String imageUrl, String root) {
                                // Empty data is skipped; a decode failure is logged. Telemetry
                                // marks the logo as loaded either way.
                                if (responseData != null && responseData.length > 0) {
                                    try {
                                        final Bitmap whiteLabelIcon = BitmapFactory.decodeByteArray(responseData, 0, responseData.length);
                                        LoginClient.getInstance2().setWhiteLabelLogo(whiteLabelIcon);
                                    } catch (Exception e) {
                                        logger().err("Can't create Logo Icon", e);
                                    }
                                }
                                LoginTelemetryManager.instance().onLogoLoaded();
                            }
                        });
                    }
                }.start();
            }
        }
    }

    /**
     * The UI stage of the post-login, run by markLoginFinished once app.bridge.PostLoginTask has
     * done the session stage.
     */
    private class PostLoginTask implements Runnable {
        @Override
        public void run() {
            // Runs in order: logo load, reset flag, user info, news URL, base logic refresh, and
            // last showMobileTourOrUpdate, which leads to the homepage.
            progressState.downloadIconForWhiteLabeledBuildIfNeeded();
            resetUserPersistentFlag();
            showImpactUserInfo();
            showNewsBaseUrl();
            refreshBaseLogic();
            showMobileTourOrUpdate();
        }
    }

    public final void showMobileTourOrUpdate() {
        // Once the tour was shown, the homepage preload starts at once.
        if (FeatureIntro.MOBILE_TOUR_VIDEO.state().isShown()) {
            preloadHomepage();
            return;
        }

        // Otherwise the white-label icon links are requested first; the preload starts on success
        // or error.
        LinksCache.getInstance().requestLinks(ConstantsHolder.WHITE_LABEL_ICON, new CostReportListener() {
            @Override
            public void onError(final String error) {
                preloadHomepage();
                logger().err("WhiteLabelIconDownloadState: failed to get " + ConstantsHolder.WHITE_LABEL_ICON.key());
            }

            @Override
            public void onLinks(final Map map) {
                preloadHomepage();
            }
        });
    }

    public final void preloadHomepage() {
        PersistentSettings3 persistentP = UserPersistentStorage.getInstance();
        // The && binds first. Example: preload disabled for the user, or no WebView at all, both
        // show the home screen at once.
        if (persistentP != null && persistentP.isHomepagePreloadDisabled() || !GuardedWebView.isAvailable()) {
            finishLoginAndShowHome();
            return;
        }
        RestWebAppCache descriptor = RestWebAppCache.get(RestWebAppType.HOMEPAGE);
        final Activity a = activity();
        if (descriptor != null && a != null) {
            try {
                final String url = descriptor.webApp().url();
                // Unless the homepage skips SSO, the SSO preload runs from the cached DAM link.
                // Without a cached link, one is requested first and the client's default DAM URL
                // is used when none is found.
                if (!descriptor.webApp().isSkipSsoAuthentication()) {
                    RestWebAppType type = RestWebAppType.DAM_SSO;
                    if (RestWebAppCache.get(type) != null) {
                        startSsoPreload(a);
                    } else {
                        LoginTelemetryManager.instance().onSsoLinkRequested();
                        LinksCache.getInstance().requestLinksForApp(type, new CostReportListener() {
                            @Override
                            public void onError(final String err) {
                                LoginTelemetryManager.instance().onSsoLinkReceived();
                                logger().err(".preLoadHomepage can't receive link for SSO URL. Reason: " + err);
                            }

                            @Override
                            public void onLinks(final Map map) {
                                LoginTelemetryManager.instance().onSsoLinkReceived();
                                final String defDamUrl = BaseClient.getInstance().defaultDamUrl();
                                final RestWebAppType webAppType = RestWebAppType.DAM_SSO;
                                final AccountManagementLink damSso = LinksCache.findLinkByApp(webAppType, map);
                                final String damSsoUrl = (damSso != null) ? damSso.url() : defDamUrl;
                                RestWebAppCache.put(webAppType, new WebAppParams().setBaseUrl(damSsoUrl));
                                startSsoPreload(a);
                            }
                        });
                    }
                }

                // The homepage preload starts on the UI thread alongside the SSO steps; its
                // callback shows the home screen.
                PreloadWebViewClient.PreloadCallback lis = result -> onHomepagePreloaded(result);
                a.runOnUiThread(() -> preloadInWebView(a, lis, url));
            } catch (Exception e) {
                // Any exception ends the preload telemetry and shows the home screen.
                logger().err("Preload Homepage webapp failed ", e);
                LoginTelemetryManager.instance().onPreloadFinished();
                finishLoginAndShowHome();
            }
        } else {
            // A missing descriptor or activity also goes straight to the home screen.
            logger().err("Preload Homepage webapp failed. descriptor = " + descriptor + " activity = " + a);
            LoginTelemetryManager.instance().onPreloadFinished();
            finishLoginAndShowHome();
        }
    }

    @Override
    public void logoutTo(WebAppParams params) {
        LogoutState state = preloadState;
        // The params are kept only when the restart state exists, that is, after initLoginStates.
        if (state != null) {
            state.setParams(params);
        }
    }

    public final void notifyWebViews() {
        // The local broadcast tells web views that the server connection is back.
        LocalBroadcastManager.getInstance(TwsApp.instance().getApplicationContext()).sendBroadcast(new Intent("atws.ISERVER_CONNECTION_RESTORED_WEBVIEW_ACTION"));
        logger().debug(".notifyWebViews. Reconnect to iServer notification has been sent");
    }

    public final void showImpactUserInfo() {
        // Only Impact users in an Impact build request their user information.
        if (ControlState.isImpact() && subscription.isImpactUser()) {
            LinksCache.getInstance().requestLinks(ConstantsHolder.BASE_URL, new CostReportListener() {
                @Override
                public void onError(final String err) {
                    logger().err("Impact User Information base url request failed: " + err);
                }

                @Override
                public void onLinks(final Map map) {
                    final ConstantsHolder key = ConstantsHolder.BASE_URL;
                    String userInfoUrl = null;
                    final AccountManagementLink userInfoUrlLink = LinksCache.findFirstLink(key.key(), map);
                    if (userInfoUrlLink != null) {
                        userInfoUrl = userInfoUrlLink.url();
                    }
                    if (StringUtils.isNotEmpty(userInfoUrl)) {
                        // Any earlier request is unregistered before the new one replaces it.
                        clearSsoParams();
                        // The request URL is the base URL plus the user-info path; its response
                        // goes to ImpactUserInfoCallback.
                        ssoRequest = new SsoHttpRequest("ImpactUserInformationRequest",
                                userInfoUrl + "tws.proxy/impact/user/info",
                                null, null,
                                new StringResponseHandler(new ImpactUserInfoCallback()),
                                HttpRequestExecutorProvider.RequestType.LOGIN) {

                            @Override
                            public String callbackName() {
                                return "ImpactUserInformationSSOCallback";
                            }
                        };

                        // The request is registered as a listener for the SSO params of the
                        // web-app SSO type; clearSsoParams removes it on logout.
                        RestWebAppSsoParamsMgr.request(TwsApp.instance(), RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, ssoRequest);
                    } else {
                        logger().err("Impact User Information base url request failed, the provided link does not contain " + key.key());
                    }
                }
            });
        }
    }
}
