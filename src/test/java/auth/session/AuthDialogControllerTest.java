/*
 * Opens the login screen against the test server, initializes AuthDialogController with the
 * application and shows its PIN dialog through the screen's fragment manager. The test then finds
 * the dialog by its fragment tag, types into its field and presses the positive button. It checks
 * what reached the callback and finally reads the static dialog message.
 */
package auth.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import atws.app.TestSession;
import auth.AuthCallback;

/** The PIN dialog over the login screen hands the typed PIN to the request's callback; the info text carries the limits. */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogControllerTest {

    @Test
    public void pinDialogAnswersCallback() throws Exception {
        TestSession.server();
        FragmentActivity screen = (FragmentActivity) TestSession.openLoginScreen();
        AuthDialogController.initialize(screen.getApplication());
        List<String> pins = new ArrayList<>();
        AuthDialogController controller = new AuthDialogController(screen.getSupportFragmentManager(), new AuthCallback() {
            // Only onPinEntered records anything; the other callbacks stay empty because the test
            // drives only the PIN path.
            public long callUid() { return 7L; }
            public void onPinEntered(String pin) { pins.add(pin); }
            public void onFingerprintAuthenticated() { }
            public void onAuthCancelled() { }
        });
        controller.show();
        // A condition that never holds makes await simply wait 300 ms, letting the fragment
        // transaction show the dialog before the lookup.
        TestSession.await(() -> false, 300);
        // The PIN field is taken as the first child of the dialog's custom view, so this breaks if
        // that layout puts another view ahead of it.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("pin_auth_fragment")).getDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> false, 300);
        // Exactly one call, so a single click delivers the PIN once.
        assertEquals(1, pins.size());
        assertEquals("1234", pins.get(0));
        String info = AuthDialogController.buildDialogMessage();
        // The message is passed as the assert's text, so a failure prints the whole string.
        assertTrue(info, info.contains("45 minutes") && info.contains("7 days") && info.contains("3 failed"));
    }
}
