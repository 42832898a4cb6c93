package altlogin;

import app.bridge.LoginClient;
import app.bridge.LoginSubscription;

/**
 * The login subscription used when the control state asks for the alternate subscription; it
 * runs the same login flow.
 */
public class AlternateLoginSubscription extends LoginSubscription {

    public AlternateLoginSubscription(LoginClient client) {
        super(client);
    }
}
