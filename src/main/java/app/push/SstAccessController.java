/*
 * Token provider for the SST, backed by the shared SST token storage. saveSstKey decodes the key,
 * encrypts it with the app's KeyStoreAccessor and stores it. readTokens loads the stored token and
 * returns a decrypted copy. clearTokenData erases it. doLogin does nothing, and the account ID
 * comes from TokenSerializer.
 */
package app.push;

import atws.shared.auth.token.KeyStoreAccessor;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.TokenStorage;

import auth.session.BaseTokenProvider;

import com.connection.auth2.AuthTokenData;
import com.connection.auth2.KeyCodec;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.CipherResult;
import com.connection.auth2.TokenByteData;
import com.connection.auth2.TokenSerializer;
import com.connection.auth2.XYZSessionTokenType;

import keys.KeyBytes;

public class SstAccessController extends BaseTokenProvider {

    @Override
    public String getAccountId() {
        return TokenSerializer.getAccountId();
    }

    @Override
    public void doLogin(MobileAuthParams mobileAuthParams) {
    }

    /**
     * Returns null unless storage reports a valid token, so callers must handle null.
     */
    public final AuthTokenData getStoredToken() {
        AuthTokenData token = null;
        TokenStorage storage = getStorage();
        final boolean hadToken = storage.hasValidToken();
        
        if (hadToken) {
            token = storage.getToken();
        }
        
        return token;
    }
    
    public void saveSstKey(KeyBytes sstKeyBytes, String userName, long expires) {
        // The key bytes go through KeyCodec.decode before encryption, and only the encrypted bytes
        // are stored, marked with STORAGE encryption. The expiry is passed as the fourth
        // constructor argument, which readTokens reads back through getTimestamp. Flags are 0.
        byte[] plainSstKey = KeyCodec.decode(sstKeyBytes.toBytes() );
        KeyStoreAccessor accessor = getApp().getKeyStoreAccessor();
        final CipherResult sstKey = accessor.encrypt( plainSstKey, XYZSessionTokenType.SST_TOKEN);
        final TokenByteData tokenByteData = new TokenByteData(sstKey.getBytes(), TokenByteData.ENCRYPTION.STORAGE);
        final AuthTokenData tokenData = new AuthTokenData(userName, tokenByteData, XYZSessionTokenType.SST_TOKEN, expires, 0L, "");
        // A storage failure is logged and not rethrown, so the caller is not told that the key was
        // not saved.
        try {
            getStorage().storeToken(tokenData);
        } catch (Throwable e) {
            getLogger().err("saveSstKey failed to save: " + e, e);
        }
    }
    
    /**
     * Each call looks up the storage again from the current SharedPersistentStorage instance.
     */
    public final TokenStorage getStorage() {
       return SharedPersistentStorage.getSstStorage(SharedPersistentStorage.getInstance());
    }

    @Override
    public void clearTokenData() {
        final TokenStorage storage = getStorage();
        storage.clearToken();
        getLogger().log("SstAccessController.clearTokenData", true);
    }

    
    @Override
    public String getTag() {
        return "SST: ";
    }

    /**
     * readTokensMode is not used. The result is null when nothing valid is stored or when
     * decryption fails; a decryption failure is logged. On success, the user name, type, timestamp
     * and flags are copied into a new token whose bytes are marked PC_READY.
     */
    @Override
    public AuthTokenData readTokens(LoadedTokenDataList.ReadTokensMode readTokensMode) {
        AuthTokenData refreshed = null;
        AuthTokenData sstAuthTokens = getStoredToken();
        if (sstAuthTokens == null) {
            return refreshed;
        }
        
        CipherResult decryptedSST = null;
        try {
            decryptedSST = getKeyStoreAccessor().decrypt(sstAuthTokens.getData(), sstAuthTokens.getType());
        } catch (Throwable t) {
            getLogger().err("loadInitialTokenData failed to decrypt " + sstAuthTokens, t);
        }
        if (decryptedSST != null) {
            final TokenByteData tokenByteData = new TokenByteData(decryptedSST.getBytes(), TokenByteData.ENCRYPTION.PC_READY);
            refreshed = new AuthTokenData(
                    sstAuthTokens.getUserName(),
                    tokenByteData, sstAuthTokens.getType(),
                    sstAuthTokens.getTimestamp(),
                    sstAuthTokens.getFlags(), "");
            if (getLogger().extLogEnabled()) {
                getLogger().log(String.format("loadInitialTokenData \"%s\" was retrieved from persistence ", refreshed));
            }
        } else {
            refreshed = null;
        }
        return refreshed;
    }
}
