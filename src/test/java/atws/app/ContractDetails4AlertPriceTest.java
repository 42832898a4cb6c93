/*
 * Opens AAPL details with ContractDetails4AlertTest's setup. It waits until the app controller's
 * record, looked up by the conid-exchange key the screen was started with, has last price 190.00.
 * It then clicks Create Alert and checks that the editor's alert starts its first condition at
 * that price.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alert.AlertData;
import atws.shared.sectype.ContractDetailsNavigator;
import control.AppController;

/**
 * Creating an alert from contract details: the price condition starts at the contract's last price.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4AlertPriceTest {

    @Test
    public void alertThresholdIsTheLastPrice() throws Exception {
        Activity details = ContractDetails4AlertTest.openAaplDetails();
        // The click comes after this wait so the record already holds 190.00 when the alert is
        // built.
        assertTrue(TestSession.await(() -> "190.00".equals(AppController.getInstance()
                .getRecord(details.getIntent().getStringExtra(ContractDetailsNavigator.CONID_EXCHANGE_EXTRA)).getLastPrice()), 20000));

        details.findViewById(R.id.create_alert).performClick();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AlertData alert = (AlertData) editor.getSerializableExtra("atws.activity.alerts.AlertData");
        // The value is compared as text, in the same two-decimal form as the last price.
        assertEquals("190.00", alert.conditions().get(0).condition().value());
    }
}
