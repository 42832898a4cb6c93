package atws.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Close Position in the contract details menu of a long position opens the order ticket on Sell.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4CloseLongPositionTest {

    @Test
    public void longPositionIsClosedByASell() throws Exception {
        Activity details = ContractDetails4ClosePositionTest.openHeldAapl("10");
        ContractDetails4MenuTest.item(details, "ClosePosition").perform();
        Intent ticket = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals('S', ticket.getCharExtra("atws.act.contractdetails.orderSide", ' '));
    }
}
