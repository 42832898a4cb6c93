/*
 * Submits the known user with a password made only of spaces and waits half a second. It then
 * checks the latest toast text and that no session received a message of type L.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import atws.app.R;
import atws.app.TestSession;
import standin.StandInServer;

/** The login screen's logic checks the fields before any login goes out. */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginLogicTest {

    @Test
    public void emptyPasswordAsksForItAndSendsNoLogin() throws Exception {
        StandInServer server = TestSession.server();
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, "  ");
        // The condition never holds, so await acts as a plain 500 ms pause that lets the toast
        // appear.
        TestSession.await(() -> false, 500);
        assertEquals(login.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        for (StandInServer.Session s : server.sessions()) {
            // A password of only spaces must stop the form before any session receives an L
            // message.
            assertFalse(s.receivedTypes().contains("L"));
        }
    }
}
