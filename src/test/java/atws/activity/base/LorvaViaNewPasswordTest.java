/*
 * Runs the new-password flow against a test key service. The key is recovered with PIN 1234, the
 * user logs in, and the new-password screen is started directly. Entering the PIN leads to the
 * password page. There a too-short password shows a message built with the service's
 * MIN_PASSWORD_LENGTH, and a longer one finishes the screen and is stored by the service. stop()
 * shuts the service down after the test.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import atws.activity.lorvavia.newpassword.LorvaViaNewPasswordActivity;
import atws.app.R;
import atws.app.TestSession;
import standin.LorvaViaService;

/**
 * New password: with the key recovered on this device, the new-password screen gets the
 * user's challenge, the PIN answers it with the key, and the new-password page sets a password at
 * least as long as the service asks.
 */
@RunWith(RobolectricTestRunner.class)
public class LorvaViaNewPasswordTest {
    private LorvaViaService m_service;

    @After
    public void stop() {
        if (m_service != null) {
            m_service.stop();
        }
    }

    @Test
    public void theKeysAnswerToTheChallengeLetsTheUserSetANewPassword() throws Exception {
        m_service = LorvaViaService.start(TestSession.server());
        RecoverMenuActionTest.finishRecovery(m_service, RecoverMenuActionTest.startRecovery(TestSession.PASSWORD), "1234");
        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        // Intents that the login queued are drained first, so startNext below builds the
        // new-password screen and not a screen from the login.
        while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // screens that the login started meanwhile are passed over
        }
        home.startActivity(LorvaViaNewPasswordActivity.createStartIntent(home, TestSession.USER));
        Activity screen = TestSession.startNext(app);

        // The PIN field may not exist right away, so the test waits up to 15 s for it.
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.lorvavia_pin) != null, 15000));
        ((EditText) screen.findViewById(R.id.lorvavia_pin)).setText("1234");
        screen.findViewById(R.id.lorvavia_pin_submit).performClick();
        // The new-password field appears only after the PIN's answer is accepted, and the user
        // label on that page must show the user name.
        assertTrue(TestSession.await(() -> screen.findViewById(R.id.lorvavia_new_password) != null, 15000));
        assertEquals(TestSession.USER, ((TextView) screen.findViewById(R.id.lorvavia_new_password_user)).getText().toString());

        ((EditText) screen.findViewById(R.id.lorvavia_new_password)).setText("short");
        screen.findViewById(R.id.lorvavia_new_password_submit).performClick();
        // The check takes "short" (5 characters) to be below MIN_PASSWORD_LENGTH, and the expected
        // text is formatted with that minimum.
        assertEquals(screen.getString(R.string.LORVAVIA_NEW_PASSWORD_TOO_SHORT, LorvaViaService.MIN_PASSWORD_LENGTH),
                ((TextView) screen.findViewById(R.id.lorvavia_new_password_message)).getText().toString());

        ((EditText) screen.findViewById(R.id.lorvavia_new_password)).setText("longer-secret");
        screen.findViewById(R.id.lorvavia_new_password_submit).performClick();
        // "longer-secret" has 13 characters. Success finishes the screen, after which the service
        // holds the password and a toast confirms it.
        assertTrue(TestSession.await(screen::isFinishing, 15000));
        assertEquals("longer-secret", m_service.newPassword(TestSession.USER));
        assertEquals(screen.getString(R.string.LORVAVIA_NEW_PASSWORD_SET), ShadowToast.getTextOfLatestToast());
    }
}
