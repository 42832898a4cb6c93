package atws.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import app.bridge.LoginClient;
import app.bridge.LoginSubscription;
import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * The second-factor (challenge) screen of the login: the user types the code, which goes to the
 * login subscription's sendAuthenticationResponse, or goes on read-only (onB2fRoClick); either
 * answer ends the subscription's two-factor states that launched this screen. The login
 * subscription starts it for an authentication type and closes it through authenticationError.
 */
public class AuthActivity extends BaseActivity<BaseSubscription> {

    private int m_challengeCount;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.auth);
        EditText code = findViewById(R.id.auth_code);
        LoginSubscription host = (LoginSubscription) LoginClient.getInstance2().getAppHost();
        findViewById(R.id.auth_submit).setOnClickListener(v -> {
            endAuthStates(host);
            host.sendAuthenticationResponse(code.getText().toString());
            finish();
        });
        findViewById(R.id.auth_read_only).setOnClickListener(v -> {
            endAuthStates(host);
            host.onB2fRoClick();
            finish();
        });
        initChallenge();
    }

    private static void endAuthStates(LoginSubscription host) {
        host.removeState(host.launchAuthState);
        host.removeState(host.twoFactorState);
    }

    /**
     * Starts the challenge anew (the server asked for the same type again).
     */
    public void initChallenge() {
        m_challengeCount++;
        logger().log(".initChallenge #" + m_challengeCount, true);
    }

    /**
     * The authentication failed: a failure merged into the login error ends the screen, so the
     * user is back on the login screen.
     */
    public void authenticationError(boolean merged) {
        if (merged && !isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }
}
