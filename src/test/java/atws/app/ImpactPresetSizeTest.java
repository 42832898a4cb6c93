/*
 * Checks that closing a short option from the option exercise list opens the Impact ticket with
 * the position's size. The app type is IMPACT for the whole test, and the test server holds the
 * option positions from OptionExerciseTest. The list must show two rows, and the short put's
 * action sheet must offer Close Position as its second item. The started ticket's quantity must be
 * 1. ATWS is restored in finally.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import control.AppType;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * In the Impact app: Close of a short option on the option exercise list's action sheet opens the Impact
 * ticket with the position's size as its quantity (the preset size of ImpactOrderEditFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactPresetSizeTest {

    @Test
    public void closeOpensTheTicketWithThePositionSize() throws Exception {
        // IMPACT is set before the server and login here, so the whole session runs as the Impact
        // app.
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            StandInServer server = TestSession.server();
            MarketDataHandler md = TestSession.marketWithAapl(server);
            OrderHandler.register(server, md, OptionExerciseTest.optionPositions(server, md));
            Activity list = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_option_exercise);
            ViewGroup rows = list.findViewById(R.id.option_exercise_rows);
            assertTrue(TestSession.await(() -> rows.getChildCount() == 2, 20000));
            // The two rows can come in either order, so the put's index is chosen by its text: 0
            // if the first row reads "AAPL_P180  -1", otherwise 1.
            int put = ((TextView) rows.getChildAt(0)).getText().toString().equals("AAPL_P180  -1") ? 0 : 1;
            ViewGroup sheet = OptionExerciseTest.openSheet(list, put);
            assertEquals("Close Position", ((TextView) sheet.getChildAt(1)).getText().toString());
            sheet.getChildAt(1).performClick();
            // The close starts the ticket, and startNext opens the activity that was queued.
            Activity ticket = TestSession.startNext(RuntimeEnvironment.getApplication());
            TextView value = ticket.findViewById(R.id.impact_oe_quantity_row).findViewById(R.id.value);
            // The await's result is ignored, and the equality below does the check. startsWith
            // would also end the wait on a value such as "10", which assertEquals then rejects.
            TestSession.await(() -> value.getText().toString().startsWith("1"), 10000);
            assertEquals("1", value.getText().toString());
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
