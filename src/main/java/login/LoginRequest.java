package login;

import com.connection.auth2.AuthTokenData;
import com.connection.auth2.LoadedTokenDataList;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

/**
 * What the user asked to log in with: user name, password, auth tokens and the kind of login. A
 * request may also stand for an outcome without credentials (cancelled, failed, invalid).
 */
public class LoginRequest {

    /**
     * Whether the request carries credentials or stands for an outcome.
     */
    public enum State {
        VALID,
        CANCELED,
        FAILED,
        INVALID
    }

    /**
     * Listener told when a login request is produced outside the login screen.
     */
    public interface Callback {
        void onLoginRequest(LoginRequest request);
    }

    /**
     * The demo login: no credentials, demo mode.
     */
    public static final LoginRequest DEMO = new LoginRequest("", "", null, false, true, State.VALID);

    private static volatile Callback s_callback;

    private final String m_userName;
    private final String m_password;
    private final LoadedTokenDataList m_tokens;
    private final boolean m_guestBrokerage;
    private final boolean m_demo;
    private final State m_state;
    private String m_userAlias;
    private boolean m_prod = true;
    private boolean m_permanent;
    private boolean m_inProgress;
    private boolean m_mobile;
    private boolean m_newUser;
    private String m_demoAccount;
    private String m_liveAccount;
    private String m_zenithUser;
    private String m_pairedUserName;

    public LoginRequest(String userName, String password, LoadedTokenDataList tokens, boolean guestBrokerage) {
        this(userName, password, tokens, guestBrokerage, false, State.VALID);
    }

    private LoginRequest(String userName, String password, LoadedTokenDataList tokens, boolean guestBrokerage,
            boolean demo, State state) {
        m_userName = userName;
        m_password = password;
        m_tokens = tokens;
        m_guestBrokerage = guestBrokerage;
        m_demo = demo;
        m_state = state;
    }

    public static LoginRequest canceled() {
        return new LoginRequest(null, null, null, false, false, State.CANCELED);
    }

    public static LoginRequest failed() {
        return new LoginRequest(null, null, null, false, false, State.FAILED);
    }

    public static LoginRequest invalid() {
        return new LoginRequest(null, null, null, false, false, State.INVALID);
    }

    /**
     * A request for the given user name with no password or tokens; null for an empty name.
     */
    public static LoginRequest parse(String userName) {
        return userName == null || userName.trim().isEmpty() ? null : new LoginRequest(userName.trim(), "", null, false);
    }

    public static void setCallback(Callback callback) {
        s_callback = callback;
    }

    public static Callback getCallback() {
        return s_callback;
    }

    public static boolean isCanceled(LoginRequest r) {
        return r != null && r.m_state == State.CANCELED;
    }

    public static boolean isCancelled(LoginRequest r) {
        return isCanceled(r);
    }

    public static boolean isFailed(LoginRequest r) {
        return r != null && r.m_state == State.FAILED;
    }

    /**
     * Null or not carrying credentials.
     */
    public static boolean isInvalid(LoginRequest r) {
        return r == null || r.m_state != State.VALID;
    }

    public static boolean isDemo(LoginRequest r) {
        return r != null && r.m_demo;
    }

    public static boolean isPermanent(LoginRequest r) {
        return r != null && r.m_permanent;
    }

    /**
     * URL-safe Base64 of the UTF-8 text, so user names do not appear as such; null stays null.
     */
    public static String encodeValue(String value) {
        return value == null ? null
                : Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The user value as reported: trimmed and lower case; null stays null.
     */
    public static String prepareUser(String user) {
        return user == null ? null : user.trim().toLowerCase(Locale.US);
    }

    /**
     * Letters, digits, '.', '_', '-' and '@'.
     */
    public static boolean isAllowedUserName(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '.' && c != '_' && c != '-' && c != '@') {
                return false;
            }
        }
        return true;
    }

    /**
     * Characters allowed in an advisor (FA) user name: those of a user name plus '/'.
     */
    public static boolean isAllowedFaChar(char c) {
        return c == '/' || isAllowedUserName(String.valueOf(c));
    }

    public String getUsername() {
        return m_userName;
    }

    public String getUserName() {
        return m_userName;
    }

    public String userName() {
        return m_userName;
    }

    public String getPassword() {
        return m_password;
    }

    public LoadedTokenDataList getTokens() {
        return m_tokens;
    }

    public LoadedTokenDataList tokens() {
        return m_tokens != null ? m_tokens : new LoadedTokenDataList();
    }

    public boolean isGuestBrokerage() {
        return m_guestBrokerage;
    }

    public boolean isDemo() {
        return m_demo;
    }

    public boolean isLiveMode() {
        return !m_demo;
    }

    public String getUserAlias() {
        return m_userAlias;
    }

    public void setUserAlias(String alias) {
        m_userAlias = alias;
    }

    public boolean isProd() {
        return m_prod;
    }

    public void setProd(boolean prod) {
        m_prod = prod;
    }

    /**
     * The user name of the same user in the other mode (the paper user of a production login, the
     * production user of a paper login), when the server told it.
     */
    public void setPairedUserName(String userName) {
        m_pairedUserName = userName;
    }

    public String prodUserName() {
        return m_prod ? m_userName : m_pairedUserName;
    }

    public String paperUserName() {
        return m_prod ? m_pairedUserName : m_userName;
    }

    public boolean hasPaperUserName() {
        String paper = paperUserName();
        return paper != null && !paper.isEmpty();
    }

    public void setPermanent(boolean permanent) {
        m_permanent = permanent;
    }

    public String getPermanentUsername() {
        return m_permanent ? m_userName : null;
    }

    public boolean isInProgress() {
        return m_inProgress;
    }

    public void setInProgress(boolean inProgress) {
        m_inProgress = inProgress;
    }

    public boolean isMobile() {
        return m_mobile;
    }

    public void setMobile(boolean mobile) {
        m_mobile = mobile;
    }

    public boolean isNewUser() {
        return m_newUser;
    }

    public void setNewUser(boolean newUser) {
        m_newUser = newUser;
    }

    public String getDemoAccount() {
        return m_demoAccount;
    }

    public String getLiveAccount() {
        return m_liveAccount;
    }

    public void setAccounts(String demoAccount, String liveAccount) {
        m_demoAccount = demoAccount;
        m_liveAccount = liveAccount;
    }

    /**
     * The user id of a Zenith (OAuth) login, or null.
     */
    public String zenithUser() {
        return m_zenithUser;
    }

    public void setZenithUser(String user) {
        m_zenithUser = user;
    }

    /**
     * What the login presents: its first token.
     */
    public LoginData getLoginData() {
        return new LoginData(m_tokens == null ? null : m_tokens.getFirst());
    }

    /**
     * The token part of a login request.
     */
    public static class LoginData {
        private final AuthTokenData m_token;

        public LoginData(AuthTokenData token) {
            m_token = token;
        }

        public AuthTokenData getToken() {
            return m_token;
        }
    }

    public State state() {
        return m_state;
    }

    @Override
    public String toString() {
        return "LoginRequest[" + m_state + ", user=" + m_userName + (m_demo ? ", demo" : "") + "]";
    }
}
