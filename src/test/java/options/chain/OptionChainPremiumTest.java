package options.chain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.shared.sectype.OptionRight;

/**
 * The strategy builder's premium estimate: a buy leg costs its ask, a sell leg earns its bid, and the sum is divided by the
 * legs' multiplier.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainPremiumTest {

    @Test
    public void bullCallSpreadPremiumFromAskBidAndMultiplier() {
        OptionChainSelection selection = new OptionChainSelection();
        selection.toggleLeg(leg("1001", "2.40", "2.50"), OptionRight.CALL, "20270115", true, false);
        selection.toggleLeg(leg("1002", "1.00", "1.10"), OptionRight.CALL, "20270115", true, true);
        // (2.50 x 100 - 1.00 x 100) / 100
        assertEquals(1.5, selection.getEstimatedPremium(), 1e-9);
    }

    private static OptionChainLegData leg(String conidex, String bid, String ask) {
        OptionChainLegData data = new OptionChainLegData("100");
        data.setLegConidex(conidex);
        data.setBid(bid);
        data.setAsk(ask);
        data.setLast("9.99");
        data.setVolume("500");
        data.setMultiplier("100");
        return data;
    }
}
