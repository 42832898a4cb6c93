package atws.impact.userapplstatus;

import android.app.Activity;

/**
 * Tracks the state of the user's account application (opened, pending, approved) that the Impact
 * app shows after login.
 */
public final class UserApplicationStateManager {
    public static final Companion Companion = new Companion();
    private static final UserApplicationStateManager INSTANCE = new UserApplicationStateManager();

    private volatile String m_state;
    private volatile long m_lastLogin;

    private UserApplicationStateManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        public UserApplicationStateManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The user logged in: the state is to be shown again for this session.
     */
    public void onLogin(Activity activity) {
        m_lastLogin = System.currentTimeMillis();
        m_state = null;
    }

    /**
     * The login is complete: the state shown so far is dropped, to be set anew for this session.
     */
    public void refresh() {
        m_state = null;
    }

    public void setState(String state) {
        m_state = state;
    }

    public String state() {
        return m_state;
    }
}
