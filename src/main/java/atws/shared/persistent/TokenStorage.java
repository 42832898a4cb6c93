/*
 * Stores one session token as an encrypted list of strings in the first slot of the inherited
 * storage. encodeRecord writes seven strings: user, type id, Base64 token bytes, timestamp,
 * access-token TTL, encrypted secret and extra data. decode reverses this, falling back to a dummy
 * token when the list is empty or the user is blank. storeToken replaces the item and runs the
 * save callback. clearTokenData and setTimestamp each build a modified copy and store it through
 * storeTokenSafely, which logs any failure.
 */
package atws.shared.persistent;

import android.util.Base64;

import atws.shared.app.AppConfig;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthTokenData;
import com.connection.auth2.TokenByteData;
import com.connection.auth2.XYZSessionTokenType;

import java.util.ArrayList;
import java.util.List;

import l8.StringUtils;

import utils.Logger2;

/**
 * Token storage. Stores session token data (encrypted).
 */
public class TokenStorage extends EncryptedRecordStorage {

    public final Runnable saveCallback;

    public TokenStorage(String name, Runnable saveCallback) {
        super(name);
        this.saveCallback = saveCallback;
    }

    @Override
    public List encode(Object item) {
        return encodeRecord((AuthTokenData) item);
    }

    @Override
    public String getStorageKey(String storageKeyParam) {
        // Combines a fixed prefix with the name, so the name main gives TokenStorage:main and
        // instances with different names keep separate data.
        return "TokenStorage" + ':' + storageKeyParam;
    }

    public void clearToken() {
        clearTokenData(getToken());
    }

    public void clearTokenData(AuthTokenData tokenData) {
        if (tokenData == null) {
            return;
        }
        // Uses the four-argument constructor with the same user and type, empty bytes and
        // timestamp 0.
        AuthTokenData newTokenData = new AuthTokenData(
                tokenData.user(),
                TokenByteData.EMPTY,
                tokenData.type(),
                0L
        );
        storeTokenSafely(newTokenData, "Failed to clear token data!");
    }

    @Override
    public AuthTokenData decode(List lst) {
        // An empty list gives a dummy token with no type instead of failing.
        if (lst.size() == 0) {
            logger().warning(".decodeRecord no items to decode. Using dummy token");
            return AuthTokenData.dummy(null);
        }

        int index = 0;
        String user = (String) lst.get(index++);
        String forwardTokenType = (String) lst.get(index++);
        String tokenDataStr = (String) lst.get(index++);
        String timestampStr = (String) lst.get(index++);
        // The last three fields are optional: a missing TTL ends up as 0 below, and a missing
        // secret or missing extra data becomes an empty string.
        String accessTokenTtlStr = lst.size() > index ? (String) lst.get(index++) : null;
        String encryptedSecret = lst.size() > index ? (String) lst.get(index++) : "";
        String extraData = lst.size() > index ? (String) lst.get(index++) : "";

        XYZSessionTokenType fwdTokenType = null;
        // A non-numeric type id is logged and leaves the type null, and decoding continues.
        try {
            fwdTokenType = XYZSessionTokenType.byId(Integer.parseInt(forwardTokenType));
        } catch (NumberFormatException e) {
            logger().err("decodeRecord. Failed to decode token type:" + forwardTokenType);
        }

        // A blank user gives a dummy token that keeps the decoded type.
        if (StringUtils.isEmpty(user)) {
            logger().warning(".decodeRecord user is empty. Using dummy token");
            return AuthTokenData.dummy(fwdTokenType);
        }

        long fwdTokenCreated = 0;
        // An empty timestamp, empty bytes or an empty TTL fall back to 0, an empty array and 0.
        boolean noTimestamp = StringUtils.isEmpty(timestampStr);
        if (!noTimestamp) {
            fwdTokenCreated = Long.parseLong(timestampStr);
        }

        byte[] token = new byte[0];
        boolean noTokenData = StringUtils.isEmpty(tokenDataStr);
        if (!noTokenData) {
            token = Base64.decode(tokenDataStr, Base64.NO_WRAP);
        }

        long accessTokenTtl = 0;
        boolean noAccessTokenTtl = StringUtils.isEmpty(accessTokenTtlStr);
        if (!noAccessTokenTtl) {
            accessTokenTtl = Long.parseLong(accessTokenTtlStr);
        }

        // Marks decoded bytes with STORAGE encryption, which storeToken requires before it accepts
        // a token.
        return new AuthTokenData(
                user,
                new TokenByteData(token, TokenByteData.ENCRYPTION.STORAGE),
                fwdTokenType,
                fwdTokenCreated,
                accessTokenTtl,
                encryptedSecret,
                extraData
        );
    }

