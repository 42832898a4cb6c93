/*
 * Opens VendorRuleMarketDataDialog over the home screen for contract 265598, with USD as the
 * rule's trading currency. It checks the dialog's bid-and-ask text, its update on a new quote, and
 * that a tap on the panel reveals the details view.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contract.select.ContractSelectedParcelable;
import app.orders.ui2.VendorRuleMarketDataDialog;
import atws.shared.sectype.ContractId;
import control.AppController;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The vendor-rule market-data dialog: for the contract and the rule's trading currency it
 * shows the stand-in's bid and ask with the currency's symbol, follows a new quote, and a tap on
 * the panel shows the NBBO line.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorRuleMarketDataTest {

    @Test
    public void showsTheQuoteInTheRulesCurrency() throws Exception {
        StandInServer server = TestSession.server();
        // Sets up AAPL's quote, whose bid 189.90 and ask 190.10 the first check expects.
        MarketDataHandler md = TestSession.marketWithAapl(server);
        Activity home = TestSession.loginToHome();

        Bundle extras = new Bundle();
        // The dialog's extras: the contract, built from the app controller's record for 265598,
        // and the rule's trading currency.
        extras.putParcelable("atws.contractdetails.data",
                ContractSelectedParcelable.fromRecordAndContract(AppController.getInstance().getRecord("265598"), new ContractId("265598")));
        extras.putString("atws.order.rule.trading.currency", "USD");
        Dialog dialog = VendorRuleMarketDataDialog.create(home, extras);
        dialog.show();
        TextView mid = dialog.findViewById(R.id.market_data_mid);
        // The bid and ask are joined by " x ", and only the bid carries the dollar sign for USD.
        assertTrue(TestSession.await(() -> "$189.90 x 190.10".equals(mid.getText().toString()), 20000));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bid_ask_separator).getVisibility());

        // New bid 190.20 and ask 190.40; the third price does not appear in the text.
        md.setPrice("265598", "190.20", "190.40", "190.30");
        assertTrue(mid.getText().toString(), TestSession.await(() -> "$190.20 x 190.40".equals(mid.getText().toString()), 20000));

        View details = dialog.findViewById(R.id.market_data_details);
        // Checked before the click, so the change to VISIBLE is shown to come from the tap.
        assertEquals(View.GONE, details.getVisibility());
        dialog.findViewById(R.id.market_data_panel).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
    }
}
