package atws.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.login.BaseLoginLogic;
import atws.shared.activity.login.LoginScreen;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.ui.tooltip.Tooltip;

import auth.session.LoginCallback;

import common.ErrorReason;

import control.LoginTelemetryManager;

import login.LoginRequest;

/**
 * A screen where the user logs in with user name and password: it shows the login layout and
 * hosts the login logic (BaseLoginLogic), whose request goes to the login subscription
 * (NavigationHolder.handleLogin).
 */
public abstract class BaseMainLoginActivity extends BaseActivity<BaseSubscription> implements LoginScreen {

    private LoginLogic m_logic;
    private boolean m_liveMode = true;

    public BaseLoginLogic loginLogic() {
        return m_logic;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.login);
        m_logic = new LoginLogic(this);
        if (savedInstanceState != null) {
            m_logic.setSavedState(savedInstanceState);
        }
        m_logic.refreshLoginButton();
        // A free-trial hand-off, a stored token, a Zenith code or demo mode logs in by itself.
        BaseLoginLogic.autoLoginAsync(savedInstanceState, true, getIntent(), started -> { });
    }

    @Override
    public void onResumeGuarded() {
        if (m_logic != null) {
            m_logic.refreshLoginButton();
            m_logic.checkDefaultInputMethod();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = m_logic != null ? m_logic.createDialog(id, args) : null;
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    // ---------------------------------------------------------------- LoginScreen

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    public boolean isFullAccessLogin() {
        return false;
    }

    @Override
    public boolean fromLoginActivity() {
        return true;
    }

    /**
     * The credentials were accepted; the login subscription goes on to the next screen.
     */
    @Override
    public void onAuthenticationOk() {
        if (m_logic != null) {
            m_logic.onSessionReady();
        }
    }

    @Override
    public void showTooltip(Tooltip tooltip, View anchor) {
        if (tooltip != null) {
            tooltip.show(anchor);
        }
    }

    @Override
    public void setLiveMode(boolean liveMode) {
        m_liveMode = liveMode;
        if (m_logic != null) {
            m_logic.setLoginModeChooser(!liveMode);
            m_logic.refreshLoginButton();
        }
    }

    public boolean isLiveMode() {
        return m_liveMode;
    }

    // ---------------------------------------------------------------- login errors

    /**
     * The login failed: the logic stops waiting and the user can try again.
     */
    public void onLoginError(ErrorReason reason) {
        if (m_logic != null) {
            m_logic.onLoginStopped();
        }
    }

    /**
     * A tooltip for a paper/live mismatch of the credentials, or null when the screen shows the
     * error as a dialog.
     */
    public Tooltip createProdPaperInvalidLoginTooltip(String errorMessage) {
        return null;
    }

    public void showProdPaperInvalidLoginTooltip(Tooltip tooltip) {
        if (m_logic != null) {
            m_logic.showLoginTooltip(tooltip);
        }
    }

    /**
     * The logic of the login layout: the login button checks the fields and hands the request on.
     */
    public static class LoginLogic extends BaseLoginLogic {
        public LoginLogic(LoginScreen screen) {
            super(screen, R.string.log_in, 0);
        }

        @Override
        public void onLoginClick(View v) {
            // the login's telemetry reports this tap's time
            LoginTelemetryManager.instance().setLoginStartTime();
            FragmentActivity activity = loginScreen.getFragmentActivity();
            validateUserCredentials(new LoginCallback(null, activity) {
                @Override
                public void onLoginRequest(LoginRequest request) {
                    if (request != null) {
                        NavigationHolder.handleLogin(request);
                    }
                }

                @Override
                public void onCancelled() {
                    onLoginStopped();
                }
            });
        }
    }
}
