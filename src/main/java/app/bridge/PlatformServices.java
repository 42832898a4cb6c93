/*
 * Provides the login module's LoginEnvironment by forwarding each call to app-wide singletons: the
 * persistent settings registry, session rights, the base client's connection data handler, UI
 * helpers and analytics. It keeps a little state of its own: a replaceable SSO store, the listener
 * from the latest SSO request, and one telemetry manager and two control-settings objects, each
 * created once and returned on every get. A session token goes out through createSessionToken as
 * UTF-8 bytes, converted by the handler and then Base64-encoded, and comes back through
 * decodeSessionToken in reverse order. The two methods must therefore agree on the charset and the
 * Base64 flags.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import access.AccessControl;

import atws.activity.completelogin.CompleteLoginCQEMessagesActivity;
import atws.app.TwsApp;
import atws.fyi.FYIConfigurationFactory;
import atws.impact.userapplstatus.UserApplicationStateManager;
import atws.shared.activity.base.ActivityLauncher;
import atws.shared.app.Analytics;
import atws.shared.app.AppCache;
import atws.shared.app.BaseClient;
import atws.shared.app.SessionRights;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.ImpactRemoteApi;

import com.connection.auth2.ObfuscatedToken;
import com.connection.auth2.SessionToken;
import com.connection.auth2.XYZSessionTokenType;

import common.LogSink;
import l8.StringUtils;

import bb.ConstantsHolder;

import control.ControlSettings;
import control.LoginTelemetryManager;

import events.AuthEvent;
import events.EventBroadcaster;


import java.util.Map;

import login.LoginRequest;

import loginsettings.PrimarySettings;
import loginsettings.SecondarySettings;

import oa.FYIConfigurationCreator;

import atws.shared.dialogs.ActivityDialogs;


import ssoserver.RestWebAppSsoParamsMgr;
import ssoserver.SsoCallback;

import uar.UserAccessRight;

import app.userdata.UserStorageInitializer;

import utils.DefaultSsoStore;
import utils.LoginEnvironment;
import utils.ResponseCallback;
import utils.SsoStore;
import utils.Logger2;

public class PlatformServices implements LoginEnvironment {
    /**
     * Starts as a DefaultSsoStore; setSsoStore replaces it, and getSsoStore returns whichever
     * store is current.
     */
    public SsoStore ssoStore = new DefaultSsoStore();
    /**
     * Each requestSsoParams call replaces this with a new listener bound to that call's callback.
     */
    public RestWebAppSsoParamsMgr.ISsoParametersListener ssoListener;
    /**
     * Created once per instance, so every getTelemetryManager call returns the same object; the
     * two settings fields below work the same way.
     */
    public final LoginTelemetryManager telemetryManager = new loginsettings.TelemetryManagerImpl();
    public final PrimarySettings primarySettings = new PrimarySettings();
    public final SecondarySettings secondarySettings = new SecondarySettings();

    /**
     * openCqeLoginMessages calls this with the activity that ActivityLauncher hands to its
     * callback, and passes its URL in as the banner.
     */
    public static void startCqeLoginActivity(String banner, Context activity) {
        CompleteLoginCQEMessagesActivity.startActivity(activity, banner);
    }

    @Override
    public String getEncryptedClientName() {
        return BaseClient.getInstance().resolveEncryptedClientName();
    }

    @Override
    public boolean isSsoFeatureEnabled() {
        return PersistentSettings2.registry.isSsoRequired();
    }

    @Override
    public void runOnUi(Runnable r) {
        BaseUIUtil.runLater(r);
    }

    @Override
    public LoginTelemetryManager getTelemetryManager() {
        return telemetryManager;
    }

    @Override
    public boolean isLiveLoginEnabled() {
        return PersistentSettings2.registry.isPushEnabled();
    }

    @Override
    public boolean isFirstTimeUser(LoginRequest loginRequest) {
        return UserStorageInitializer.isFirstTimeUser(loginRequest);
    }

    @Override
    public SsoStore getSsoStore() {
        return ssoStore;
    }

    @Override
    public boolean isLorvaViaEnabled() {
        return SessionRights.INSTANCE.isPaperAccount();
    }

    @Override
    public boolean isSecondFactorEnabled() {
        return SessionRights.INSTANCE.isLiveAccount();
    }

    @Override
    public void openCqeLoginMessages(String url, LogSink logger) {
        // Prefers the current foreground activity and falls back to the application context. Only
        // when both are null is the failure logged and nothing opened.
        Context context = ActivityDialogs.getCurrentActivity();
        if (context == null) {
            context = TwsApp.instance().getApplicationContext();
        }

        if (context != null) {
            // The lambda casts the object it receives to Context before starting the messages
            // activity with the URL.
            ActivityLauncher.launchWithCallback(context, null, activity -> startCqeLoginActivity(url, (Context) activity));
        } else {
            logger.err(".openCQELoginMessages no context found. Login messages will not be opened");
        }
    }

    @Override
    public SessionToken createSessionToken(String clearToken) {
        // Returns null when StringUtils.isNotEmpty rejects the token or the UTF-8 conversion
        // throws. Otherwise the bytes go to the connection data handler and the result is
        // Base64-encoded with Base64.DEFAULT, which wraps long output across lines.
        byte[] clearBytes = null;
        try {
            if (StringUtils.isNotEmpty(clearToken)) {
                clearBytes = clearToken.getBytes("UTF-8");
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }

        if (clearBytes == null) {
            return null;
        }

        ObfuscatedToken obfuscated = BaseClient.getInstance().getConnectionDataHandler().obfuscate(clearBytes, XYZSessionTokenType.K_IN_MEMORY);
        String sessionToken = Base64.encodeToString(obfuscated.getData(), Base64.DEFAULT);
        return new SessionToken(obfuscated.getType(), sessionToken);
    }

    @Override
    public void storeValue(ConstantsHolder key, String value) {
        PersistentSettings2.registry.saveValue(key, value);
    }

    @Override
    public String getDisplayString(String value) {
        return BaseUIUtil.toDisplayText(value).toString();
    }

    @Override
    public void trackAbFeatures() {
        Analytics.track(Analytics.Event.AB_FEATURES);
    }

    @Override
    public void setSsoStore(SsoStore ssoStore) {
        this.ssoStore = ssoStore;
    }

    @Override
    public boolean isSsoEnabled() {
        return PersistentSettings2.registry.isHistoryEnabled();
    }

    @Override
    public void requestSsoParams(final SsoCallback callback, boolean clearCache) {
        // Maps both RestWebAppSsoParamsMgr outcomes onto SsoCallback. A holder that is not valid
        // is turned into onError with MISCONFIGURATION, so the caller sees one onFailure path for
        // both kinds of failure.
        ssoListener = new RestWebAppSsoParamsMgr.ISsoParametersListener() {
            @Override
            public void onError(String message, RestWebAppSsoParamsMgr.ISsoParametersListener.ErrorCode errorCode) {
                callback.onFailure(message);
            }

            @Override
            public void onParams(RestWebAppSsoParamsMgr.SsoParamsHolder holder) {
                if (holder.isValid()) {
                    callback.onSuccess(holder.getToken(), holder.getClientName());
                } else {
                    onError("Token in invalid", RestWebAppSsoParamsMgr.ISsoParametersListener.ErrorCode.MISCONFIGURATION);
                }
            }
        };

        // clearCache is passed through unchanged, and the request uses the application context
        // rather than an activity.
        RestWebAppSsoParamsMgr.request(TwsApp.instance().getApplicationContext(), RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2, ssoListener, clearCache);
    }

    @Override
    public String getSsoUrl() {
        return PersistentSettings2.registry.getSsoUrl();
    }

    @Override
    public boolean isForexAccount() {
        return BaseClient.isForexAccount();
    }

    @Override
    public CharSequence formatText(String value) {
        return BaseUIUtil.toDisplayText(value);
    }

    @Override
    public void setAutoLoginEnabled(boolean value) {
        PersistentSettings2.registry.setSsoEnabled(value);
    }

    @Override
    public String maskString(String val) {
        return BaseUIUtil.maskString(val);
    }

    @Override
    public void openWebPage(String title, String path, String method, Map parameters, Map headers, ResponseCallback callback) {
        // The page has no body; the title only names the page for the caller.
        ImpactRemoteApi.request(TwsApp.instance().getApplicationContext(), path, null, method, headers, parameters, callback);
    }

    @Override
    public String decodeSessionToken(SessionToken token) {
        // A null token gives null. Otherwise the value is Base64-decoded with the same flag used
        // to encode it, paired with its stored type and handed to the handler's reverse call.
        if (token == null) {
            return null;
        }

        byte[] sourceToken = Base64.decode(token.getValue(), Base64.DEFAULT);
        ObfuscatedToken obfuscated = new ObfuscatedToken(sourceToken, token.type());
        ObfuscatedToken deobfuscated = BaseClient.getInstance().getConnectionDataHandler().deobfuscate(obfuscated);
        String clearToken = null;
        // If the handler returns null or the UTF-8 conversion throws, clearToken stays null, so
        // callers get null both for missing input and for a failed decode.
        if (deobfuscated != null) {
            byte[] decoded = deobfuscated.getData();
            try {
                clearToken = new String(decoded, 0, decoded.length, "UTF-8");
            } catch (Exception e) {
                Logger2.logError(e);
            }
        }

        return clearToken;
    }

    @Override
    public PersistentSettings3 getStorage() {
        return UserPersistentStorage.getInstance();
    }

    @Override
    public boolean isOfflineSupported() {
        return PersistentSettings2.registry.isFirstLaunch();
    }

    @Override
    public void setUserCredential(String userName) {
        PersistentSettings2.registry.setUserCredential(userName);
    }

    @Override
    public boolean isCqeSupported() {
        // Needs both the app cache and the stored isCqeEnabled setting; if either is false, the
        // answer is false.
        return AppCache.isCacheEnabled() && PersistentSettings2.registry.isCqeEnabled();
    }

    @Override
    public boolean isSsoAllowed() {
        // Returns true on every call; no setting is consulted.
        return true;
    }

    @Override
    public ControlSettings getPrimarySettings() {
        return primarySettings;
    }

    @Override
    public void broadcastEvent(AuthEvent event) {
        // In-process EventBroadcaster listeners get the event first. The local broadcast that
        // follows carries only EventBroadcaster.ACTION and no event data.
        EventBroadcaster.getInstance().dispatch(event);
        TwsApp app = TwsApp.instance();
        LocalBroadcastManager.getInstance(app.getApplicationContext()).sendBroadcast(new Intent(EventBroadcaster.ACTION));
    }

    @Override
    public FYIConfigurationCreator getFyiConfiguration() {
        return FYIConfigurationFactory.INSTANCE;
    }

    @Override
    public ControlSettings getSecondarySettings() {
        return secondarySettings;
    }

    @Override
    public void onLoginComplete() {
        // Runs when login completes and asks the shared UserApplicationStateManager instance to
        // refresh.
        UserApplicationStateManager.Companion.getInstance().refresh();
    }

    @Override
    public boolean isTaxBasisDeclarationAllowed() {
        // The answer comes straight from AccessControl for the TAX_BASIS_DECLARATION right.
        return AccessControl.INSTANCE.isAllowed(UserAccessRight.TAX_BASIS_DECLARATION);
    }
}
