/*
 * Logs in, takes the Services object from the current subscription's session handler, and sends
 * the system screen-off and screen-on broadcasts through the application. After each broadcast it
 * polls isPaused until it flips, because the change is not checked as immediate.
 */
package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.LoginClient;
import session.SessionHandler;

/** Screen off pauses the session's services, screen on resumes them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLifecycleTest {

    @Test
    public void screenOffPausesAndScreenOnResumesServices() throws Exception {
        TestSession.server();
        TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        // The same Services instance is read across both broadcasts, so all three checks see one
        // object's state.
        SessionHandler.Services services = LoginClient.getInstance2().getSubscription().sessionHandler().getServices();
        assertFalse(services.isPaused());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(TestSession.await(services::isPaused, 5000));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestSession.await(() -> !services.isPaused(), 5000));
    }
}
