/*
 * Submits the known user with the password "wrong" and waits for any dialog to appear. It then
 * waits one more second and checks that the latest dialog is showing with StandInServer.BAD_LOGIN
 * in its message view.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.app.TestSession;
import standin.StandInServer;

/** A refused login shows the server's reason on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorTest {

    @Test
    public void wrongPasswordShowsServerReason() throws Exception {
        TestSession.server();
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, "wrong");
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != null, 10000));
        // The extra second means the check reads whichever dialog is latest after that pause, not
        // necessarily the first one seen.
        TestSession.await(() -> false, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(StandInServer.BAD_LOGIN, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
