package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.impact.options.ImpactOptionChainActivity;
import control.AppType;
import standin.StandInServer;

/**
 * Option chain from the Impact contract details (v3): a stock whose options the server lists shows the options
 * button; it opens the Impact option chain of the stock with the server's expiries and the nearest expiry's strikes.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainFromContractDetailsTest {

    @Test
    public void optionsButtonOpensChainOfStock() throws Exception {
        OptionChainTest.chainOfAapl();
        AppType.setCurrentApp(AppType.IMPACT);
        try {
            Activity details = ImpactContractDetailsTest.pickAaplInSearch(StandInServer.instance(), "type_ahead,options_trading,options");
            View options = details.findViewById(R.id.btn_options);
            assertTrue(TestSession.await(() -> options.getVisibility() == View.VISIBLE, 20000));
            options.performClick();

            Activity chain = TestSession.startNext(RuntimeEnvironment.getApplication());
            assertTrue(String.valueOf(chain), chain instanceof ImpactOptionChainActivity);
            View rows = chain.findViewById(R.id.oc12_rows);
            assertTrue(TestSession.await(() -> rows.findViewWithTag("185") != null && rows.findViewWithTag("195") != null, 30000));
            assertEquals("20270115 20270618", OptionChainScreenTest.choices(chain, R.id.oc12_expiries));
        } finally {
            AppType.setCurrentApp(AppType.ATWS);
        }
    }
}
