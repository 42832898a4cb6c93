/*
 * Builds the client's outgoing messages of the login type, with one static factory for each
 * action: login, logout, auth, plainAuth and data. The constructor sets the action tag first, then
 * each factory adds its own fields. Booleans go out as "1" or "0", and byte arrays and tokens as
 * standard Base64 text. addAuth writes the MobileAuthParams masks, protocol and tokens that login
 * and auth have in common. needsResponse marks logout and data as expecting no reply and every
 * other action as expecting one.
 */
package login;

import cb.BaseMessage;

import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.TokenEntry;

import com.connection.connect.PreLoginMessage;

import java.util.Base64;
import java.util.List;

/**
 * Login, auth, login data and logout messages (type "L"; the action tag tells them apart). The
 * server answers with messages of the same type carrying the login's request id: a status of
 * "ok" with the session fields, "auth" with a challenge, "redirect" with a target, or an error
 * text (tag 58).
 */
public class LoginMessage extends BaseMessage implements PreLoginMessage {
    public static final String TYPE = "L";

    public static final int ACTION_TAG = 9100;
    public static final int USER_TAG = 553;
    public static final int PASSWORD_TAG = 554;
    public static final int CONNECT_TIME_TAG = 9101;
    public static final int SEC_LOGIN_TAG = 9102;
    public static final int DEVICE_TAG = 9103;
    public static final int NEW_LOGIN_TAG = 9104;
    public static final int LOGIN_ID_TAG = 9105;
    public static final int LOGIN_MASK_TAG = 9106;
    public static final int SESSION_MASK_TAG = 9107;
    public static final int AUTH_MASK_TAG = 9108;
    public static final int PROTOCOL_VERSION_TAG = 9109;
    public static final int CAPABILITIES_TAG = 9110;
    public static final int TOKENS_TAG = 9111;
    public static final int SESSION_RESET_TAG = 9112;
    public static final int REG_QUERY_TAG = 9113;
    public static final int SWITCH_TO_RW_TAG = 9114;
    /** The startLogin's retry value: LoginClient gives the soft session key's lifetime in minutes (StAccessController.timeoutMinutes). */
    public static final int RETRY_TAG = 9115;
    public static final int CONSENT_TAG = 9116;
    public static final int START_CONFIRM_TAG = 9117;
    public static final int PAYLOAD_TAG = 9118;
    public static final int DATA_NAME_TAG = 9119;
    public static final int DATA_TYPE_TAG = 9120;
    public static final int DATA_VERSION_TAG = 9121;
    public static final int STATUS_TAG = 9122;
    public static final int REDIRECT_TAG = 9123;
    public static final int SESSION_ID_TAG = 9124;
    public static final int SERVER_TIME_TAG = 9125;
    public static final int ACCOUNT_TAG = 9126;
    public static final int ACCOUNT_TYPE_TAG = 9127;
    public static final int AUTH_TYPE_TAG = 9128;
    public static final int CHALLENGE_TAG = 9129;
    public static final int ACCOUNTS_TAG = 9151;
    /** Days until the user's password expires (-1: expired), sent with the login's reply. */
    public static final int PASSWORD_EXPIRY_TAG = 9152;
    /** The soft session key the server issued with the login's "ok" (to a client that keeps tokens, CAPABILITIES_TAG): its name and key. */
    public static final int SESSION_KEY_NAME_TAG = 9153;
    public static final int SESSION_KEY_TAG = 9154;

    /**
     * The values of ACTION_TAG. Each factory below passes one of them to the constructor, and
     * action() reads it back.
     */
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String AUTH = "auth";
    public static final String PLAIN_AUTH = "plainAuth";
    public static final String DATA = "data";

    public static final String STATUS_OK = "ok";
    /**
     * STATUS_AUTH has the same text as the AUTH action, so the two differ only in whether they
     * appear as the status of a reply or as the action of a request.
     */
    public static final String STATUS_AUTH = "auth";
    public static final String STATUS_REDIRECT = "redirect";
    /** Another login of the user took the session over. */
    public static final String STATUS_COMPETITION = "competition";

    /**
     * Every message carries its action, even logout, which has no other field.
     */
    public LoginMessage(String action) {
        super(TYPE);
        addField(ACTION_TAG, action);
    }

