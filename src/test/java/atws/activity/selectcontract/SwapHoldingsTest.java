/*
 * Opens the swap-holdings picker directly with the class the web navigation registry returns,
 * passing a mirror_data extra. The server holds three contracts and positions in MSFT and a fund,
 * and it derives the company results from those positions. The picker must show only the held
 * stock. Tapping it must finish the picker with RESULT_OK, the picked contract and the same mirror
 * extra.
 */
package atws.activity.selectcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contract.select.ContractSelectedParcelable;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.dialogs.NavigationHolder;
import standin.ContractDetailsHandler;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * The swap-holdings picker lists the stock companies the account holds, as the stand-in
 * computes them from its positions, and returns the pick (RESULT_OK). It is started the way the
 * registry names it for its caller, the swap sheet, which opens it this way.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapHoldingsTest {

    @Test
    public void heldStockIsListedAndPickReturned() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT CORP");
        server.addContract("4711", "VFIAX", "FUND", "FUNDSERV", "USD", "VANGUARD 500 INDEX");
        MarketDataHandler md = new MarketDataHandler();
        server.register(MarketDataHandler.TYPE, md);
        // The positions handler is also passed to registerCompanies below, so the company results
        // are built from these same holdings.
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("272093", "10", "300");
        positions.setPosition("4711", "5", "400");
        ContractSearchHandler.registerCompanies(server, positions);
        Activity home = TestSession.loginToHome();

        // The extra is a plain string that the picker must return unchanged in its result.
        home.startActivity(new Intent(home, NavigationHolder.getWebNavigation().getSwapHoldingsActivityClass())
                .putExtra("atws.form.selectcontract.mirror_data", "order 7"));
        FragmentActivity picker = (FragmentActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        // the held stock only: not AAPL (no position), not the fund
        assertTrue(TestSession.await(() -> rows(picker) != null && rows(picker).getChildCount() == 1, 10000));
        assertEquals("MSFT", ((TextView) rows(picker).getChildAt(0).findViewById(R.id.SYMBOL)).getText().toString().trim());

        rows(picker).getChildAt(0).performClick();
        // A tap finishes the picker at once, so the result code and intent can be read right away.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(272093, ContractSelectedParcelable.fromIntent(result).getContractId().getConId());
        assertEquals("order 7", result.getStringExtra("atws.form.selectcontract.mirror_data"));
    }

    /**
     * Returns the first child of the list fragment's root view, which holds the rows, or null
     * while the fragment or its view is not yet created.
     */
    private static ViewGroup rows(FragmentActivity picker) {
        Fragment list = picker.getSupportFragmentManager().findFragmentById(R.id.contract_list_fragment_frame);
        return list == null || list.getView() == null ? null : (ViewGroup) ((ViewGroup) list.getView()).getChildAt(0);
    }
}
