package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.base.IAccountChooserProvider;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.shared.app.BaseClient;
import atws.shared.ui.component.AccountChoicerView;
import control.AppController;
import standin.StandInServer;

/**
 * The kept session token: the login's soft session key is kept, encrypted, and the next login presents it;
 * the stand-in logs the key's user in by it, whatever the password typed. The key logs in only that user: another
 * user typed logs in by its own password, as itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionKeyLoginTest {

    @Test
    public void keptSessionKeyLogsInNextLoginOfItsUserOnly() throws Exception {
        StandInServer server = TestSession.server();
        server.addUser("trader2", "secret2", null, "U100002");
        Activity home = TestSession.loginToHome();
        assertTrue(TestSession.await(() -> BaseClient.getInstance().getConnectionDataHandler().hasStoredToken(), 10000));

        // another user typed logs in by its own password, as itself: the home shows its account
        FragmentActivity homeB = (FragmentActivity) logOffAndLogIn(home, "trader2", "secret2");
        StandInServer.Session session = server.sessions().get(server.sessions().size() - 1);
        assertTrue(session.isLoggedIn() && !session.isBySessionKey());
        assertEquals("trader2", session.userName());
        assertTrue(TestSession.await(() -> !homeB.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        AccountChoicerView chooser = null;
        for (Fragment f : homeB.getSupportFragmentManager().getFragments()) {
            if (f instanceof IAccountChooserProvider) {
                chooser = ((IAccountChooserProvider) f).getAccountChoicerView();
            }
        }
        assertNotNull(chooser);
        assertEquals("U100002", chooser.getAdapter().getItem(chooser.getSelectedItemPosition()));

        // that user's own kept key logs it in, whatever the password typed
        assertTrue(TestSession.await(() -> BaseClient.getInstance().getConnectionDataHandler().hasStoredToken(), 10000));
        logOffAndLogIn(homeB, "trader2", "not-the-password");
        StandInServer.Session byKey = server.sessions().get(server.sessions().size() - 1);
        assertTrue(AppController.getInstance().isLoggedIn() && byKey.isLoggedIn() && byKey.isBySessionKey());
        assertEquals("trader2", byKey.userName());
    }

    /** Logs off from the home screen, types the credentials into the login screen that follows and returns the home screen that the login opens. */
    private static Activity logOffAndLogIn(Activity home, String user, String password) {
        home.findViewById(R.id.nav_menu_log_off).performClick();
        assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        TestSession.startNext(app);
        Activity login = TestSession.startNext(app);
        TestSession.submit(login, user, password);
        // the login opens the home screen (other screens that the log-off started are passed over)
        Intent[] opened = new Intent[1];
        assertTrue(TestSession.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] = next;
            return next != null && NavMenuBlankActivity.class.getName().equals(next.getComponent().getClassName());
        }, 20000));
        return Robolectric.buildActivity(NavMenuBlankActivity.class, opened[0]).setup().get();
    }
}
