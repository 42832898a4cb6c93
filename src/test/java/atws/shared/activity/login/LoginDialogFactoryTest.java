/*
 * Opens the login screen, asks the activity to show dialog 45 through showDialog, and reads the
 * newest dialog from Robolectric's shadow registry.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import atws.app.TestSession;
import branding.BrandingText;

/** A screen's login progress dialog (45) is the factory's horizontal progress dialog with the branded message. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFactoryTest {

    @Test
    public void progressDialogShowsSigningInMessage() throws Exception {
        TestSession.server();
        Activity login = TestSession.openLoginScreen();
        login.showDialog(45);
        TestSession.await(() -> false, 200);
        // The cast fails the test if the dialog created for this id is not a ProgressDialog.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text is read from the platform message view, so the branded message must be set as
        // the dialog's message.
        assertEquals(BrandingText.get(BrandingText.PROGRESS_MESSAGE),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
