package atws.shared.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import app.push.SstAccessController;
import app.userdata.UserStorageInitializer;

import atws.app.TwsApp;
import atws.lorvavia.KeyStoreEncryptor;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.auth.token.KeyStoreAccessor;
import atws.shared.dialogs.AppSessionController;
import atws.shared.intro.DescriptorIntroState;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.TokenStorage;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.MobileTool;
import atws.shared.util.PendingAction;

import auth.session.DhAuthCode;
import auth.session.LoginCallback;
import auth.session.StAccessController;

import client.ClientInfo;

import com.connection.auth2.AuthProcessor;
import com.connection.auth2.AuthTokenData;
import com.connection.auth2.AuthTokenType;
import com.connection.auth2.KeyStore;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.TokenByteData;
import com.connection.auth2.XYZSessionTokenType;
import com.connection.connect.ConnectError;
import com.connection.connect.ConnectLogic;
import com.connection.connect.ConnectTask;
import com.connection.connect.ConnectionConfig;
import com.connection.connect.ConnectionHandle;
import com.connection.connect.ConnectionParams;
import com.connection.connect.ConnectionProtocol;
import com.connection.connect.ConnectionType;
import com.connection.connect.ReconnectReason;

import control.AppController;
import control.ControlState;
import control.DisconnectParams;
import control.LogoffType;

import fyi.FyiManager;

import login.LoginRequest;
import login.LoginSession;

import session.LoginContext;
import session.SessionState;
import session.SessionStore;
import session.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoAction;

import subscriptions.SubscriptionFactory;

import utils.Logger2;
import utils.TokenCodec;

/**
 * The login/session client of the app: the current user session, the logged-out state, the
 * stored tokens and the connection helpers of the login. LoginClient is the one implementation;
 * LoginBootstrap installs it as the instance during the platform start (setInstance).
 */
public abstract class BaseClient implements AppSessionController {
    public static final String ACTION_FULL_AUTH = "atws.app.action.FULL_AUTH";

    private static volatile BaseClient s_instance;
    private static volatile boolean s_seamlessPassed;

    /** Guards the connect of a login against a concurrent one. */
    protected final Object loginLock = new Object();

    private final Handler m_uiHandler = new Handler(Looper.getMainLooper());
    private final SessionTokens m_sessionTokens = new SessionTokens();
    private final TokenStorage m_permanentTokens = new TokenStorage("permanent_token", BaseClient::onTokensSaved);
    private final TokenStorage m_sessionTokenStorage = new TokenStorage("session_token", BaseClient::onTokensSaved);
    private final AuthSettings m_authSettings = new AuthSettings();
    private final StAccessController m_connectionDataHandler = new StAccessController();
    private final KeyStoreAccessor m_keyStoreAccessor = KeyStoreEncryptor.getInstance();
    private final Resettable m_paperSettings = new Resettable();
    private final Resettable m_webApps = new Resettable();
    private final AuthController m_authController = new AuthController();
    private final ClientSettings m_clientSettings = new ClientSettings();
    private final FyiManager m_fyiHandler = new FyiManager();

    private volatile UserSession m_currentUserSession;
    private volatile boolean m_loggedOut = true;
    private volatile String m_authMessage;
    private volatile String m_features;
    private volatile Bitmap m_whiteLabelLogo;
    private volatile PendingAction m_pendingAction;
    private volatile Context m_context;
    private final SessionStore m_sessionStore = new SessionStore();
    private final SubscriptionFactory m_subscriptionFactory = new SubscriptionFactory() {
    };
    private volatile String m_serverUrl;
    private volatile DescriptorIntroState m_introState = DescriptorIntroState.NONE;

    public static BaseClient getInstance() {
        return s_instance;
    }

    /**
     * What the session keeps about the user's login choices.
     */
    public static class SessionData {
        private final LoginPreferences m_loginPreferences = new LoginPreferences();

        public LoginPreferences getLoginPreferences() {
            return m_loginPreferences;
        }
    }

    /** The login's choices: paper or live trading for the next login. */
    public static class LoginPreferences {
        private volatile boolean m_paperTrading;

        public void setPaperTrading(boolean paperTrading) {
            m_paperTrading = paperTrading;
        }
    }

