package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.exercise.OptionExerciseActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The contract details menu of a held option offers Exercise/Roll, which opens the option exercise screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4ExerciseMenuTest {

    @Test
    public void exerciseEntryOpensExerciseScreen() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        server.addContract("700190", "AAPL_C190", "OPT", "CBOE", "USD", "AAPL Call 190");
        md.setPrice("700190", "3.40", "3.60", "3.50");
        ContractDetailsHandler.register(server, md).setPosition("700190", "2", "3.50");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "700190", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> ContractDetails4MenuTest.tags(details).contains("ExerciseLapse"), 20000));

        ContractDetails4MenuTest.item(details, "ExerciseLapse").perform();
        Intent exercise = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OptionExerciseActivity.class.getName(), exercise.getComponent().getClassName());
    }

}
