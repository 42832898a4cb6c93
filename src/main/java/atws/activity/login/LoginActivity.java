package atws.activity.login;

/**
 * The login screen: user name and password (see BaseMainLoginActivity).
 */
public class LoginActivity extends BaseMainLoginActivity {

    /**
     * The confirmation state of the demo e-mail changed; the login buttons show it.
     */
    public void onDemoEmailStateUpdated() {
        if (loginLogic() != null) {
            loginLogic().refreshLoginButton();
        }
    }
}