    public List encodeRecord(AuthTokenData tokenData) {
        List result = new ArrayList();
        result.add(tokenData.user());
        result.add(String.valueOf(tokenData.type().id()));
        // Empty token bytes are written as an empty string, which decode reads back as an empty
        // array.
        result.add(tokenData.data().isEmpty() ? "" : Base64.encodeToString(tokenData.data().bytes(), Base64.NO_WRAP));
        long fwdTokenCreated = tokenData.timestamp();
        // An unset timestamp or TTL is written as 0, which matches the default decode uses.
        result.add(Logger2.isUnset(fwdTokenCreated) ? "0" : String.valueOf(fwdTokenCreated));
        long accessTokenTtl = tokenData.accessTokenTtl();
        result.add(Logger2.isUnset(accessTokenTtl) ? "0" : String.valueOf(accessTokenTtl));
        result.add(tokenData.encryptedSecret());
        // Null extra data becomes an empty string; the secret is added as it is.
        result.add(StringUtils.nullToEmpty(tokenData.extraData()));
        return result;
    }

    public boolean hasValidToken() {
        AuthTokenData tokenData = getToken();
        // A token counts as valid when it is present, not a dummy and has non-empty bytes; a
        // cleared token fails the last check.
        return tokenData != null && !tokenData.isDummy() && !tokenData.data().isEmpty();
    }

    public final void notifySaved() {
        // Runs the callback given at construction, then logs the token only when either debug flag
        // is set.
        saveCallback.run();

        if (AppConfig.isDebug() || AuthConfig.isDebug()) {
            logger().log(".saveMe Saved: " + getToken(), true);
        }
    }

    /**
     * The record is rebuilt from user, bytes, type, TTL, secret and extra data plus the new timestamp, then stored
     * and the callback runs.
     */
    public void setTimestamp(long fwdTokenCreated) {
        AuthTokenData tokenData = getToken();
        // With no stored token, nothing is written and an error is logged.
        if (tokenData == null) {
            logger().err(".timestamp Attempt to set timestamp while data is null!");
            return;
        }
        AuthTokenData newTokenData = new AuthTokenData(
                tokenData.user(),
                tokenData.data(),
                tokenData.type(),
                fwdTokenCreated,
                tokenData.accessTokenTtl(),
                tokenData.encryptedSecret(),
                tokenData.extraData()
        );
        storeTokenSafely(newTokenData, "Failed to update timestamp!");
    }

    public AuthTokenData getToken() {
        // Only the first item counts; returns null when storage is empty.
        return items().size() > 0 ? (AuthTokenData) items().get(0) : null;
    }

    public void storeToken(AuthTokenData tokenData) {
        if (tokenData.data().encryption() != TokenByteData.ENCRYPTION.STORAGE) {
            // IllegalAccessError is an Error, not an Exception, so it passes through the catch in
            // storeTokenSafely.
            throw new IllegalAccessError("Attempt to store non encrypted data!");
        }
        // Clearing before the add keeps a single token.
        items().clear();
        items().add(tokenData);
        notifySaved();
    }

    public final void storeTokenSafely(AuthTokenData tokenData, String message) {
        try {
            storeToken(tokenData);
        } catch (Exception e) {
            logger().err(".tokenDataInt " + message, e);
        }
    }

    public String getUserName() {
        AuthTokenData token = getToken();
        // Null when no token is stored.
        return token == null ? null : token.user();
    }

}