    private final SessionData m_sessionData = new SessionData();

    public SessionData getSessionData() {
        return m_sessionData;
    }

    public static void setInstance(BaseClient client) {
        s_instance = client;
    }

    /** The seamless (redirect-free) login was passed once; later logins may redirect again. */
    public static void markSeamlessPassed() {
        s_seamlessPassed = true;
    }

    // --- the parts the login works with

    public static AppController getControlOptions() {
        return AppController.getInstance();
    }

    public static PersistentSettings2 getUserPersistentStorage() {
        return PersistentSettings2.registry;
    }

    public static ConnectLogic getConnectLogic() {
        return ConnectLogic.getInstance();
    }

    public void setupContext(Context context) {
        m_context = context.getApplicationContext();
        // The server's toasts and wizards wait in these until a page can show them.
        AppHost host = getAppHost();
        if (m_toastHandler == null && host != null) {
            m_toastHandler = new AsyncToastHandler(host);
            m_wizardHandler = new AsyncWizardHandler(host);
            AppController.getInstance().getSessionConfig().setPageHandlers(m_toastHandler, m_wizardHandler);
        }
    }

    private AsyncToastHandler m_toastHandler;
    private AsyncWizardHandler m_wizardHandler;

    public Context getContext() {
        return m_context;
    }

    /** The session's FYI (notification) handler. */
    public FyiManager getFyiHandlerField() {
        return m_fyiHandler;
    }

    // --- user session

    public UserSession getCurrentUserSession() {
        return m_currentUserSession;
    }

    /**
     * The session that the login runs for. persist keeps the user name as the last user, so the
     * login screen offers it next time.
     */
    public void setCurrentUser(UserSession session, boolean persist) {
        m_currentUserSession = session;
        if (session == null) {
            m_sessionStore.clear();
        } else {
            m_sessionStore.set(session);
        }
        PersistentSettings2 settings = getUserPersistentStorage();
        if (persist && session != null && settings != null && isRegularUser(session)) {
            settings.putString("LAST_USER", session.getLoginRequest().getUsername());
        }
    }

    public boolean isRegularUser(UserSession us) {
        return us != null && (us.getType() == ConnectionType.REGULAR || us.getType() == ConnectionType.PRIMARY
                || us.getType() == ConnectionType.SECONDARY);
    }

    public boolean isRestrictedUser(UserSession us) {
        return us != null && us.getType() == ConnectionType.RESTRICTED;
    }

    public boolean isDemoUser(UserSession us) {
        return us != null && us.getType() == ConnectionType.DEMO;
    }

    public String getUserId() {
        UserSession us = m_currentUserSession;
        return us == null || us.getLoginRequest() == null ? null : us.getLoginRequest().getUsername();
    }

    public LoginContext getLoginContext() {
        UserSession us = m_currentUserSession;
        return us == null ? null : new LoginContext(us.getLoginRequest());
    }

    public LoginSession.Params loginParams() {
        UserSession us = m_currentUserSession;
        return new LoginSession.Params(us == null ? null : us.getLoginRequest());
    }

    /** The user name of the last stored login (the login screen fills it in). */
    public String storedLogin() {
        PersistentSettings2 settings = getUserPersistentStorage();
        return settings == null ? null : settings.lastUser();
    }

    // --- logged in / out

    /** Whether this session logged in with a permanent token (the login handler asked for one). */
    public boolean isPermanentTokenSession() {
        AppController controller = getControlOptions();
        return controller != null && controller.loginHandler != null && controller.loginHandler.usePermToken();
    }

    public boolean isLoggedOut() {
        return m_loggedOut;
    }

    public void setLoggedOut() {
        m_loggedOut = true;
    }

    public void clearLoggedOut() {
        m_loggedOut = false;
    }

    public boolean isLoggedIn() {
        UserSession us = m_currentUserSession;
        return !m_loggedOut && us != null && us.isLoggedIn();
    }

    /**
     * Whether the session's account is a forex account (the login reply's account type).
     */
    public static boolean isForexAccount() {
        return "FOREX".equalsIgnoreCase(getControlOptions().getAuthStateInstance().getAccountType());
    }

