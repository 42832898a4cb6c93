package control;

import account.Account;

import cb.ResponseMessage;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.ChallengeProcessor;
import com.connection.auth2.MobileAuthParams;
import com.connection.auth2.SessionKeyData;
import com.connection.auth2.XYZSessionTokenType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import keys.KeyBytes;

import login.LoginHandler;
import login.LoginHost;
import login.LoginInfo;
import login.LoginMessage;
import login.LoginProcessor;
import login.LoginStateListener;

import uportfolio.PortfolioCache;

import utils.Logger;

/**
 * Handles the replies to one login. "ok" makes the controller logged in, with a new portfolio
 * cache, and with the session fields
 * of the reply (login id, server, user, session id, server time, mode and features), starts the
 * heartbeat when the server asks for one, tells the login handler, then the login state listener
 * (portfolio to refresh, its state unknown). "redirect" hands the
 * target to the controller; "auth" asks the login host for the second factor; "competition"
 * (another login of the user took the session) asks the host whether to take it back. A reply's
 * password expiry days go to the host first. An error text fails the login.
 */
public class LoginCommandHandler extends LoginProcessor {
    public static final String CHANGE_DEVICE = "change_device";
    /**
     * The login reply's account-type flags (UserAccountTypes, a decimal bit set).
     */
    public static final int ACCOUNT_TYPES_TAG = 9147;

    private static final Logger LOG = new Logger("LoginCommandHandler");

    private final AppController m_controller;
    private final LoginInfo m_info;

    public LoginCommandHandler(AppController controller, LoginInfo info) {
        m_controller = controller;
        m_info = info;
    }

    public LoginInfo info() {
        return m_info;
    }

    @Override
    public void onLoginMessage(ResponseMessage message) {
        String status = message.getString(LoginMessage.STATUS_TAG);
        String expiry = message.getString(LoginMessage.PASSWORD_EXPIRY_TAG);
        if (expiry != null && m_controller.loginHandler instanceof LoginHost) {
            ((LoginHost) m_controller.loginHandler).passwordExpiry(Long.parseLong(expiry.trim()));
        }
        if (LoginMessage.STATUS_OK.equals(status)) {
            onAccepted(m_info.withReply(message), message);
        } else if (LoginMessage.STATUS_AUTH.equals(status)) {
            onChallenge(message);
        } else if (LoginMessage.STATUS_REDIRECT.equals(status)) {
            m_controller.onRedirect(message.getString(LoginMessage.REDIRECT_TAG));
        } else if (LoginMessage.STATUS_COMPETITION.equals(status) && m_controller.loginHandler instanceof LoginHost) {
            ((LoginHost) m_controller.loginHandler).onCompetition(null);
        } else {
            LOG.log("login reply with status " + status + " ignored: " + message, true);
        }
    }

    /**
     * The server asks for the second factor: the login handler, which is the app's login host,
     * asks the user; the answer goes back through the step's respond.
     */
    private void onChallenge(ResponseMessage message) {
        LoginHandler handler = m_controller.loginHandler;
        if (handler instanceof LoginHost) {
            ((LoginHost) handler).onChallengeAuth(new ChallengeProcessor(
                    message.getString(LoginMessage.AUTH_TYPE_TAG), Collections.singletonList(message.getString(LoginMessage.CHALLENGE_TAG))));
        } else {
            LOG.err("second factor asked for with no login host: " + message);
        }
    }

    private void onAccepted(LoginInfo accepted, ResponseMessage message) {
        m_controller.loggedIn = true;
        m_controller.setPortfolioCache(new PortfolioCache());
        m_controller.setLoginInfo(accepted);
        m_controller.setLoginIdValueIfValid(message.getString(LoginMessage.LOGIN_ID_TAG));
        m_controller.setUserNameIfValid(accepted.userName());
        m_controller.serverName = accepted.serverName();
        String sessionId = message.getString(LoginMessage.SESSION_ID_TAG);
        if (sessionId != null) {
            m_controller.setSession(new SessionInfo(sessionId, System.currentTimeMillis()));
            // The session id is also the key of the session's links and web requests.
            m_controller.linksKey = sessionId;
        }
        String serverTime = message.getString(LoginMessage.SERVER_TIME_TAG);
        if (serverTime != null) {
            try {
                m_controller.updateServerTimeDiff(Long.parseLong(serverTime.trim()));
            } catch (NumberFormatException e) {
                LOG.err("bad server time " + serverTime);
            }
        }
        String keyName = message.getString(LoginMessage.SESSION_KEY_NAME_TAG);
        if (keyName != null) {
            // the login's soft session key (its name the client part); StAccessController keeps it for the next login
            AuthConfig.setPcKey(new KeyBytes(keyName));
            AuthConfig.setCurrentKey(new SessionKeyData(keyName,
                    new KeyBytes(message.getString(LoginMessage.SESSION_KEY_TAG)), XYZSessionTokenType.SOFT_TOKEN, 0L));
        }
        m_controller.getAuthStateInstance().onLogin(accepted.readOnly(), message.getString(LoginMessage.ACCOUNT_TAG),
                message.getString(LoginMessage.ACCOUNT_TYPE_TAG), accepted.features());
        m_controller.getUserAccountTypes().parseAccountTypes(message.getString(ACCOUNT_TYPES_TAG));
        String accountId = message.getString(LoginMessage.ACCOUNT_TAG);
        if (accountId != null && !accountId.isEmpty()) {
            // The session's accounts (the list to choose from; the login's account alone when the
            // reply lists none), and the login's account as the current one.
            String accountType = message.getString(LoginMessage.ACCOUNT_TYPE_TAG);
            String listed = message.getString(LoginMessage.ACCOUNTS_TAG);
            List<Account> accounts = new ArrayList<>();
            Account current = null;
            for (String id : (listed != null && !listed.isEmpty() ? listed : accountId).split(",")) {
                Account a = new Account(id.trim(), id.trim(), accountType, null, true);
                accounts.add(a);
                if (id.trim().equals(accountId)) {
                    current = a;
                }
            }
            m_controller.getAllocationHolder().setAccounts(accounts);
            m_controller.setAccount(current != null ? current : accounts.get(0), false);
        }
        int interval = accepted.heartbeatInterval();
        if (interval > 0) {
            int timeout = accepted.heartbeatTimeout() > 0 ? accepted.heartbeatTimeout() : interval;
            m_controller.startPinging(interval * 1000L, timeout * 1000L, "PingThread", true);
        }
        LoginHandler handler = m_controller.loginHandler;
        if (handler != null) {
            handler.onLogin(accepted, authParams());
        }
        LoginStateListener stateListener = m_controller.loginStateListener;
        if (stateListener != null) {
            stateListener.onStateChanged(true, true);
        }
    }

    @Override
    public void onFail(String reason) {
        LOG.err("login failed: " + reason);
        LoginHandler handler = m_controller.loginHandler;
        if (handler != null) {
            handler.onLoginFailed(reason, authParams());
        }
    }

    /**
     * Asks the server, through the login command, for the second factor on another device.
     */
    @Override
    public void changeDevice() {
        m_controller.sendMobileAuth(new MobileAuthParams().withPayload(MobileAuthParams.XYZAuthMessageType.PLAIN_BYTES,
                CHANGE_DEVICE.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void logout() {
        m_controller.logout(new DisconnectParams());
    }
}
