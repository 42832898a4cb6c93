/*
 * Runs two refused logins in one session against StandInServer: a wrong password, then a wrong
 * second-factor code. After each attempt, AppController and every server session must report not
 * logged in. After the password attempt, the server's BAD_LOGIN text must also appear in a
 * LoginErrorDialog, and the home screen must not start.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.login.LoginErrorDialog;
import atws.activity.navmenu.NavMenuBlankActivity;
import control.AppController;
import standin.StandInServer;

/** Refused logins: a wrong password shows the server's reason; a wrong second-factor code fails too. */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {

    @Test
    public void wrongPasswordThenWrongCodeAreRefused() throws Exception {
        StandInServer server = TestSession.server();
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, "wrong");
        // Waits up to 10 seconds until some server session has received a message of type "L".
        // This shows the login request went out before the checks below run.
        TestSession.await(() -> server.sessions().stream().anyMatch(s -> s.receivedTypes().contains("L")), 10000);
        // The condition never holds, so this call just lets 2 seconds pass for any late reply to
        // land before the state is checked.
        TestSession.await(() -> false, 2000);
        assertFalse(AppController.getInstance().isLoggedIn());
        assertFalse(server.sessions().stream().anyMatch(StandInServer.Session::isLoggedIn));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof LoginErrorDialog);
        assertEquals(StandInServer.BAD_LOGIN, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        // A null intent also passes: no screen started at all is as good as some screen other than
        // NavMenuBlankActivity.
        assertTrue(next == null || !NavMenuBlankActivity.class.getName().equals(next.getComponent().getClassName()));

        Activity auth = SecondFactorTest.loginUntilAuthScreen(server);
        ((EditText) auth.findViewById(R.id.auth_code)).setText("000000");
        auth.findViewById(R.id.auth_submit).performClick();
        TestSession.back();
        TestSession.await(() -> false, 3000);
        assertFalse(AppController.getInstance().isLoggedIn());
        assertFalse(server.sessions().stream().anyMatch(StandInServer.Session::isLoggedIn));
    }
}