    public void onLoggedIn() {
        clearLoggedOut();
        // The user's own storage opens once the session is logged in.
        if (m_userStorageInitializer == null) {
            m_userStorageInitializer = new UserStorageInitializer(this, getContext() != null ? getContext() : TwsApp.instance());
        }
        m_userStorageInitializer.requestInitialization();
        // the login's soft session key is kept (encrypted, for StAccessController.timeoutMinutes) for the next login
        m_connectionDataHandler.save(false);
    }

    private UserStorageInitializer m_userStorageInitializer;

    public void onLoggedOut() {
        setLoggedOut();
    }

    public void onDisconnected(ConnectError error) {
        m_authSettings.reset();
    }

    public void logoutAndDisconnect(DisconnectParams params) {
        setLoggedOut();
        getControlOptions().logoutAndDisconnect(params);
    }

    public boolean isSeamlessEnabled() {
        return !s_seamlessPassed && getUserPersistentStorage() != null && !getUserPersistentStorage().isRedirectDisabledByConfig()
                && getUserPersistentStorage().getBoolean("SEAMLESS_LOGIN", false);
    }

    public void setAuthMessage(String message) {
        m_authMessage = message;
    }

    public void setFeatures(String features) {
        m_features = features;
    }

    public String features() {
        return m_features;
    }

    public void setWhiteLabelLogo(Bitmap logo) {
        m_whiteLabelLogo = logo;
    }

    /** A screen to open after the login; the login then goes there instead of the home page. */
    public boolean hasPendingDestination() {
        return m_pendingAction != null;
    }

    public PendingAction pendingAction() {
        return m_pendingAction;
    }

    /** The session's user is an Impact user (the Impact app and an Impact login). */
    public boolean isImpactUser() {
        return ControlState.isImpact() && m_currentUserSession != null;
    }

    /** The home page shows when the session has one and is not read-only. */
    public boolean homePageAllowed() {
        return hasHomePage() && !isReadOnly();
    }

    public void setPendingAction(PendingAction action) {
        m_pendingAction = action;
    }

    /** The login name the user storage is kept under (the name of the session's user). */
    public String resolveEncryptedClientName() {
        return getUserId();
    }

    /** The session reconnected to the same client session (not a new login). */
    public boolean isSessionReconnected() {
        return getControlOptions().isSameClientReconnect();
    }

    public boolean isZenithLogin() {
        return ControlState.isZenithMode() && m_currentUserSession != null;
    }

    /**
     * Starts the Zenith (OAuth DH) REST authorization with the code: the login host takes it and
     * runs the DH REST flow.
     */
    public void startZenithAuth(DhAuthCode authCode) {
        getAppHost().showDialog(authCode);
    }

    /**
     * Opens the client portal's read-write access page (the "rwa" address of the server's misc
     * URLs) signed in by the SSO token that the portal gave (e.g. the pending tasks' token).
     */
    public void launchRwaSso(Activity activity, String token) {
        SharedPersistentStorage store = SharedPersistentStorage.getInstance();
        String url = store == null ? null : store.miscUrls.getUrl("rwa");
        if (url == null || url.isEmpty() || token == null) {
            Logger2.err("launchRwaSso: no RWA address or no token");
            return;
        }
        String target = url + (url.contains("?") ? "&" : "?") + "token=" + Uri.encode(token);
        BaseUIUtil.openUrl(activity, target);
    }

    /** The paper/live toggle is offered on the login screen (setting PAPER_TOGGLE_ENABLED). */
    public boolean isPaperToggleEnabled() {
        PersistentSettings2 s = getUserPersistentStorage();
        return s == null || s.getBoolean("PAPER_TOGGLE_ENABLED", true);
    }

    /** The default address of the DAM web app (setting DEFAULT_DAM_URL). */
    public String defaultDamUrl() {
        PersistentSettings2 s = getUserPersistentStorage();
        return s == null ? null : s.getString("DEFAULT_DAM_URL", null);
    }

    /** Opens the address for the user, in the browser. */
    public void connectUser(String url, boolean persistent) {
        Context context = m_context;
        if (context != null) {
            BaseUIUtil.openUrl(context, url);
        }
    }

    /** The second factor steps of the login. */
    public AuthController authController() {
        return m_authController;
    }

    /** The client's own settings (the login mode chooser ...). */
    public ClientSettings getClient() {
        return m_clientSettings;
    }

