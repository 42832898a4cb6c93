/*
 * Checks that turning on the trade push row first shows a disclaimer dialog and leaves the switch
 * off. Only the dialog's positive button turns the switch on.
 */
package atws.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.FyiSettingsHandler;
import standin.StandInServer;

/**
 * The FYI settings' trade push row: turning it on goes through the trade push
 * disclaimer, and only accepting it turns the row on.
 */
@RunWith(RobolectricTestRunner.class)
public class FyiTradePushDisclaimerTest {

    @Test
    public void tradePushTurnsOnOnlyOnceTheDisclaimerIsAccepted() throws Exception {
        StandInServer server = TestSession.server();
        FyiSettingsHandler settings = new FyiSettingsHandler();
        settings.add(TestSession.USER, "TP", "Trade push", "Order fills", false, true);
        Activity screen = FyiSettingsTest.openSettings(server, settings);
        ViewGroup rows = screen.findViewById(R.id.fyi_items_container);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 1, 10000));
        SwitchCompat tradePush = rows.getChildAt(0).findViewById(R.id.fyi_row_switch);

        rows.getChildAt(0).findViewById(R.id.fyi_row_area).performClick();
        // The disclaimer is shown through the main looper, so the looper must be drained before
        // the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap alone must not turn the row on.
        assertFalse(tradePush.isChecked());
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained again because accepting updates the switch through the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tradePush.isChecked());
    }

}
