/*
 * Logs in to the home screen and taps the nav menu's log-off item. It then checks that the server
 * session ends, AppController reports logged out and StartupActivity is started next. Any screen
 * started after that must come from the image or login packages.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.base.BaseActivity;
import atws.activity.image.StartupActivity;
import atws.activity.navmenu.NavMenuBlankActivity;
import control.AppController;
import standin.StandInServer;

/** Logging off from the nav menu: the server hears the logout, the program starts over. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void navMenuLogOffLogsOut() throws Exception {
        StandInServer server = TestSession.server();
        Activity home = TestSession.loginToHome();
        assertTrue(home instanceof NavMenuBlankActivity);
        // The home screen must have its navigation drawer before its log-off item is clicked.
        assertTrue(((BaseActivity) home).navigationDrawer() != null);
        StandInServer.Session session = server.sessions().get(0);
        assertTrue(session.isLoggedIn());

        home.findViewById(R.id.nav_menu_log_off).performClick();
        // Either outcome counts as logged out on the server side: the session reports false, or it
        // has been dropped from the server's list.
        assertTrue(TestSession.await(() -> !session.isLoggedIn() || !server.sessions().contains(session), 10000));
        assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        assertEquals(StartupActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        // the home page stays behind the login screens: no other screen (such as the portfolio) is started
        TestSession.await(() -> false, 2000);
        // Drains the queue with getNextStartedActivity. StartupActivity, only peeked above, is the
        // first one drained, and it passes because it is in atws.activity.image.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().startsWith("atws.activity.image.")
                    || started.getComponent().getClassName().startsWith("atws.activity.login."));
        }
    }
}
