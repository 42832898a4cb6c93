package atws.activity.login;

import atws.shared.activity.base.FeedbackAwareFragment;

/**
 * A login for full (trading) access on top of a read-only session.
 */
public abstract class BaseFullAccessLoginActivity extends BaseMainLoginActivity {

    @Override
    public boolean isFullAccessLogin() {
        return true;
    }

    @Override
    public boolean fromLoginActivity() {
        return false;
    }

    /**
     * Full access was granted: the actions that waited for it run, and the screen closes.
     */
    @Override
    public void onAuthenticationOk() {
        super.onAuthenticationOk();
        FeedbackAwareFragment.onFullAccessGranted(this);
        finish();
    }
}
