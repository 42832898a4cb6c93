/*
 * Manages the ST token: the current session key from AuthConfig is combined with the pc key,
 * encrypted through the key store accessor and stored in shared storage with an expiry
 * timeoutMinutes ahead. readTokens loads the stored token, deletes it once expired, decrypts it
 * into a PC_READY token and caches that, so later cache-mode reads skip decryption. save writes
 * the token only while connected on a mobile-only client and clears it for other connected
 * clients. Storage exists only when the persistence store is a SharedPersistentStorage; otherwise
 * reads return null and clearing only empties the cache.
 */
package auth.session;

import atws.shared.app.BaseClient;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.TokenStorage;
import atws.shared.persistent.TwsPersistentStore;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthTokenData;
import com.connection.auth2.CipherResult;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.ObfuscatedToken;
import com.connection.auth2.SessionKeyData;
import com.connection.auth2.TokenByteData;
import com.connection.auth2.TokenSerializer;
import com.connection.auth2.XYZSessionTokenType;

import control.ControlState;

import keys.KeyBytes;

import login.LoginRequest;

import session.LoginContext;

import utils.Logger;

public class StAccessController extends BaseTokenProvider {
    /**
     * Token lifetime in minutes, 10 in Zenith mode and 45 otherwise, computed when the class
     * loads; it also fills the first placeholder of the dialog message.
     */
    public static int timeoutMinutes = ControlState.isZenithMode() ? 10 : 45;
    public static String logPrefix = "ST: ";
    /**
     * Uses the same tag as the inherited log, so both loggers write under the ST prefix.
     */
    public final Logger stLog = new Logger(getTag());

    /**
     * Zenith mode accepts only Zenith-type keys and other modes only soft ones; saveStoreKey
     * clears the stored token for any other type.
     */
    public static boolean isSupportedType(SessionKeyData sessionKey) {
        return ControlState.isZenithMode() ? sessionKey.getTokenType().isZenith() : sessionKey.getTokenType().isSoft();
    }

    public static long getTimeoutMillis() {
        // Example: 45 minutes gives 2700000 ms; the long literal keeps the multiplication in long
        // arithmetic.
        return timeoutMinutes * 60000L;
    }

    /**
     * Returns null when the setting is off, storage is missing or has no valid token, or the
     * timestamp is already past; the timestamp holds the expiry time set by saveStoreKey, not the
     * save time. With clearExpired, an expired token is also removed from storage.
     */
    public final AuthTokenData readStoredToken(boolean clearExpired) {
        if (!PersistentSettings2.PersistentSettingsRegistry.isStTokenEnabled()) {
            return null;
        }
        TokenStorage storage = getStorage();
        if (storage == null || !storage.hasValidToken()) {
            return null;
        }
        AuthTokenData storedToken = storage.getToken();
        boolean expired = storedToken.getTimestamp() < System.currentTimeMillis();
        if (expired && clearExpired) {
            storage.clearToken();
        }
        if (expired) {
            return null;
        }
        return storedToken;
    }

    public boolean hasStoredToken() {
        // Passes false, so checking never deletes an expired token.
        return readStoredToken(false) != null;
    }

    /**
     * resetExpiry clears the expiry kept in AuthConfig instead of setting it, but the stored token
     * carries the computed expiry in both cases.
     */
    public final void saveStoreKey(boolean resetExpiry) {
        String serializedKey;
        SessionKeyData currentKey = AuthConfig.getCurrentKey();
        if (currentKey == null) {
            this.stLog.err("saveStKey failed due 'K' isn't available.");
            return;
        }
        if (!isSupportedType(currentKey)) {
            this.stLog.log(String.format("saveStKey failed due current 'K' is %s", currentKey.getTokenType()), true);
            clearTokenData();
            return;
        }
        BaseClient app = BaseClient.getInstance();
        byte[] combinedKey = null;
        XYZSessionTokenType tokenType = currentKey.getTokenType();
        try {
            KeyBytes key = currentKey.getKey();
            // The combined bytes, not the raw key, are what gets encrypted; if either call throws,
            // the serialized key becomes empty, and if combining failed, combinedKey stays null
            // and the check below clears the token.
            combinedKey = BaseTokenProvider.combineSessionKeys(key, AuthConfig.getPcKey(), this.stLog);
            serializedKey = TokenSerializer.serialize(key);
        } catch (Throwable th) {
            this.stLog.err(String.format("saveStKey failed due broken store-token producing %s", currentKey.getName()), th);
            serializedKey = "";
        }
        CipherResult encrypted = combinedKey != null ? getKeyStoreAccessor().encrypt(combinedKey, tokenType) : null;
        // A failed combine or a null encryption result both end here, wiping any earlier stored
        // token along with the cache.
        if (encrypted == null) {
            clearTokenData();
            this.stLog.err("saveStKey failed to save \"K\"=" + currentKey.getName());
            return;
        }
        TokenByteData tokenByteData = new TokenByteData(encrypted.getBytes(), TokenByteData.ENCRYPTION.STORAGE);
        long expiry = System.currentTimeMillis() + getTimeoutMillis();
        if (resetExpiry) {
            AuthConfig.clearTokenExpiry();
        } else {
            AuthConfig.setTokenExpiry(expiry);
        }
        long rawFlags = currentKey.getFlags();
        if (SessionKeyData.hasExtraFlag(rawFlags)) {
            // drop bit 0x10 before storing
            rawFlags ^= 16;
        }
        long flags = rawFlags;
        AuthTokenData storedToken;
        // Zenith tokens also record the username from the current login request's token, or null
        // when the login context, request or token is missing.
        if (tokenType.isZenith()) {
            LoginContext loginContext = app.getLoginContext();
            LoginRequest loginRequest = loginContext != null ? loginContext.getLoginRequest() : null;
            AuthTokenData loginToken = loginRequest != null ? loginRequest.getLoginData().getToken() : null;
            storedToken = new AuthTokenData(app.getUserId(), tokenByteData, tokenType, expiry, flags, serializedKey, loginToken != null ? loginToken.getUsername() : null);
        } else {
            storedToken = new AuthTokenData(app.getUserId(), tokenByteData, tokenType, expiry, flags, serializedKey);
        }
        try {
            getStorage().storeToken(storedToken);
            if (this.stLog.extLogEnabled()) {
                this.stLog.log(String.format("saveStKey \"%s\" was saved into persistence item \"%s\"", currentKey.getName(), storedToken));
            }
            // The cache gets the unencrypted combined bytes marked PC_READY, keyed to the stored
            // token's hash, so the next UseCacheTokens read skips the key-store decrypt.
            cacheToken(new AuthTokenData(app.getUserId(), new TokenByteData(combinedKey, TokenByteData.ENCRYPTION.PC_READY), tokenType, expiry, flags, serializedKey), storedToken);
        } catch (Throwable th) {
            this.stLog.err("saveStKey failed to save \"K\"=" + currentKey.getName(), th);
        }
    }

