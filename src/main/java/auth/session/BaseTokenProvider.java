/*
 * Shared base for session-token providers: subclasses supply a log tag, account id, login
 * handling, token reading and token clearing, while this class keeps a one-entry cache of a ready
 * token plus helpers to produce and prolong tokens. cacheToken stores the ready token keyed by the
 * stored token's hash code, and takeCachedToken returns it only when the caller asks for cached
 * tokens and the stored token still hashes the same. produceToken asks AuthConfig for a key and
 * passes it with the pc key to a TokenResultListener. onLogin and onSessionEnd fall back to
 * clearTokenData.
 */
package auth.session;

import android.app.Activity;
import android.util.Pair;

import atws.shared.app.BaseClient;
import atws.shared.app.DebugSettings;
import atws.shared.auth.token.KeyStoreAccessor;
import atws.shared.persistent.TokenStorage;
import atws.shared.persistent.TwsPersistentStore;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthTokenData;
import com.connection.auth2.Callback;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.SessionCoding;
import com.connection.auth2.SessionKeyData;
import com.connection.auth2.XYZSessionTokenType;

import control.AppController;

import atws.shared.dialogs.ActivityDialogs;
import atws.shared.dialogs.NavigationHolder;

import java.util.Date;

import keys.KeyBytes;

import login.LoginRequest;

import utils.DateFormats;
import utils.Logger;

public abstract class BaseTokenProvider {
    /**
     * Set during construction by calling getTag, so a subclass's getTag runs before that
     * subclass's own fields are initialised and must not depend on them.
     */
    public final Logger log = new Logger(getTag());
    /**
     * Hash code of the stored token paired with the ready token built from it; null means nothing
     * is cached.
     */
    public Pair<Integer, AuthTokenData> cachedToken;

    /**
     * produceToken calls onError when key data is missing or AuthConfig throws
     * IllegalStateException, and onTokensReady otherwise.
     */
    public interface TokenResultListener {
        void onTokensReady(KeyBytes producedKey, KeyBytes pcKey, XYZSessionTokenType tokenType);

        void onError(String message);
    }

    public static BaseClient getApp() {
        return BaseClient.getInstance();
    }

    public static AppController getControl() {
        return AppController.getInstance();
    }

    /**
     * Both keys are turned into bytes and merged by SessionCoding.combine; in debug mode only a
     * placeholder is logged, never the pc value.
     */
    public static byte[] combineSessionKeys(KeyBytes storedKey, KeyBytes pcKey, Logger logger) {
        byte[] storedBytes = Callback.toBytes(storedKey.getValue());
        byte[] pcBytes = Callback.toBytes(pcKey.getValue());
        if (AuthConfig.isDebugMode()) {
            logger.log("pc: <hidden>");
        }
        return SessionCoding.combine(storedBytes, pcBytes);
    }

    public static TwsPersistentStore getPersistence() {
        return NavigationHolder.getPersistenceHelper();
    }

    public static Activity getActivity() {
        return ActivityDialogs.getCurrentActivity();
    }

    /**
     * Example: after cacheToken(ready, stored), a call with UseCacheTokens and a stored token
     * whose hashCode matches returns ready; ReadTokensFromPersistence or a changed stored token
     * gives null, so the caller reads and decrypts again.
     */
    public AuthTokenData takeCachedToken(LoadedTokenDataList.ReadTokensMode readTokensMode, AuthTokenData storedToken) {
        Pair<Integer, AuthTokenData> pair = this.cachedToken;
        if (pair == null || readTokensMode != LoadedTokenDataList.ReadTokensMode.UseCacheTokens || pair.first.intValue() != storedToken.hashCode()) {
            return null;
        }
        return pair.second;
    }

    public void clearCache() {
        this.cachedToken = null;
    }

    public KeyStoreAccessor getKeyStoreAccessor() {
        return getApp().getKeyStoreAccessor();
    }

