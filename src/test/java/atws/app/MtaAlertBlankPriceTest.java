package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.MtaAlertHandler;

/**
 * The MTA price alert's save rule: an alert that is on with a blank price can't be
 * saved; dialog 108 says so, the screen stays and the stand-in keeps the alert as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class MtaAlertBlankPriceTest {

    @Test
    public void blankPriceOfAnActiveAlertIsNotSaved() throws Exception {
        MtaAlertHandler mta = new MtaAlertHandler(TestSession.server());
        Activity screen = MtaAlertTest.openWithAapl(mta);
        ViewGroup rows = screen.findViewById(R.id.alert_contracts);
        MtaAlertTest.value(rows, 0).setText("");
        ((CompoundButton) screen.findViewById(R.id.mta_alert_active)).setChecked(true);

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("This alert can't be saved.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals(0, mta.alert(TestSession.USER).getJSONArray("conditions").length());
    }
}
