package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.fyi.NotificationActivity;
import standin.FyiListHandler;
import standin.StandInServer;

/**
 * The welcome notice: the FYI request sent on connect ("u") is answered with the user's
 * unread welcome notification, which FyiSessionTracker hands to the home screen: the notification
 * centre opens over it and shows the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeNoticeTest {

    @Test
    public void welcomeNoticeShowsAfterTheLogin() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "fyi";
        FyiListHandler fyis = new FyiListHandler();
        fyis.add(TestSession.USER, "Welcome", "Welcome to your new account");
        server.register(FyiListHandler.TYPE, fyis);
        server.register(FyiListHandler.WELCOME_TYPE, fyis);

        TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Activity notice = TestSession.startNext(app);
        assertTrue(String.valueOf(notice), notice instanceof NotificationActivity);
        assertTrue(TestSession.await(() -> NotificationCentreTest.list(notice) != null && NotificationCentreTest.list(notice).getCount() == 1, 10000));
        assertEquals("Welcome", NotificationCentreTest.title(notice, 0));
    }
}
