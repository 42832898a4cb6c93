package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.login.AuthActivity;
import atws.activity.navmenu.NavMenuBlankActivity;
import control.AppController;
import standin.StandInServer;

/** The second factor at login: the server asks, the user answers on the auth screen. */
@RunWith(RobolectricTestRunner.class)
public class SecondFactorTest {

    /** Logs in as a user with a second factor and returns the auth screen that opens. */
    static Activity loginUntilAuthScreen(StandInServer server) {
        server.addUser("trader2", "secret2", "123456", "U100002");
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, "trader2", "secret2");
        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity leaves the intent queued, so startNext below can still take and
        // build it after the class check.
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        assertEquals(AuthActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        return TestSession.startNext(app);
    }

    @Test
    public void rightCodeLogsInReadWriteToHomePage() throws Exception {
        StandInServer server = TestSession.server();
        Activity auth = loginUntilAuthScreen(server);
        ((EditText) auth.findViewById(R.id.auth_code)).setText("123456");
        auth.findViewById(R.id.auth_submit).performClick();
        // A right code finishes the auth screen at once, and the login goes on without it.
        assertTrue(auth.isFinishing());
        TestSession.back();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            // Polls up to 15 seconds until the next queued start names the home screen; peeking
            // leaves the intent unconsumed.
            return next != null && NavMenuBlankActivity.class.getName().equals(next.getComponent().getClassName());
        }, 15000));
        assertTrue(AppController.getInstance().isLoggedIn());
        // Answering the second factor must give full rights on the server session and on the
        // client's auth state alike.
        assertFalse(server.sessions().get(0).isReadOnly());
        assertFalse(AppController.getInstance().getAuthStateInstance().isReadOnly());
    }
}
