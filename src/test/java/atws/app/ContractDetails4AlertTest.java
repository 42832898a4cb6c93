/*
 * Opens AAPL's contract details with the "contract_details_4" feature, clicks Create Alert and
 * reads the AlertData serialized into the next started intent. The test expects the alert editor,
 * exactly one condition, field type "p", operator ">=", and a contract description starting with
 * AAPL. openAaplDetails is shared with ContractDetails4AlertPriceTest.
 */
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

import alert.AlertData;
import atws.activity.alerts.AlertEditActivity;
import atws.shared.sectype.ContractDetailsNavigator;
import condition.AlertCondition;
import standin.StandInServer;

/**
 * Contract details 4, buttons panel, price alert: the alert button opens the alert editor with a new alert of
 * one price condition (at or above) on the contract.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4AlertTest {

    @Test
    public void alertButtonOpensEditorWithPriceCondition() throws Exception {
        Activity details = openAaplDetails();
        details.findViewById(R.id.create_alert).performClick();
        // The editor intent is taken off the queue and only inspected; the editor screen is not
        // launched.
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlertEditActivity.class.getName(), editor.getComponent().getClassName());
        AlertData alert = (AlertData) editor.getSerializableExtra("atws.activity.alerts.AlertData");
        assertEquals(1, alert.conditions().size());
        AlertCondition condition = alert.conditions().get(0).condition();
        assertEquals("p", condition.fieldType());
        assertEquals(">=", condition.operator());
        // The description is the failure message, so a miss shows the actual text.
        assertTrue(condition.contractDescription(), condition.contractDescription().startsWith("AAPL"));
    }

    /** Logs in and opens AAPL's contract details, with its Create Alert button shown. */
    static Activity openAaplDetails() throws Exception {
        StandInServer server = TestSession.server();
        // Assigning the feature string replaces any the user had, leaving only
        // "contract_details_4".
        server.user(TestSession.USER).features = "contract_details_4";
        TestSession.marketWithAapl(server);

        Activity home = TestSession.loginToHome();
        // No security type is passed here, only the conid.
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // The button must both exist and be shown, polled for up to 20000 ms, before the screen is
        // handed to callers.
        assertTrue(TestSession.await(() -> details.findViewById(R.id.create_alert) != null
                && details.findViewById(R.id.create_alert).isShown(), 20000));
        return details;
    }
}