    /** A read-only session asks for full (read-write) access with the session's login. */
    public void startFullAuth() {
        switchToRw(loginParams().request());
    }

    /**
     * What full auth does in a read-write session: the pending action (second) when there is one,
     * else the full auth broadcast (first).
     */
    public Pair<Intent, PendingAction> fullAuthAction() {
        PendingAction action = m_pendingAction;
        if (action != null) {
            return new Pair<>(null, action);
        }
        return new Pair<>(new Intent(ACTION_FULL_AUTH), null);
    }

    /** The FYI of a reconnect goes to the SMS of the LorvaVia screen (setting SMS_TO_LORVAVIA). */
    public boolean shouldShowSmsToLorvaVia() {
        PersistentSettings2 s = getUserPersistentStorage();
        return s != null && s.getBoolean("SMS_TO_LORVAVIA", false);
    }

    // --- what the login sends

    /** The login features as a list, in the order given. */
    public List<Integer> buildLoginFeatures(Integer[] keys) {
        return new ArrayList<>(Arrays.asList(keys));
    }

    public ClientInfo buildClientInfo() {
        return new ClientInfo(getUserPersistentStorage() == null ? null : getUserPersistentStorage().getLastVersion(),
                Build.MANUFACTURER + " " + Build.MODEL, "Android " + Build.VERSION.RELEASE);
    }

    /** Host and port of the connection that the connection type uses. */
    public ConnectionProtocol protocol(ConnectionType type) {
        ConnectTask task = createConnectionParams(type);
        return new ConnectionProtocol(task.host(), task.port());
    }

    // --- tokens

    public SessionTokens getSessionTokens() {
        return m_sessionTokens;
    }

    public AuthSettings authSettings() {
        return m_authSettings;
    }

    public Resettable paperSettings() {
        return m_paperSettings;
    }

    public Resettable webApps() {
        return m_webApps;
    }

    public void clearTokensFor(KeyStore store) {
        if (store == KeyStore.PERMANENT || store == KeyStore.ALL) {
            m_permanentTokens.clearToken();
        }
        if (store == KeyStore.SESSION || store == KeyStore.ALL) {
            m_sessionTokenStorage.clearToken();
        }
    }

    public void clearTokensFor(AuthTokenType type) {
        clearTokensFor(type == AuthTokenType.SHORT_TERM ? KeyStore.SESSION : KeyStore.PERMANENT);
    }

    private static void onTokensSaved() {
        Logger2.write(Log.DEBUG, "BaseClient", "tokens saved", null);
    }

    /** Encrypts the stored session keys with the device key. */
    public KeyStoreAccessor getKeyStoreAccessor() {
        return m_keyStoreAccessor;
    }

    /** The short-term token access of the session (stored token, its expiry and key). */
    public StAccessController getConnectionDataHandler() {
        return m_connectionDataHandler;
    }

    /** The token stored for the last user, if any (expired ones are dropped). */
    public List<AuthTokenData> readTokensFromPersistence() {
        List<AuthTokenData> result = new ArrayList<>();
        AuthTokenData token = m_connectionDataHandler.readStoredToken(true);
        if (token != null) {
            result.add(token);
        }
        return result;
    }

    public LoadedTokenDataList readTokens(LoadedTokenDataList.ReadTokensMode mode) {
        AuthTokenData token = m_connectionDataHandler.readTokens(mode);
        return token == null ? new LoadedTokenDataList() : new LoadedTokenDataList(token);
    }

    /** Reads the stored tokens on the token thread and hands them over on the UI thread. */
    public void loadTokenList(TokenListCallback callback) {
        m_sessionTokens.post(() -> {
            LoadedTokenDataList tokens = new LoadedTokenDataList(readTokensFromPersistence());
            postToUi(() -> callback.onTokensLoaded(tokens));
        });
    }

