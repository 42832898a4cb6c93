/*
 * Walks the debug menu's dialogs one after another: each step waits for the dialog that follows
 * the previous one, types into it or picks an item, and the outcome is read from the latest toast.
 * startRecovery and finishRecovery split at the password prompt, so a test can stop after a wrong
 * password, and LorvaViaReporterTest reuses both. Each test starts the service itself and keeps it
 * in a field that the @After method stops. Results are checked both on screen and in what the
 * service recorded.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import atws.app.TestSession;
import standin.LorvaViaService;

/**
 * The debug menu's IB Key account recovery asks for user, password, SMS response and PIN
 * and runs eligibility, start, completion and the report against the authenticator service (the
 * stand-in's, which checks the password and the SMS code it sent); its "Reset password" sets the
 * recovered user's new password and "Reset second factor" the picked factor of the typed user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverMenuActionTest {
    /**
     * Stays null in a test that starts no service, which is why stop() checks it.
     */
    private LorvaViaService m_service;

    @After
    public void stop() {
        if (m_service != null) {
            m_service.stop();
        }
    }

    /** Opens the recovery from the login screen's debug menu, enters the user and the password; returns the password prompt. */
    static AlertDialog startRecovery(String password) {
        Activity activity = TestSession.openLoginScreen();
        DebugMenuController.openDebugMenu(activity);
        // null is passed where no earlier dialog precedes the one awaited; later steps pass the
        // dialog just answered.
        AlertDialog menu = DebugMenuControllerTest.awaitNext(null);
        DebugMenuControllerTest.pick(menu, "IB Key account recovery");
        AlertDialog user = DebugMenuControllerTest.awaitNext(menu);
        DebugMenuControllerTest.enter(user, TestSession.USER);
        AlertDialog passwordPrompt = DebugMenuControllerTest.awaitNext(user);
        DebugMenuControllerTest.enter(passwordPrompt, password);
        return passwordPrompt;
    }

    /** Goes on after the password: the SMS code that the service sent, then the PIN. */
    static void finishRecovery(LorvaViaService service, AlertDialog password, String pin) {
        AlertDialog sms = DebugMenuControllerTest.awaitNext(password);
        // The code is read back from the service for the user, so the test types whatever code was
        // actually sent.
        DebugMenuControllerTest.enter(sms, service.smsCode(TestSession.USER));
        AlertDialog pinPrompt = DebugMenuControllerTest.awaitNext(sms);
        DebugMenuControllerTest.enter(pinPrompt, pin);
        // Recovery runs asynchronously; polling up to 15000 ms for the done toast means callers
        // can check the service as soon as this returns.
        TestSession.await(() -> "Recovery DONE".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    @Test
    public void recoveryRunsThroughAllPromptsToRecoveryDone() throws Exception {
        m_service = LorvaViaService.start(TestSession.server());
        finishRecovery(m_service, startRecovery(TestSession.PASSWORD), "1234");
        assertEquals("Recovery DONE", ShadowToast.getTextOfLatestToast());
        // The service recorded the PIN typed in the last prompt.
        assertEquals("1234", m_service.recoveredPin(TestSession.USER));
    }

    @Test
    public void wrongPasswordEndsTheChainWithTheServiceError() throws Exception {
        m_service = LorvaViaService.start(TestSession.server());
        // Only the first half runs: with a wrong password, no SMS prompt follows.
        startRecovery("wrong");
        // The service answers a wrong password with SE_UNKNOWN_USER, and the menu shows it as this
        // toast.
        String expected = "Error: startRecovery.fail() error=SE_UNKNOWN_USER";
        TestSession.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordAfterTheRecoveryShowsTheServiceResult() throws Exception {
        m_service = LorvaViaService.start(TestSession.server());
        AlertDialog password = startRecovery(TestSession.PASSWORD);
        finishRecovery(m_service, password, "1234");
        Context activity = password.getContext();
        // Reopening the menu needs the Activity; the dialog's context is unwrapped through
        // getBaseContext until one is reached.
        while (!(activity instanceof Activity)) {
            activity = ((ContextWrapper) activity).getBaseContext();
        }
        DebugMenuController.openDebugMenu((Activity) activity);
        AlertDialog menu = DebugMenuControllerTest.awaitNext(null);
        DebugMenuControllerTest.pick(menu, "Reset password");
        AlertDialog prompt = DebugMenuControllerTest.awaitNext(menu);
        DebugMenuControllerTest.enter(prompt, "newSecret9");
        // The reply shows in an edit field of the dialog that follows the prompt, found by
        // findEdit.
        AlertDialog result = DebugMenuControllerTest.awaitNext(prompt);
        assertEquals("password changed for " + TestSession.USER,
                DebugMenuControllerTest.findEdit(result.getWindow().getDecorView()).getText().toString());
        // Checks that the service, not just the screen, received the new password.
        assertEquals("newSecret9", m_service.newPassword(TestSession.USER));
    }

    @Test
    public void resetSecondFactorAppliesThePickedFactor() throws Exception {
        m_service = LorvaViaService.start(TestSession.server());
        // No recovery first: this reset runs straight from the login screen on the typed user.
        DebugMenuController.openDebugMenu(TestSession.openLoginScreen());
        AlertDialog menu = DebugMenuControllerTest.awaitNext(null);
        DebugMenuControllerTest.pick(menu, "Reset second factor");
        AlertDialog user = DebugMenuControllerTest.awaitNext(menu);
        DebugMenuControllerTest.enter(user, TestSession.USER);
        // Picks "SMS" from the list of factors shown after the user is entered.
        DebugMenuControllerTest.pick(DebugMenuControllerTest.awaitNext(user), "SMS");
        String expected = "applied: user=" + TestSession.USER + "; factor=SMS";
        TestSession.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertEquals("SMS", m_service.resetFactor(TestSession.USER));
    }
}
