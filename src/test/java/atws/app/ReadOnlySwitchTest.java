/*
 * Brings the login to the auth screen through SecondFactorTest, picks read-only, and checks that
 * the server's first session and the app's auth state both report read-only. It then starts full
 * auth through LoginClient, waits for AuthActivity to be started again, enters the code and
 * submits. At the end the app and the newest server session must both be read-write.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.LoginClient;
import atws.activity.login.AuthActivity;
import control.AppController;
import standin.StandInServer;

/** Read-only login, then the switch to read-write with the second factor. */
@RunWith(RobolectricTestRunner.class)
public class ReadOnlySwitchTest {

    @Test
    public void readOnlyLoginThenFullAccess() throws Exception {
        StandInServer server = TestSession.server();
        Activity auth = SecondFactorTest.loginUntilAuthScreen(server);
        auth.findViewById(R.id.auth_read_only).performClick();
        TestSession.back();
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn(), 15000));
        StandInServer.Session session = server.sessions().get(0);
        assertTrue(session.isReadOnly());
        assertTrue(AppController.getInstance().getAuthStateInstance().isReadOnly());

        Application app = RuntimeEnvironment.getApplication();
        // Clearing the started-activity queue means the wait below can only see an activity that
        // startFullAuth started.
        shadowOf(app).clearNextStartedActivities();
        LoginClient.getInstance2().startFullAuth();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null
                && AuthActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()), 15000));
        Activity again = TestSession.startNext(app);
        ((EditText) again.findViewById(R.id.auth_code)).setText("123456");
        again.findViewById(R.id.auth_submit).performClick();
        TestSession.back();
        assertTrue(TestSession.await(() -> !AppController.getInstance().getAuthStateInstance().isReadOnly(), 15000));
        // The newest session is checked because the switch may open a new connection; with a
        // single session this reads the first one.
        assertFalse(server.sessions().get(server.sessions().size() - 1).isReadOnly());
    }
}
