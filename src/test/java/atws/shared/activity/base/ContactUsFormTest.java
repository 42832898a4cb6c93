package atws.shared.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import atws.app.TestSession;
import standin.ContactUsHandler;
import standin.StandInServer;

/** Logged in, the contact-us state loads the server's form (naming the error) and shows it as a page. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsFormTest {

    @Test
    public void formIsLoadedAndShown() throws Exception {
        StandInServer server = TestSession.server();
        // The template's {error} placeholder is replaced with the request's error text.
        server.register("CU", new ContactUsHandler("<html><body>Problem: {error}</body></html>"));
        Activity home = TestSession.loginToHome();
        ActivityHolder holder = new ActivityHolder(home);

        // The array lets the callback hand its result out; the test then polls it for up to 10 s.
        final String[] form = new String[1];
        ContactUsLoader.requestForm(new contactus.ContactUsRequest("Order rejected"), new utils.ResponseCallback() {
            @Override
            public void done(Object result) {
                form[0] = (String) result;
            }
        });
        assertTrue(TestSession.await(() -> form[0] != null, 10000));
        assertEquals("<html><body>Problem: Order rejected</body></html>", form[0]);

        // The state is taken off the holder once its dialog is up, which the last check relies on.
        ContactUsErrorState.show(holder, "Order rejected");
        assertTrue(TestSession.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact Us", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        assertNull(holder.topState());
    }
}
