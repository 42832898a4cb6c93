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
import control.AppController;
import standin.StandInServer;

/**
 * Creating an alert from contract details: the price condition starts at the contract's last price.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4AlertPriceTest {

    @Test
    public void alertThresholdIsTheLastPrice() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        TestSession.marketWithAapl(server);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> details.findViewById(R.id.create_alert) != null && details.findViewById(R.id.create_alert).isShown()
                && "190.00".equals(AppController.getInstance().getRecord(details.getIntent().getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA)).getLastPrice()), 20000));

        details.findViewById(R.id.create_alert).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlertData alert = (AlertData) editor.getSerializableExtra("atws.activity.alerts.AlertData");
        assertEquals("190.00", alert.conditions().get(0).condition().value());
    }
}