    /**
     * Reads the stored tokens on the token thread, then passes the login request built from the
     * callback's user name, password and those of the tokens issued to that user to the callback
     * (on the UI thread).
     */
    public void processTokensAsync(LoginCallback callback) {
        m_sessionTokens.post(() -> {
            LoadedTokenDataList tokens = readTokens(LoadedTokenDataList.ReadTokensMode.ReadTokensFromPersistence);
            // a kept token logs in only its own user: another name typed logs in by its password
            tokens.removeIf(token -> callback.getUserName() != null && !callback.getUserName().equals(token.getUserId()));
            callback.setTokens(tokens);
            PersistentSettings2 settings = getUserPersistentStorage();
            boolean guest = settings != null && PersistentSettings2.PersistentSettingsRegistry.isGuestBrokerage();
            LoginRequest request = new LoginRequest(callback.getUserName(), callback.getPassword(), tokens, guest);
            postToUi(() -> callback.onLoginRequest(request));
        });
    }

    // --- the login flow; LoginClient implements it

    public abstract void login();

    public abstract void login(LoginRequest loginRequest, ConnectionType connectionType);

    public abstract void reconnectNow();

    public abstract void switchToRw(LoginRequest loginRequest);

    public abstract boolean switchToTokens(LoadedTokenDataList data);

    public abstract void startLoginSession(String company, String server, long language);

    public void postToUi(Runnable task) {
        m_uiHandler.post(task);
    }

    public abstract ConnectTask createConnectionParams(ConnectionType type);

    public abstract ConnectTask getActiveConnectionParams();

    public abstract ActivityHolder getSubscription();

    public abstract void onFarmReset();

    public abstract boolean isConnectionActive();

    public abstract boolean isSessionActive();

    public abstract boolean isConnectedAndReady();

    public abstract void reconnectWithCallback(boolean logoutFlag, boolean mainContinuation, LogoffType logoffState);

    public abstract void reloginLiveWithStored();

    public abstract void logSessionInfo();

    public abstract boolean isLoginDisabled();

    public abstract boolean isMobileOnly();

    public abstract boolean isRestrictedSession();

    public abstract boolean isMobileLogin();

    public abstract boolean isUserChanged(String newHost);

    public abstract boolean isDemoSession();

    public abstract String getLoginUserName();

    public abstract boolean hasHomePage();

    public abstract void onSessionCleared();

    public abstract void redirect(String hostPort);

    /** Connects through SSO to the address (the subscription of the holder runs it, if given). */
    public abstract boolean connectWithSsoParams(String url, boolean loginToPaperAccount, String restParams, boolean isPinNeeded,
                                                 SsoAction action, RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType,
                                                 MobileTool.SubscriptionHolder subscription);

    public abstract boolean isReadOnly();

    // --- AppSessionController: the session as the rest of the app sees it

    @Override
    public void clearSession() {
        m_currentUserSession = null;
        m_sessionStore.clear();
        SessionState state = SessionState.getInstance();
        if (state != null) {
            state.resetState();
        }
    }

    @Override
    public void connect() {
        login();
    }

    @Override
    public ConnectionHandle createConnection(ConnectionConfig config) {
        getControlOptions().startConnect(config.task());
        return getConnectionHandle();
    }

    @Override
    public void disconnect() {
        logoutAndDisconnect(new DisconnectParams().withSendLogout(false));
    }

    @Override
    public abstract AppHost getAppHost();

    @Override
    public ConnectionHandle getConnectionHandle() {
        return new ConnectionHandle(getControlOptions().getClientConnection());
    }

    @Override
    public SubscriptionFactory getSubscriptionFactory() {
        return m_subscriptionFactory;
    }

    @Override
    public String getServerUrl() {
        return m_serverUrl;
    }

    @Override
    public void setServerUrl(String url) {
        m_serverUrl = url;
    }

    @Override
    public SessionStore getSessionStore() {
        return m_sessionStore;
    }

    @Override
    public SessionState getSessionState() {
        return SessionState.getInstance();
    }

    @Override
    public void handleLoginRequest(LoginRequest loginRequest) {
        login(loginRequest, ConnectionType.REGULAR);
    }

    /** A token of an earlier login is stored. */
    @Override
    public boolean hasStoredSession() {
        return !readTokensFromPersistence().isEmpty();
    }

    @Override
    public boolean isAccountAllowed(String accountId) {
        return AccountProvider.current().map(p -> p.lookup(accountId).found()).orElse(false);
    }

    @Override
    public boolean isAuthenticated() {
        return isLoggedIn();
    }