    public static LoginMessage login(LoginInfo info, long connectTimeMillis, boolean secLogin, String deviceTag,
            boolean newLogin, String loginId, MobileAuthParams authInfo, boolean sessionReset, Object regQuery,
            boolean switchToRw, Integer retry, Object consent, boolean startConfirm) {
        LoginMessage m = new LoginMessage(LOGIN);
        m.addField(USER_TAG, info.user());
        m.addField(PASSWORD_TAG, info.credentials());
        // The connect time goes out as a decimal count of milliseconds.
        m.addField(CONNECT_TIME_TAG, Long.toString(connectTimeMillis));
        // Each boolean passes through flag, so secLogin true is sent as "1".
        m.addField(SEC_LOGIN_TAG, flag(secLogin));
        m.addField(DEVICE_TAG, deviceTag);
        m.addField(NEW_LOGIN_TAG, flag(newLogin));
        m.addField(LOGIN_ID_TAG, loginId);
        // Adds nothing when authInfo is null, so a login without auth params carries no masks,
        // protocol or tokens.
        m.addAuth(authInfo);
        m.addField(SESSION_RESET_TAG, flag(sessionReset));
        // The optional objects are sent as their String.valueOf text, for example retry 30 as
        // "30", and as null when they are absent.
        m.addField(REG_QUERY_TAG, regQuery == null ? null : String.valueOf(regQuery));
        m.addField(SWITCH_TO_RW_TAG, flag(switchToRw));
        m.addField(RETRY_TAG, retry == null ? null : retry.toString());
        m.addField(CONSENT_TAG, consent == null ? null : String.valueOf(consent));
        m.addField(START_CONFIRM_TAG, flag(startConfirm));
        return m;
    }

    public static LoginMessage logout() {
        // Carries only the action, and needsResponse is false for it.
        return new LoginMessage(LOGOUT);
    }

    public static LoginMessage auth(long connectTimeMillis, MobileAuthParams authInfo) {
        LoginMessage m = new LoginMessage(AUTH);
        m.addField(CONNECT_TIME_TAG, Long.toString(connectTimeMillis));
        m.addAuth(authInfo);
        // authInfo must be non-null here: addAuth tolerates null, but payload() dereferences it
        // and throws NullPointerException.
        m.addField(PAYLOAD_TAG, encode(authInfo.payload()));
        return m;
    }

    public static LoginMessage plainAuth(byte[] payload) {
        LoginMessage m = new LoginMessage(PLAIN_AUTH);
        m.addField(PAYLOAD_TAG, encode(payload));
        return m;
    }

    public static LoginMessage loginData(long connectTimeMillis, String name, byte[] data, String type, Integer version) {
        LoginMessage m = new LoginMessage(DATA);
        m.addField(CONNECT_TIME_TAG, Long.toString(connectTimeMillis));
        m.addField(DATA_NAME_TAG, name);
        m.addField(PAYLOAD_TAG, encode(data));
        m.addField(DATA_TYPE_TAG, type);
        // The version is sent as decimal text, or null when absent.
        m.addField(DATA_VERSION_TAG, version == null ? null : version.toString());
        return m;
    }

    private void addAuth(MobileAuthParams authInfo) {
        if (authInfo == null) {
            return;
        }
        // All three masks are sent as decimal long text.
        addField(LOGIN_MASK_TAG, Long.toString(authInfo.loginMask()));
        addField(SESSION_MASK_TAG, Long.toString(authInfo.sessionMask()));
        addField(AUTH_MASK_TAG, Long.toString(authInfo.authMask()));
        // The version and capabilities are sent only when the params include a protocol.
        if (authInfo.protocol() != null) {
            addField(PROTOCOL_VERSION_TAG, Integer.toString(authInfo.protocol().version()));
            addField(CAPABILITIES_TAG, Long.toString(authInfo.protocol().capabilities()));
        }
        addField(TOKENS_TAG, encodeTokens(authInfo.tokens()));
    }

    /**
     * "TYPE:base64" entries joined by ";", or null for none.
     */
    public static String encodeTokens(List<TokenEntry> tokens) {
        // Null or an empty list gives null, not an empty string.
        if (tokens == null || tokens.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Entries are joined in list order. For types named T1 and T2 with bytes {1,2} and {3},
        // the result is "T1:AQI=;T2:Aw==".
        for (TokenEntry t : tokens) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(t.type().name()).append(':').append(encode(t.data()));
        }
        return sb.toString();
    }

    private static String encode(byte[] data) {
        // Uses the standard Base64 alphabet with padding, not the URL-safe encoding of
        // LoginRequest.encodeValue. Null stays null.
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    private static String flag(boolean value) {
        // "1" for true matches what LoginInfo.flag reads as true.
        return value ? "1" : "0";
    }

    public String action() {
        return getText(ACTION_TAG);
    }

    @Override
    public boolean needsResponse() {
        // True for login, auth and plainAuth; false for logout and data.
        return !LOGOUT.equals(action()) && !DATA.equals(action());
    }

    @Override
    public String toString() {
        // Credentials and payloads stay out of logs.
        return "LoginMessage[" + action() + ", user=" + getText(USER_TAG) + ", loginId=" + getText(LOGIN_ID_TAG) + "]";
    }
}
