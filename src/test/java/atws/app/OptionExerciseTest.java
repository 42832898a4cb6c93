package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.PortfolioHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * Option exercise (09.22): the nav menu's option exercise list shows the account's option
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

        server.addContract("700190", "AAPL_C190", "OPT", "CBOE", "USD", "AAPL Call 190");
        MarketDataHandler md = TestSession.marketWithAapl(server);
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("265598", "100", "150");
        positions.setPosition("700190", "2", "3.50");
        PortfolioHandler.register(server, md, positions);

        Activity home = TestSession.loginToHome();
        Activity list = TestSession.openFromNavMenu(home, R.id.nav_menu_option_exercise);
        ViewGroup rows = list.findViewById(R.id.option_exercise_rows);
        assertTrue(TestSession.await(() -> rows.getChildCount() == 1, 20000));
        assertEquals("AAPL_C190  2", ((TextView) rows.getChildAt(0)).getText().toString());

        // The sheet: details, exercise (a long option) and close; no roll (the session offers none).
        rows.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) ((FragmentActivity) list).getSupportFragmentManager()
            .getFragments().get(0).getChildFragmentManager().findFragmentByTag(OptionExerciseActionsBottomSheetFragment.OPTION_EXERCISE_ACTIONS_BOTTOM_SHEET_TAG);
        ViewGroup container = sheet.getView().findViewById(R.id.buttonContainer);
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

    private static String labels(ViewGroup container) {
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            labels.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return labels.toString();
    }
}
