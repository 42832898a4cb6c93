package atws.shared.ui;

/**
 * The choice of the kind of login on the login screen.
 */
public final class LoginTypeSelector {

    private LoginTypeSelector() {
    }

    /** The kinds of login, stored by code. */
    public enum LoginType {
        LIVE("live"), PAPER("paper"), DEMO("demo");

        private final String m_code;

        LoginType(String code) {
            m_code = code;
        }

        public String code() {
            return m_code;
        }

        /** The type with the code; LIVE for null or an unknown code. */
        public static LoginType fromCode(String code) {
            for (LoginType t : values()) {
                if (t.m_code.equals(code)) {
                    return t;
                }
            }
            return LIVE;
        }
    }
}