    /**
     * The persistence read mode makes takeCachedToken return null, so the token is always read
     * fresh.
     */
    public AuthTokenData readPersistedToken() {
        return readTokens(LoadedTokenDataList.ReadTokensMode.ReadTokensFromPersistence);
    }

    public Logger getLogger() {
        return this.log;
    }

    public void logDebug(String message) {
        this.log.log(message, isDebugEnabled());
    }

    public void log(String message, boolean force) {
        this.log.log(message, force);
    }

    public abstract String getTag();

    public boolean isDebugEnabled() {
        return AuthConfig.isDebugMode() || DebugSettings.isEnabled();
    }

    /**
     * Only mobile-only clients run doLogin; if it throws, or the client is not mobile-only, the
     * stored token data is cleared instead.
     */
    public void onLogin(MobileAuthParams params) {
        if (BaseClient.getInstance().isMobileOnly()) {
            try {
                doLogin(params);
                return;
            } catch (Throwable th) {
                getLogger().err("onLogin: failed to access", th);
            }
        }
        clearTokenData();
    }

    public abstract void doLogin(MobileAuthParams params);

    public void produceTokenFromPc(String pc, TokenResultListener tokenResultListener, XYZSessionTokenType tokenType) {
        // Parses the pc string into a key, then hands it on to produceToken.
        produceToken(Callback.parseKey(pc, 10, "Failed to parse pc:" + pc), tokenResultListener, tokenType);
    }

    public void produceToken(KeyBytes pcKey, TokenResultListener tokenResultListener, XYZSessionTokenType tokenType) {
        SessionKeyData currentKey = AuthConfig.getCurrentKey();
        // A missing current key and a key object with no key bytes are both treated as missing
        // authorization data.
        if ((currentKey != null ? currentKey.getKey() : null) == null) {
            tokenResultListener.onError("Token produce requested while authorization data is missing!");
            return;
        }
        KeyBytes producedKey;
        try {
            // Only IllegalStateException is turned into a listener error; any other exception
            // propagates to the caller.
            producedKey = AuthConfig.produceKey(getAccountId(), tokenType);
        } catch (IllegalStateException e) {
            tokenResultListener.onError(e.getMessage());
            return;
        }
        tokenResultListener.onTokensReady(producedKey, pcKey, tokenType);
    }

    public abstract String getAccountId();

    public abstract AuthTokenData readTokens(LoadedTokenDataList.ReadTokensMode readTokensMode);

    public boolean isSessionValid(LoginRequest loginRequest) {
        // Any request that is neither failed nor cancelled counts as valid.
        return (LoginRequest.isFailed(loginRequest) || LoginRequest.isCancelled(loginRequest)) ? false : true;
    }

    public void onSessionEnd() {
        clearTokenData();
    }

    public void syncTokenTimestamp(TokenStorage tokenStorage) {
        if (tokenStorage == null) {
            getLogger().err(String.format("Failed to sync %s token, storage is not available", getAccountId()));
            return;
        }
        // Stores the token returned by prolong and logs the old and new timestamps; a failure
        // while prolonging or storing is logged, not thrown.
        AuthTokenData storedToken = tokenStorage.getToken();
        try {
            AuthTokenData prolongedToken = storedToken.prolong();
            tokenStorage.storeToken(prolongedToken);
            log(String.format("token timestamp prolonged from \"%s\" to \"%s\"", DateFormats.formatDate(new Date(storedToken.getTimestamp())), DateFormats.formatDate(new Date(prolongedToken.getTimestamp()))), true);
        } catch (Throwable th) {
            getLogger().err("Failed to save tst key!", th);
        }
    }

    public void cacheToken(AuthTokenData readyToken, AuthTokenData storedToken) {
        // When either token is null, nothing is cached and any earlier entry stays as it was.
        if (readyToken == null || storedToken == null) {
            return;
        }
        this.cachedToken = new Pair<>(Integer.valueOf(storedToken.hashCode()), readyToken);
    }

    public abstract void clearTokenData();
}
