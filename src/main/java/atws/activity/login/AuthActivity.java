package atws.activity.login;

import android.os.Bundle;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.BaseSubscription;

/**
 * The second-factor (challenge) screen of the login. Shortest form: the login subscription starts
 * it for an authentication type and closes it through authenticationError.
 */
public class AuthActivity extends BaseActivity<BaseSubscription> {

    private int m_challengeCount;

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        initChallenge();
    }

    /**
     * Starts the challenge anew (the server asked for the same type again).
     */
    public void initChallenge() {
        m_challengeCount++;
        logger().log(".initChallenge #" + m_challengeCount, true);
    }

    public int challengeCount() {
        return m_challengeCount;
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
