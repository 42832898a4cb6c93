package atws.shared.app;

import android.app.Activity;
import android.content.Intent;
import atws.activity.base.BaseActivity;
import utils.Logger2;

/**
 * Tracks where the application is in its life: whether a user session is logged in and whether the
 * UI is resumed, paused or stopped. The platform drives the UI side (getLifecycle()), the login
 * client the session side.
 */
public class AppLifecycle {

    public enum UiState { STOPPED, PAUSED, RESUMED }

    public static final AppLifecycle INSTANCE = new AppLifecycle();

    private volatile boolean m_loggedIn;
    private volatile UiState m_uiState = UiState.STOPPED;

    /**
     * Starts a fresh life cycle: no session, UI stopped.
     */
    public static void init() {
        INSTANCE.m_loggedIn = false;
        INSTANCE.setUiState(UiState.STOPPED);
    }

    public void onLogin() {
        m_loggedIn = true;
        touch("login");
    }

    public void onLogout() {
        m_loggedIn = false;
        touch("logout");
    }

    /**
     * Marks the current state as fresh again (e.g. after the session was re-established).
     */
    public void refresh() {
        touch("refresh");
    }

    public void onResume() {
        setUiState(UiState.RESUMED);
    }

    public void onPause() {
        setUiState(UiState.PAUSED);
    }

    public void onStop() {
        setUiState(UiState.STOPPED);
    }

    /**
     * Handles the activity's intent again, as if it had just arrived (e.g. a deep link a dialog held
     * back).
     */
    public void processIntent(Activity activity, Intent intent) {
        if (activity instanceof BaseActivity && intent != null) {
            ((BaseActivity) activity).onNewIntentGuarded(intent);
        }
    }

    private void setUiState(UiState state) {
        if (m_uiState != state) {
            m_uiState = state;
            touch("ui " + state);
        }
    }

    private void touch(String what) {
        Logger2.logDebug("AppLifecycle: " + what + " (loggedIn=" + m_loggedIn + ", ui=" + m_uiState + ")");
    }
}
