package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.exercise.OptionExerciseActionsBottomSheetFragment;
import atws.activity.exercise.OptionExerciseActivity;
import atws.shared.dialogs.NavigationHolder;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * Option exercise: the nav menu's option exercise list shows the account's option
 * positions; a tap on one opens its action sheet, whose Exercise opens the exercise screen: it
 * loads the server's OPTION_EXERCISE web app with the option's name, signed in with the user's
 * token; the web app's close action closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionExerciseTest {

    @Test
    public void loadsTheExerciseWebAppForTheOption() throws Exception {
        StandInServer server = TestSession.server();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String base = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/exercise";
        server.addLink("OPTION_EXERCISE", "ox1", base, "Exercise");

        MarketDataHandler md = TestSession.marketWithAapl(server);
        standin.OrderHandler.register(server, md, optionPositions(server, md));

        // The list shows the option positions only.
        Activity home = TestSession.loginToHome();
        Activity list = TestSession.openFromNavMenu(home, R.id.nav_menu_option_exercise);
        ViewGroup rows = list.findViewById(R.id.option_exercise_rows);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 2, 20000));
        int call = ((TextView) rows.getChildAt(0)).getText().toString().equals("AAPL_C190  2") ? 0 : 1;
        assertEquals("AAPL_P180  -1", ((TextView) rows.getChildAt(1 - call)).getText().toString());

        // A short option is not exercised; Close opens its ticket on the buy side, for the position's size.
        ViewGroup container = openSheet(list, 1 - call);
        assertEquals("[QUOTE DETAILS, Close Position]", labels(container));
        container.getChildAt(1).performClick();
        Intent ticket = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(NavigationHolder.getWebNavigation().getOrderEditActivityClass().getName(), ticket.getComponent().getClassName());
        assertEquals('B', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));
        assertEquals(-1.0, ticket.getDoubleExtra("atws.act.contractdetails.orderSize", 0), 0);
        // the ticket takes that size: its quantity is 1 and Transmit is on
        Activity ticketScreen = TestSession.startNext(RuntimeEnvironment.getApplication());
        TextView quantity = ticketScreen.findViewById(R.id.quantity_value);
        assertTrue(quantity.getText().toString(), TestSession.await(() -> "1".contentEquals(quantity.getText())
                && ticketScreen.findViewById(R.id.oe_transmit_button).isEnabled(), 20000));
        TestSession.back();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The long call's sheet: details, exercise and close; no roll (the session offers none).
        container = openSheet(list, call);
        assertEquals("[QUOTE DETAILS, Exercise Option, Close Position]", labels(container));
        container.getChildAt(1).performClick();
        OptionExerciseActivity screen = (OptionExerciseActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        WebView webView = screen.fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals(base + "?name=AAPL_C190&token=" + sso.tokenOf(TestSession.USER, "REUTERS2"), shadowOf(webView).getLastLoadedUrl());

        // Done, the web app closes the screen.
        Object bridge = shadowOf(webView).getJavascriptInterface("$app");
        Method send = bridge.getClass().getMethod("sendJSON", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"action\":\"close\"}");
        assertTrue(TestSession.await(screen::isFinishing, 5000));
    }

    /** The account's positions: 100 AAPL, 2 AAPL_C190 calls and -1 AAPL_P180 put. */
    static ContractDetailsHandler optionPositions(StandInServer server, MarketDataHandler md) throws Exception {
        server.addContract("700190", "AAPL_C190", "OPT", "CBOE", "USD", "AAPL Call 190");
        server.addContract("700180", "AAPL_P180", "OPT", "CBOE", "USD", "AAPL Put 180");
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("265598", "100", "150");
        positions.setPosition("700190", "2", "3.50");
        positions.setPosition("700180", "-1", "1.20");
        PortfolioHandler.register(server, md, positions);
        return positions;
    }

    /** Taps the list's row and returns the buttons of the action sheet that it opens. */
    static ViewGroup openSheet(Activity list, int row) {
        ((ViewGroup) list.findViewById(R.id.option_exercise_rows)).getChildAt(row).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) ((FragmentActivity) list).getSupportFragmentManager()
            .getFragments().get(0).getChildFragmentManager().findFragmentByTag(OptionExerciseActionsBottomSheetFragment.OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG);
        return sheet.getView().findViewById(R.id.buttonContainer);
    }

    private static String labels(ViewGroup container) {
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            labels.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return labels.toString();
    }
}
