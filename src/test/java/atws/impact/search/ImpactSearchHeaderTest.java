package atws.impact.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.app.R;
import atws.app.TestSession;
import control.AppController;
import standin.MarketDataHandler;
import standin.StandInServer;

/** The Impact search's header of the contract the search is opened for (ContractSearchSubscription). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSession.ImpactApp.class)
public class ImpactSearchHeaderTest {

    /**
     * A search opened for a contract (as the swap sheet opens its contract search) heads its
     * suggestions with that contract and its last price from the stand-in.
     */
    @Test
    public void searchForContractShowsItAboveSuggestions() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("265598", "189.90", "190.10", "190.00");
        server.register(MarketDataHandler.TYPE, md);
        Activity home = TestSession.loginToHome();
        AppController.getInstance().getRecord("265598"); // the contract's record, as its screen holds it

        home.startActivity(new Intent(home, ImpactQueryContractActivity.class)
                .putExtra("atws.form.selectcontract.swap_contract_search", true).putExtra("atws.activity.conidExchange", "265598"));
        Activity search = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> search.findViewById(R.id.active_contract_header) != null
                && "AAPL 190.00".equals(((TextView) search.findViewById(R.id.active_contract_header)).getText().toString()), 10000));
    }
}
