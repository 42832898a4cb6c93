/*
 * Drives the app against the test server through one login. A ContactUs form request made before
 * login must fail at once with the no-session message. The test then submits the login screen and
 * checks the AppController's account, allocation list and account-type flags. The same request
 * made after login goes to the server's CU handler, whose reply comes back as a failure.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.TestSession;
import atws.shared.activity.base.ContactUsLoader;
import contactus.ContactUsRequest;
import standin.ContactUsHandler;
import standin.StandInServer;
import utils.ResponseCallback;

/**
 * One connection; a request sent before login is dropped; the login gives the session its
 * account; after login the server's reply comes back to the command registered under the request's id.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void replyIsRoutedByRequestIdAfterLogin() throws Exception {
        StandInServer server = TestSession.server();
        // With a null argument, this handler's reply reaches the callback as the failure "no
        // contact us form" checked at the end.
        server.register("CU", new ContactUsHandler(null));
        // The asserts below tie flags 6 to demo and financial advisor, and not to prod-like paper.
        server.addUser(TestSession.USER, TestSession.PASSWORD, null, TestSession.ACCOUNT).accountTypeFlags = 6;
        // A one-element array lets the anonymous callback store a result that the test thread
        // reads.
        final String[] failure = new String[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void fail(String error) {
                failure[0] = error;
            }
        };
        ContactUsLoader.requestForm(new ContactUsRequest("Order rejected"), callback);
        // Checked right after the call with no wait: before login the failure is reported
        // synchronously.
        assertEquals("request not sent: no session", failure[0]);

        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        // the session's account is set on the connection's thread, just after the logged-in flag
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn()
                && AppController.getInstance().getSelectedAccount() != null, 15000));
        AppController controller = AppController.getInstance();
        assertTrue(controller.getSessionConfig().isLoggedIn());
        assertEquals(TestSession.ACCOUNT, controller.getSelectedAccount().getId());
        // The one account given to addUser yields an allocation list of exactly one, and that
        // entry is the selected account.
        assertEquals(1, controller.getAllocationHolder().accounts().size());
        assertTrue(controller.getUserAccountTypes().isDemo() && controller.getUserAccountTypes().isFinancialAdvisor());
        assertFalse(controller.getUserAccountTypes().isProdLikePaper());
        assertEquals(controller.getSelectedAccount(), controller.getAllocationHolder().accounts().get(0));

        // Reset so that the wait below sees only the reply to the post-login request.
        failure[0] = null;
        ContactUsLoader.requestForm(new ContactUsRequest("Order rejected"), callback);
        // After login the reply arrives asynchronously, so this waits up to 10 seconds.
        assertTrue(TestSession.await(() -> failure[0] != null, 10000));
        assertEquals("no contact us form", failure[0]);
    }
}
