package atws.impact.login;

import android.widget.Toast;

import atws.activity.login.BaseMainLoginActivity;
import atws.shared.app.AppStartupParamsMgr;

import common.ErrorReason;

/**
 * The login screen of the Impact app (see BaseMainLoginActivity).
 */
public class ImpactLoginActivity extends BaseMainLoginActivity {

    /**
     * Shows a login error while the app runs in a startup mode with its own login flow.
     */
    public void showLoginErrorInAppStartupMode(String errorMessage, ErrorReason reason, AppStartupParamsMgr.StartupMode startupMode) {
        onLoginError(reason);
        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