    @Override
    public boolean isConnected() {
        return getControlOptions().isConnected();
    }

    /** Whether the user may log in to the demo (the login's live/demo chooser is enabled). */
    public boolean isDemoAvailable() {
        return getClient().getLoginModeSettings().isEnabled();
    }

    @Override
    public boolean isDemoMode() {
        return isDemoSession();
    }

    /** No user logged in on this device before. */
    @Override
    public boolean isFirstLogin() {
        PersistentSettings2 s = getUserPersistentStorage();
        return s == null || s.lastUser() == null;
    }

    /** A live (not demo, not paper) session. */
    @Override
    public boolean isLiveMode() {
        if (isDemoSession()) {
            return false;
        }
        PersistentSettings2 s = getUserPersistentStorage();
        ConnectTask task = getActiveConnectionParams();
        return s == null || task == null || !s.isPaperAccount(task.host());
    }

    @Override
    public boolean isLoginComplete() {
        return isConnectedAndReady();
    }

    @Override
    public boolean isPending() {
        PersistentSettings2 s = getUserPersistentStorage();
        return s != null && s.isPending();
    }

    /** Logged in, but the connection is down (a reconnect is under way). */
    @Override
    public boolean isReconnecting() {
        return !isLoggedOut() && !isConnected();
    }

    @Override
    public boolean isSessionValid() {
        return isSessionActive();
    }

    @Override
    public boolean isStarted() {
        UserSession us = m_currentUserSession;
        return us != null && us.isStarted();
    }

    /** A token login without a stored token left. */
    @Override
    public boolean isTokenExpired() {
        return m_authSettings.isTokenLogin() && readTokensFromPersistence().isEmpty();
    }

    @Override
    public void login(LoginRequest loginRequest, ConnectionConfig config) {
        login(loginRequest, config.type());
    }

    @Override
    public void logout() {
        logoutAndDisconnect(new DisconnectParams().withSendLogout(true));
    }

    @Override
    public void onAppBackgrounded() {
        AppStateUpdater.update(null, false, "background");
    }

    @Override
    public void resetSession() {
        clearSession();
        m_authSettings.reset();
    }

    @Override
    public boolean restoreTokens(LoadedTokenDataList loadedTokenDataList) {
        return switchToTokens(loadedTokenDataList);
    }

    /** Runs now when logged in, otherwise once the login is finished (as the pending action). */
    @Override
    public void runAfterLogin(Runnable runnable) {
        if (isLoggedIn()) {
            runnable.run();
        } else {
            m_pendingAction = context -> runnable.run();
        }
    }

    @Override
    public void saveUserName(String userName) {
        PersistentSettings2 s = getUserPersistentStorage();
        if (s != null) {
            s.putString("LAST_USER", userName);
        }
    }

    @Override
    public void setConnectionListener(com.connection.connect.ConnectionListener connectionListener) {
        getControlOptions().setConnection(connectionListener);
    }

    @Override
    public void startSession() {
        login();
    }

    /** Keeps the user's access token (the token storage of the browser login) and name. */
    @Override
    public void storeCredentials(String userId, String accessToken, long expiresIn) {
        atws.shared.auth.token.TokenStorage.instance().store(accessToken, atws.shared.auth.token.TokenStorage.instance().region());
        saveUserName(userId);
    }

    @Override
    public ConnectionParams connectionParams() {
        ConnectTask task = getActiveConnectionParams();
        UserSession us = m_currentUserSession;
        String redirect = us != null && us.isRedirect() ? us.getFarmName() : null;
        return new ConnectionParams(task == null ? null : task.host(), task == null ? 0 : task.port(), 0, redirect);
    }

    @Override
    public void relogin(LoginRequest loginRequest, ReconnectReason reason) {
        LoginRequest request = loginRequest != null ? loginRequest : loginParams().request();
        Logger2.write(Log.INFO, "BaseClient", "relogin: " + reason, null);
        if (request != null) {
            login(request, ConnectionType.REGULAR);
        } else {
            login();
        }
    }

    /** The auth settings take whether the login goes on with tokens. */
    @Override
    public AppSessionController.MobileAuthApplier mobileAuthHandler() {
        return params -> {
            if (params == null) {
                m_authSettings.reset();
            } else {
                List<AuthTokenData> tokens = params.tokenList();
                m_authSettings.set(!params.skipsTokens() && tokens != null && !tokens.isEmpty(), m_authSettings.sessionTokenType());
            }
        };
    }

