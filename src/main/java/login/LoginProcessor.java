package login;

import cb.ResponseMessage;

import com.connection.auth2.MobileAuthParams;

/**
 * Handles the server's side of one login: its replies and the follow-up steps.
 */
public abstract class LoginProcessor {

    /**
     * Ignores every reply; used where a login command is needed but its answer is not (logout).
     */
    public static final LoginProcessor NONE = new LoginProcessor() {
        @Override
        public void onLoginMessage(ResponseMessage message) {
        }

        @Override
        public void onFail(String reason) {
        }

        @Override
        public void changeDevice() {
        }

        @Override
        public void logout() {
        }
    };

    private volatile MobileAuthParams m_authParams;

    public abstract void onLoginMessage(ResponseMessage message);

    public abstract void onFail(String reason);

    /**
     * Asks for the second factor again on another device.
     */
    public abstract void changeDevice();

    public abstract void logout();

    public void setAuthParams(MobileAuthParams params) {
        m_authParams = params;
    }

    public MobileAuthParams authParams() {
        return m_authParams;
    }
}
