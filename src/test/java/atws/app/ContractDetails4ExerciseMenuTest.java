/*
 * Opens contract details for option contract 700190, held through the positions that
 * OptionExerciseTest sets up, and performs the menu item tagged "ExerciseLapse". The test expects
 * an OptionExerciseActivity whose fragment's web view loads the registered OPTION_EXERCISE link.
 * The link's base address points at this server's own host and port, and a single sign-on handler
 * is registered before login. The check needs only the start of the loaded URL: the base, then a
 * query whose first parameter is the option's name.
 */
package atws.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.exercise.OptionExerciseActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The contract details menu of a held option offers Exercise/Roll, which opens the option exercise screen: it
 * loads the exercise web app for that option.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ExerciseMenuTest {

    @Test
    public void exerciseEntryOpensExerciseScreen() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.register(SsoHandler.TYPE, new SsoHandler());
        // Built from the running server's port, so the exercise page address points back at this
        // server.
        String base = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/exercise";
        server.addLink("OPTION_EXERCISE", "ox1", base, "Exercise");
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OptionExerciseTest.optionPositions(server, md);
        // Bid, ask and last for the option contract, in the same order as elsewhere in these
        // tests.
        md.setPrice("700190", "3.40", "3.60", "3.50");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "700190", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // Menu tags fill in asynchronously, so the test polls until the exercise entry exists.
        assertTrue(TestSession.await(() -> ContractDetails4MenuTest.tags(details).contains("ExerciseLapse"), 20000));

        ContractDetails4MenuTest.item(details, "ExerciseLapse").perform();
        OptionExerciseActivity screen = (OptionExerciseActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        WebView webView = screen.fragment().webView();
        // Waits for any load first; the next assertion shows the actual URL if it fails.
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(base + "?name=AAPL_C190&"));
    }
}
