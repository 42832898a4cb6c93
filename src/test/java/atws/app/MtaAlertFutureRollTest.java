package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.MtaAlertHandler;
import standin.StandInServer;

/**
 * The MTA alert's futures roll message: adding a future (picked in the contract search) to
 * the alert shows the roll message (dialog 72), and the future's price pair is added.
 */
@RunWith(RobolectricTestRunner.class)
public class MtaAlertFutureRollTest {

    @Test
    public void addingAFutureShowsTheRollMessage() throws Exception {
        MtaAlertHandler mta = new MtaAlertHandler(TestSession.server());
        StandInServer.instance().addContract("495512", "ES", "FUT", "CME", "USD", "E-MINI S&P 500");
        Activity screen = MtaAlertTest.openAndAdd(mta, "es");
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog roll = ShadowDialog.getLatestDialog();
        assertNotNull(PageConfigMenuTest.find((ViewGroup) roll.getWindow().getDecorView(), screen.getString(R.string.FUTURE_ROLL_MESSAGE)));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.alert_contracts)).getChildCount());
    }
}
