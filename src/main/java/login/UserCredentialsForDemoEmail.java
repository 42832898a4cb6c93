package login;

/**
 * A demo user registered by e-mail: login, password, e-mail, whether the password is to be
 * confirmed later, and how the user logs in.
 */
public class UserCredentialsForDemoEmail {

    /**
     * How a demo user logs in, by stored code.
     */
    public enum UserEmailLoginType {
        EMAIL("email"),
        USERNAME("username");

        private final String m_code;

        UserEmailLoginType(String code) {
            m_code = code;
        }

        public String code() {
            return m_code;
        }

        /**
         * The type with the code, or null.
         */
        public static UserEmailLoginType findByCode(String code) {
            for (UserEmailLoginType t : values()) {
                if (t.m_code.equals(code)) {
                    return t;
                }
            }
            return null;
        }
    }

    private final String m_login;
    private final String m_password;
    private final String m_email;
    private final boolean m_confirmPasswordLater;
    private final UserEmailLoginType m_loginType;

    public UserCredentialsForDemoEmail(String login, String password, String email, boolean confirmPasswordLater,
            UserEmailLoginType loginType) {
        m_login = login;
        m_password = password;
        m_email = email;
        m_confirmPasswordLater = confirmPasswordLater;
        m_loginType = loginType;
    }

    public UserCredentialsForDemoEmail(String login, String password, String email, boolean confirmPasswordLater) {
        this(login, password, email, confirmPasswordLater, null);
    }

    public String getLogin() {
        return m_login;
    }

    public String getPassword() {
        return m_password;
    }

    public String getEmail() {
        return m_email;
    }

    public boolean getConfirmPasswordLater() {
        return m_confirmPasswordLater;
    }

    public UserEmailLoginType getLoginType() {
        return m_loginType;
    }
}