    /**
     * The clear bytes encrypted with the device key for the token type, or null when they cannot be.
     */
    public ObfuscatedToken obfuscate(byte[] clear, XYZSessionTokenType type) {
        CipherResult encrypted = getKeyStoreAccessor().encrypt(clear, type);
        return encrypted == null ? null : new ObfuscatedToken(encrypted.getBytes(), type);
    }

    /**
     * The clear bytes of a token made by obfuscate, or null when it cannot be read (other key or
     * type, damaged).
     */
    public ObfuscatedToken deobfuscate(ObfuscatedToken obfuscated) {
        // A null input returns null without touching the key store; the bytes are decrypted as
        // STORAGE-encrypted data under the token's own type.
        if (obfuscated == null) {
            return null;
        }
        CipherResult clear = getKeyStoreAccessor().decrypt(new TokenByteData(obfuscated.getData(), TokenByteData.ENCRYPTION.STORAGE), obfuscated.getType());
        return clear == null ? null : new ObfuscatedToken(clear.getBytes(), obfuscated.getType());
    }

    public final TokenStorage getStorage() {
        TwsPersistentStore persistence = BaseTokenProvider.getPersistence();
        // The ST token store belongs to the shared storage.
        if (persistence instanceof SharedPersistentStorage) {
            return SharedPersistentStorage.getStStorage((SharedPersistentStorage) persistence);
        }
        return null;
    }

    /**
     * The no-argument save clears the AuthConfig expiry instead of setting it.
     */
    public void save() {
        save(true);
    }

    public void save(boolean resetExpiry) {
        // Nothing happens while disconnected, so an existing token is neither rewritten nor
        // cleared.
        if (getControl().isConnected()) {
            if (BaseClient.getInstance().isMobileOnly()) {
                saveStoreKey(resetExpiry);
            } else {
                clearTokenData();
            }
        }
    }

    @Override
    public String getTag() {
        return logPrefix;
    }

    /**
     * No ST-specific login work, so onLogin on a mobile-only client returns without clearing the
     * token.
     */
    @Override
    public void doLogin(MobileAuthParams mobileAuthParams) {
    }

    /**
     * An empty id, which produceToken passes to AuthConfig.produceKey and syncTokenTimestamp puts
     * in its error message.
     */
    @Override
    public String getAccountId() {
        return "";
    }

    @Override
    public void clearTokenData() {
        // The cache is cleared even without storage, so takeCachedToken cannot return a token
        // whose stored copy is gone.
        TokenStorage storage = getStorage();
        if (storage != null) {
            storage.clearToken();
            getLogger().log("StAccessController.clearTokenData", true);
        }
        clearCache();
    }

    @Override
    public AuthTokenData readTokens(LoadedTokenDataList.ReadTokensMode readTokensMode) {
        // Unlike hasStoredToken, this read deletes an expired token from storage.
        AuthTokenData storedToken = readStoredToken(true);
        if (storedToken == null) {
            return null;
        }
        AuthTokenData cached = takeCachedToken(readTokensMode, storedToken);
        if (cached != null) {
            return cached;
        }
        CipherResult decrypted = null;
        try {
            // A decrypt failure is logged and handled like a null result, so the method returns
            // null instead of throwing.
            decrypted = getKeyStoreAccessor().decrypt(storedToken.getData(), storedToken.getType());
        } catch (Throwable th) {
            this.stLog.err("loadInitialTokenData failed to decrypt" + storedToken, th);
        }
        if (decrypted == null) {
            return null;
        }
        // Copies every field of the stored token and swaps only the data for the decrypted bytes
        // marked PC_READY.
        AuthTokenData readyToken = new AuthTokenData(storedToken.getUserId(), new TokenByteData(decrypted.getBytes(), TokenByteData.ENCRYPTION.PC_READY), storedToken.getType(), storedToken.getTimestamp(), storedToken.getFlags(), storedToken.getSerializedKey(), storedToken.getUsername());
        if (this.stLog.extLogEnabled()) {
            this.stLog.log(String.format("loadInitialTokenData \"%s\" was retrieved from persistence ", readyToken));
        }
        // Caching here lets the next UseCacheTokens read of the same stored token skip decryption.
        cacheToken(readyToken, storedToken);
        return readyToken;
    }
}
