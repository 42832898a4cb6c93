package atws.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.navmenu.NavMenuBlankActivity;
import atws.shared.app.BaseClient;
import control.AppController;
import standin.StandInServer;

/**
 * The kept session token (04.10): the login's soft session key is kept, encrypted, and the next login presents it;
 * the stand-in logs the key's user in by it, whatever the password typed.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionKeyLoginTest {

    @Test
    public void keptSessionKeyLogsInNextLogin() throws Exception {
        StandInServer server = TestSession.server();
        Activity home = TestSession.loginToHome();
        assertTrue(TestSession.await(() -> BaseClient.getInstance().getConnectionDataHandler().hasStoredToken(), 10000));

        home.findViewById(R.id.nav_menu_log_off).performClick();
        assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        TestSession.startNext(app);
        Activity login = TestSession.startNext(app);
        TestSession.submit(login, TestSession.USER, "not-the-password");
        // the login opens the home screen (other screens that the log-off started are passed over)
        assertTrue(TestSession.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && NavMenuBlankActivity.class.getName().equals(next.getComponent().getClassName());
        }, 20000));
        StandInServer.Session session = server.sessions().get(server.sessions().size() - 1);
        assertTrue(AppController.getInstance().isLoggedIn() && session.isLoggedIn() && session.isBySessionKey());
    }
}
