/*
 * Runs customer verification end to end against a test key service attached to the test server.
 * The key is recovered with PIN 1234 and the user logs in. The push job then opens a session, and
 * a push carrying the service's verification request opens the verification screen.
 * openVerificationFromPush leaves m_service set for the tests' checks, and stop() shuts the
 * service down after each test. enterPin types a PIN, waits for the result dialog and returns its
 * title.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.lorvavia.custverify.LorvaViaCustomerVerificationActivity;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.ibpush.TwsPushJobSchedulerService;
import standin.LorvaViaService;
import standin.StandInServer;
import standin.WireMessage;

import static org.robolectric.Shadows.shadowOf;

/**
 * Customer verification: the authenticator asks the user to confirm a verification; its
 * push opens the verification screen, whose PIN unlocks the key recovered on this device, and the
 * service marks the user verified.
 */
@RunWith(RobolectricTestRunner.class)
public class LorvaViaCustomerVerificationTest {
    /**
     * Set by openVerificationFromPush; it stays null if a test fails before the service starts,
     * which is why stop() checks it.
     */
    private LorvaViaService m_service;

    @After
    public void stop() {
        if (m_service != null) {
            m_service.stop();
        }
    }

    /** Recovers the key (PIN 1234), logs in and has the service's verification request pushed; the screen that it opens. */
    private Activity openVerificationFromPush() throws Exception {
        StandInServer server = TestSession.server();
        m_service = LorvaViaService.start(server);
        // The key is recovered before the login, so a key exists on this device for the PIN to
        // unlock.
        RecoverMenuActionTest.finishRecovery(m_service, RecoverMenuActionTest.startRecovery(TestSession.PASSWORD), "1234");
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device1");
        TestSession.loginToHome();

        // The session count is taken before the push job runs, so the wait below can spot the new
        // session that the job opens.
        int before = server.sessions().size();
        Robolectric.setupService(TwsPushJobSchedulerService.class).onStartJob(null);
        // The newest session must also have received a message of type P before the push is sent
        // on it.
        assertTrue(TestSession.await(() -> server.sessions().size() > before
                && server.sessions().get(server.sessions().size() - 1).receivedTypes().contains("P"), 10000));
        JSONObject push = new JSONObject().put("title", "Verify").put("message", "Confirm it is you")
                .put("ibllc", m_service.requestCustomerVerification(TestSession.USER));
        // The push goes to the newest session as a PM message, with its JSON held under field
        // 9600.
        StandInServer.send(server.sessions().get(server.sessions().size() - 1), new WireMessage("PM").put(9600, push.toString()));
        // Screens that the login started meanwhile are passed over.
        assertTrue(TestSession.await(() -> {
            android.content.Intent next;
            // Intents for other screens at the head of the queue are dropped one by one. The loop
            // stops at the verification screen's intent without taking it, so startNext below
            // builds that screen.
            while ((next = shadowOf(app).peekNextStartedActivity()) != null
                    && !LorvaViaCustomerVerificationActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(app).getNextStartedActivity();
            }
            return next != null;
        }, 10000));
        return TestSession.startNext(app);
    }

    private static String enterPin(Activity screen, String pin) {
        // The PIN field appears later, so the method waits up to 5 s for it, and after submitting
        // it waits up to 15 s for the result dialog's title.
        TestSession.await(() -> screen.findViewById(R.id.lorvavia_pin) != null, 5000);
        ((EditText) screen.findViewById(R.id.lorvavia_pin)).setText(pin);
        screen.findViewById(R.id.lorvavia_pin_submit).performClick();
        TestSession.await(() -> screen.findViewById(R.id.lorvavia_alert_title) != null, 15000);
        return ((TextView) screen.findViewById(R.id.lorvavia_alert_title)).getText().toString();
    }

    @Test
    public void pushedVerificationIsConfirmedWithTheKeysPin() throws Exception {
        Activity screen = openVerificationFromPush();
        assertTrue(screen instanceof LorvaViaCustomerVerificationActivity);
        Context context = screen;
        assertEquals(context.getString(R.string.YOUR_IDENTITY_HAS_BEEN_VERIFIED), enterPin(screen, "1234"));
        assertTrue(m_service.customerVerified(TestSession.USER));
        // OK on the result dialog must finish the screen.
        screen.findViewById(R.id.lorvavia_alert_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPinThatDoesNotUnlockTheKeyShowsTheKeyErrorAndVerifiesNothing() throws Exception {
        Activity screen = openVerificationFromPush();
        enterPin(screen, "9999");
        // 9999 is not the recovery PIN, so the message must match the text built for
        // CV_101_INVALID_IB_KEY.
        assertEquals(new atws.lorvavia.LorvaViaErrorMessages(AlvoVik.KeyCallbackError.CV_101_INVALID_IB_KEY).getMessage(),
                ((TextView) screen.findViewById(R.id.lorvavia_alert_message)).getText().toString());
        assertFalse(m_service.customerVerified(TestSession.USER));
    }
}
