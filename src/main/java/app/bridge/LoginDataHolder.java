package app.bridge;

import login.LoginInfo;

/**
 * Keeps what the server sent in the last login reply, for the session's lifetime.
 */
public final class LoginDataHolder {
    private static final LoginDataHolder INSTANCE = new LoginDataHolder();

    private final Data m_data = new Data();

    private LoginDataHolder() {
    }

    public static LoginDataHolder instance() {
        return INSTANCE;
    }

    public Data data() {
        return m_data;
    }

    /**
     * The last login reply and when it arrived.
     */
    public static final class Data {
        private volatile LoginInfo m_loginInfo;
        private volatile long m_updateTime;

        public void update(LoginInfo info) {
            m_loginInfo = info;
            m_updateTime = System.currentTimeMillis();
        }

        public LoginInfo loginInfo() {
            return m_loginInfo;
        }
    }
}
