/*
 * Logs in with the good password and follows the result through the app. The started intent must
 * name NavMenuBlankActivity, and both the app and the first server session must show
 * TestSession.USER logged in. The post-login requests and the column list must also have arrived.
 * Starting that intent then has to show a HomepageFragment first.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.homepage.HomepageFragment;
import atws.activity.navmenu.NavMenuBlankActivity;
import control.AppController;
import standin.StandInServer;

/** Logging in from the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodPasswordLogsInToHomePage() throws Exception {
        StandInServer server = TestSession.server();
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity leaves the intent queued, so it can be read again below and is
        // still there for TestSession.startNext.
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(NavMenuBlankActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppController.getInstance().isLoggedIn());
        assertTrue(server.sessions().get(0).isLoggedIn());
        assertEquals(TestSession.USER, server.sessions().get(0).userName());
        // the post-login steps asked for the session's features and links, and took the columns
        assertTrue(server.sessions().get(0).receivedTypes().containsAll(java.util.Arrays.asList("FE", "LK")));
        // The column list the app holds after login must equal TestSession.COLUMNS, element by
        // element and in order.
        assertEquals(java.util.Arrays.asList(TestSession.COLUMNS), melneno.ColumnsDescriptor.columns());

        FragmentActivity home = (FragmentActivity) TestSession.startNext(app);
        // The fragment list may still be empty right after the activity starts, so the test waits
        // up to 5 seconds for one before reading index 0.
        TestSession.await(() -> !home.getSupportFragmentManager().getFragments().isEmpty(), 5000);
        Fragment shown = home.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown.getClass().getName(), shown instanceof HomepageFragment);
    }
}
