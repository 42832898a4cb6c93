/*
 * Turns on the "ibot" feature, seeds AAPL market data, logs in and opens contract 265598 through
 * the navigator. It waits until the details screen's record has symbol AAPL, then clicks the IBot
 * link. The click must queue an IBBotActivity intent with source "QuoteDetails" and a question
 * naming AAPL, and launching that queued intent must yield the IBot screen.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contractdetails2.ContractDetailsActivity2;
import atws.activity.ibbot.IBBotActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import ibot.CheckScanParser;
import standin.StandInServer;

/**
 * The IBot section of contract details v2: with the session's feature "ibot" the screen of a
 * contract shows it; its button opens the IBot screen asking about the contract (its symbol), from
 * the quote details.
 */
@RunWith(RobolectricTestRunner.class)
public class AskIBotSectionTest {

    @Test
    public void askIBotOpensIBotWithTheContract() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ibot";
        TestSession.marketWithAapl(server);

        Activity home = TestSession.loginToHome();
        // The navigator only starts the intent; startNext on the next line builds the activity
        // from the application's next started intent.
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", "STK", null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> "AAPL".equals(((ContractDetailsActivity2) details).record().symbol()), 20000));

        details.findViewById(R.id.askIBotLink).performClick();
        // Peeking leaves the intent queued, which lets startNext at the end still launch it.
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(IBBotActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("QuoteDetails", next.getStringExtra(CheckScanParser.SOURCE_EXTRA));
        // The question text is passed as the failure message, so a miss shows what was asked.
        assertTrue(next.getStringExtra(CheckScanParser.QUESTION_EXTRA), next.getStringExtra(CheckScanParser.QUESTION_EXTRA).contains("AAPL"));
        assertTrue(TestSession.startNext(RuntimeEnvironment.getApplication()) instanceof IBBotActivity);
    }
}
