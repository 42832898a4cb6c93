package atws.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.navmenu.NavMenuBlankActivity;
import atws.shared.persistent.PersistentSettings2;
import control.AppController;
import standin.StandInServer;
import standin.TlsFront;

/**
 * A user who connects over SSL meets a server certificate that nothing trusts; the
 * certificate dialog asks, and once the user trusts it the login goes on over TLS to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UntrustedCertificateTest {

    @Test
    public void trustingTheCertificateLogsIn() throws Exception {
        StandInServer server = TestSession.server();
        TlsFront tls = new TlsFront(server);
        PersistentSettings2.registry.setUseSsl(true);
        AppController.getInstance().setServerAddress("127.0.0.1:" + tls.port());

        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        assertTrue(TestSession.await(() -> problemDialog() != null, 20000));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);

        // the user reads the dialog (logins less than a second apart are dropped), then trusts the certificate
        TestSession.await(() -> false, 1100);
        problemDialog().findViewById(R.id.left_button).performClick();
        assertTrue(TestSession.await(() -> homeStarted(app), 20000));
        assertTrue(AppController.getInstance().isLoggedIn());
    }

    private static boolean homeStarted(Application app) {
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (NavMenuBlankActivity.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static Dialog problemDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.certificate_button) != null ? d : null;
    }
}
