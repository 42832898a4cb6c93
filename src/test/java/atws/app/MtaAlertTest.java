/*
 * Drives the MTA alert screen end to end. The helpers log in, register an MtaAlertHandler and the
 * contract search, open the screen from the nav menu and feed the search's result back to it. The
 * test then edits the high price, turns the alert on, presses back and reads the saved alert from
 * the handler. openWithAapl, openAndAdd and value are shared with the other MTA alert tests.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContractSearchHandler;
import standin.MtaAlertHandler;
import standin.StandInServer;

/**
 * The MTA price alert from the nav menu: the user's alert loads from the stand-in, a
 * searched contract adds its price pair (<= low, >= high), and the back key saves the edited alert
 * and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MtaAlertTest {

    @Test
    public void backSavesTheContractsPricePair() throws Exception {
        MtaAlertHandler mta = new MtaAlertHandler(TestSession.server());
        Activity screen = openWithAapl(mta);
        ViewGroup rows = screen.findViewById(R.id.alert_contracts);
        // One added contract gives two rows: first its "<=" row, then its ">=" row.
        assertEquals(2, rows.getChildCount());
        assertEquals("AAPL APPLE INC <=", label(rows, 0));
        assertEquals("90.0", value(rows, 0).getText().toString());
        assertEquals("AAPL APPLE INC >=", label(rows, 1));
        value(rows, 1).setText("200");
        ((CompoundButton) screen.findViewById(R.id.mta_alert_active)).setChecked(true);

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestSession.await(screen::isFinishing, 10000));
        // The alert is read from the handler, so this checks what reached the server, not what the
        // screen shows.
        JSONArray saved = mta.alert(TestSession.USER).getJSONArray("conditions");
        assertTrue(mta.alert(TestSession.USER).getBoolean("active"));
        assertEquals(2, saved.length());
        assertEquals("<=", saved.getJSONObject(0).getString("operator"));
        assertEquals("90.0", saved.getJSONObject(0).getString("value"));
        assertEquals(">=", saved.getJSONObject(1).getString("operator"));
        // Values travel as the typed text: "200" is saved as "200", not as "200.0".
        assertEquals("200", saved.getJSONObject(1).getString("value"));
    }

    /** Logs in, opens the alert from the nav menu and adds AAPL through the contract search. */
    static Activity openWithAapl(MtaAlertHandler mta) throws Exception {
        StandInServer.instance().addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        return openAndAdd(mta, "aapl");
    }

    /** Logs in, opens the alert from the nav menu and adds the one contract that the search text finds. */
    static Activity openAndAdd(MtaAlertHandler mta, String text) throws Exception {
        StandInServer server = StandInServer.instance();
        server.register(MtaAlertHandler.TYPE, mta);
        ContractSearchHandler.register(server);
        // Set before loginToHome below, so the user's features already hold "type_ahead" when the
        // session logs in.
        server.user(TestSession.USER).features = "type_ahead";
        Application app = RuntimeEnvironment.getApplication();

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_mta);
        // Waits until the handler holds an alert for the user, which shows the screen's load
        // request reached it.
        assertTrue(TestSession.await(() -> mta.alert(TestSession.USER) != null, 10000));
        screen.findViewById(R.id.mta_add_contract).performClick();
        // The request intent is peeked and kept because receiveResult below needs the intent the
        // alert screen used to start the search.
        Intent request = shadowOf(app).peekNextStartedActivity();
        Activity search = TestSession.startNext(app);
        OrderTicketTest.pick(search, text);
        assertTrue(TestSession.await(search::isFinishing, 10000));
        TestSession.back();
        // Robolectric does not deliver activity results on its own, so the search's result code
        // and intent are passed to the alert screen by hand.
        shadowOf(screen).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return screen;
    }

    private static String label(ViewGroup rows, int i) {
        return ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /**
     * Row i's second child is its price field; its first child, read by label, is its text.
     */
    static EditText value(ViewGroup rows, int i) {
        return (EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
    }
}
