package utils;

import bb.ConstantsHolder;

import com.connection.auth2.SessionToken;

import common.LogSink;

import control.ControlSettings;
import control.LoginTelemetryManager;

import events.AuthEvent;

import java.util.Map;

import atws.shared.persistent.PersistentSettings3;

import login.LoginRequest;

import oa.FYIConfigurationCreator;

import ssoserver.SsoCallback;

/**
 * What the login layer needs from the app: its settings and storage, SSO parameters, token
 * obfuscation, CQE messages, web requests, telemetry and events. The platform installs the app's
 * implementation (install) when it starts.
 */
public interface LoginEnvironment {

    String getEncryptedClientName();

    boolean isSsoFeatureEnabled();

    void runOnUi(Runnable r);

    LoginTelemetryManager getTelemetryManager();

    boolean isLiveLoginEnabled();

    boolean isFirstTimeUser(LoginRequest loginRequest);

    SsoStore getSsoStore();

    void setSsoStore(SsoStore ssoStore);

    boolean isLorvaViaEnabled();

    boolean isSecondFactorEnabled();

    void openCqeLoginMessages(String url, LogSink logger);

    /** The clear token obfuscated for keeping in memory; null for an empty one. */
    SessionToken createSessionToken(String clearToken);

    /** The clear token of one made by createSessionToken; null when it cannot be read. */
    String decodeSessionToken(SessionToken token);

    void storeValue(ConstantsHolder key, String value);

    String getDisplayString(String value);

    void trackAbFeatures();

    boolean isSsoEnabled();

    /** Asks for the SSO parameters; the callback gets the token and client name, or the failure. */
    void requestSsoParams(SsoCallback callback, boolean clearCache);

    String getSsoUrl();

    boolean isForexAccount();

    CharSequence formatText(String value);

    void setAutoLoginEnabled(boolean value);

    String maskString(String val);

    void openWebPage(String title, String path, String method, Map parameters, Map headers, ResponseCallback callback);

    PersistentSettings3 getStorage();

    boolean isOfflineSupported();

    void setUserCredential(String userName);

    boolean isCqeSupported();

    boolean isSsoAllowed();

    ControlSettings getPrimarySettings();

    ControlSettings getSecondarySettings();

    void broadcastEvent(AuthEvent event);

    FYIConfigurationCreator getFyiConfiguration();

    void onLoginComplete();

    boolean isTaxBasisDeclarationAllowed();

    /** The environment the app installed, or null before the platform started. */
    static LoginEnvironment current() {
        return Holder.s_current;
    }

    static void install(LoginEnvironment environment) {
        Holder.s_current = environment;
    }

    final class Holder {
        private static volatile LoginEnvironment s_current;

        private Holder() {
        }
    }
}