    /** The token storage keeps the first token the params carry; without tokens it is cleared. */
    @Override
    public AppSessionController.MobileAuthApplier mobileAuthStorage() {
        return params -> {
            List<AuthTokenData> tokens = params == null ? null : params.tokenList();
            if (tokens == null || tokens.isEmpty() || params.skipsTokens()) {
                m_sessionTokenStorage.clearToken();
            } else {
                m_sessionTokenStorage.storeToken(tokens.get(0));
            }
        };
    }

    @Override
    public String accountCode() {
        return getControlOptions().getAuthStateInstance().getAccountId();
    }

    @Override
    public DescriptorIntroState getIntroState() {
        return m_introState;
    }

    /** Answers the second factor steps of the login. */
    public static class AuthController {
        public static final String READ_ONLY_RESPONSE = "RO";

        private volatile AuthProcessor m_lastProcessor;

        /** The user chose to go on read-only: the processor gets the read-only answer. */
        public void continueReadOnly(AuthProcessor processor) {
            m_lastProcessor = processor;
            processor.respond(READ_ONLY_RESPONSE);
        }

        public void reset() {
            m_lastProcessor = null;
        }
    }

    /** The client's own settings. */
    public static class ClientSettings {
        private final PersistentSettings2.Flag m_loginModeSettings = new PersistentSettings2.Flag("LOGIN_MODE_CHOOSER", true);

        /** Whether the login screen offers the live/paper mode chooser. */
        public PersistentSettings2.Flag getLoginModeSettings() {
            return m_loginModeSettings;
        }
    }

    /** Receives the tokens that loadTokenList read. */
    public interface TokenListCallback {
        void onTokensLoaded(LoadedTokenDataList tokens);
    }

    /** Tasks on the session tokens run one after another, off the UI thread. */
    public static class SessionTokens {
        private final ExecutorService m_executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "session-tokens");
            t.setDaemon(true);
            return t;
        });

        public void post(Runnable task) {
            m_executor.execute(task);
        }

        /**
         * The permanent token of the user from its stored (legacy, TokenCodec-encrypted) bytes;
         * the bytes are kept as they are when they do not decrypt.
         */
        public AuthTokenData decrypt(byte[] bytes, String user, String secret) {
            byte[] data = bytes;
            try {
                String plain = TokenCodec.decrypt(new String(bytes, "UTF-8"));
                if (plain != null) {
                    data = plain.getBytes("UTF-8");
                }
            } catch (Exception e) {
                data = bytes;
            }
            return new AuthTokenData(user, new TokenByteData(data, TokenByteData.ENCRYPTION.STORAGE),
                    XYZSessionTokenType.PERM_TOKEN, System.currentTimeMillis());
        }
    }

    /** How the current login authenticates: with a token or not, and of which type. */
    public static class AuthSettings {
        private volatile boolean m_tokenLogin;
        private volatile XYZSessionTokenType m_sessionTokenType;
        private volatile boolean m_ready;

        public boolean isTokenLogin() {
            return m_tokenLogin;
        }

        public XYZSessionTokenType sessionTokenType() {
            return m_sessionTokenType;
        }

        public boolean isReady() {
            return m_ready;
        }

        public void set(boolean tokenLogin, XYZSessionTokenType type) {
            m_tokenLogin = tokenLogin;
            m_sessionTokenType = type;
            m_ready = true;
        }

        public void reset() {
            m_tokenLogin = false;
            m_sessionTokenType = null;
            m_ready = false;
        }
    }

    /** Settings of one login that are dropped when the login mode changes. */
    public static class Resettable {
        private final Map<String, Object> m_values = new ConcurrentHashMap<>();

        public Object get(String key) {
            return m_values.get(key);
        }

        public void put(String key, Object value) {
            m_values.put(key, value);
        }

        public void reset() {
            m_values.clear();
        }
    }

    /** The seamless-session-token provider the background push connection authenticates with. */
    public SstAccessController getSeamlessTokens() {
        return new SstAccessController();
    }
}
