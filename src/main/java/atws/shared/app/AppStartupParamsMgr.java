package atws.shared.app;

import control.LogoffType;
import utils.Logger2;

/**
 * Holds the parameters the app was started with from outside (a launch that asks for a particular
 * login mode or a customized login screen). They apply to the first session login only.
 */
public class AppStartupParamsMgr {

    public enum LoginMode { REGULAR, LOGIN_REQUIRED }

    /**
     * One set of startup parameters.
     */
    public static class StartupMode {
        /** A launch that verifies the user's e-mail; a logout from it returns to that start. */
        public static final StartupMode EMAIL_VERIFICATION = new StartupMode(LoginMode.REGULAR, false, false, false, LogoffType.EMAIL_VERIFY_STARTUP_MODE);

        private final LoginMode m_loginMode;
        private final LogoffType m_logoutState;
        private final boolean m_customizeLoginScreen;
        private final boolean m_loginModeChooserEnabled;
        private final boolean m_rwModeRequire;

        public StartupMode(LoginMode loginMode, boolean customizeLoginScreen, boolean loginModeChooserEnabled, boolean rwModeRequire) {
            this(loginMode, customizeLoginScreen, loginModeChooserEnabled, rwModeRequire, LogoffType.REGULAR);
        }

        StartupMode(LoginMode loginMode, boolean customizeLoginScreen, boolean loginModeChooserEnabled, boolean rwModeRequire, LogoffType logoutState) {
            m_logoutState = logoutState;
            m_loginMode = loginMode;
            m_customizeLoginScreen = customizeLoginScreen;
            m_loginModeChooserEnabled = loginModeChooserEnabled;
            m_rwModeRequire = rwModeRequire;
        }

        public LoginMode loginMode() {
            return m_loginMode;
        }

        public boolean customizeLoginScreen() {
            return m_customizeLoginScreen;
        }

        public boolean loginModeChooserEnabled() {
            return m_loginModeChooserEnabled;
        }

        public boolean rwModeRequire() {
            return m_rwModeRequire;
        }

        /** The logout that leaves this start. */
        public LogoffType logoutState() {
            return m_logoutState;
        }

        @Override
        public String toString() {
            return "StartupMode[loginMode=" + m_loginMode + ", customize=" + m_customizeLoginScreen
                    + ", chooser=" + m_loginModeChooserEnabled + ", rwRequired=" + m_rwModeRequire + "]";
        }
    }

    private static volatile StartupMode s_startupMode;

    /**
     * The startup parameters, or null when the app was started normally.
     */
    public static StartupMode startupMode() {
        return s_startupMode;
    }

    public static boolean isStartupMode(StartupMode mode) {
        return s_startupMode == mode;
    }

    public static boolean hasStartupParams() {
        return s_startupMode != null;
    }

    /**
     * A session login consumes the startup parameters: later logins start normally.
     */
    public static void onSessionLogin(LogoffType reason) {
        if (s_startupMode != null) {
            Logger2.log("AppStartupParamsMgr: startup params consumed by session login (" + reason + ")", true);
            s_startupMode = null;
        }
    }
}
