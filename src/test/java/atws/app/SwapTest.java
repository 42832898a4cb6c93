package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.contract.select.ContractSelectedParcelable;
import atws.impact.search.ImpactQueryContractActivity;
import atws.shared.orders.swap.SwapBottomSheetDialogFragment;
import atws.shared.sectype.ContractId;
import control.AppController;
import control.Record;
import quote.QuoteItem;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Swap a fund position (09.18): the swap sheet of a held fund (as contract details' Swap opens it)
 * loads the position from the stand-in as the quantity to swap, steps it by the rules' size
 * increment up to the position, opens the contract search for the held fund, and loads the fund
 * picked there as the one to swap into.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSession.ImpactApp.class)
public class SwapTest {

    @Test
    public void fundPositionIsSwappedIntoPickedFund() throws Exception {
        FragmentActivity home = openSheetOfHeldFund();
        assertTrue(TestSession.await(() -> text(home, R.id.swap_primary).startsWith("VFIAX"), 10000));
        // + stops at the position, - steps down by the size increment
        click(home, R.id.swap_quantity_up);
        assertEquals("12", text(home, R.id.swap_quantity));
        click(home, R.id.swap_quantity_down);
        assertEquals("11", text(home, R.id.swap_quantity));

        Intent search = pickTarget(home, "4712", "VTSAX", "FUND");
        assertEquals(ImpactQueryContractActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("atws.form.selectcontract.swap_contract_search", false));
        assertEquals("4711", search.getStringExtra("atws.activity.conidExchange"));
        assertTrue(TestSession.await(() -> text(home, R.id.swap_secondary).startsWith("VTSAX"), 10000));
        assertEquals("11", text(home, R.id.swap_quantity));
    }

    /** Logged in, holding 12 VFIAX: the swap sheet opened for the fund as contract details' Swap opens it. */
    static FragmentActivity openSheetOfHeldFund() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("4711", "VFIAX", "FUND", "FUNDSERV", "USD", "VANGUARD 500 INDEX");
        server.addContract("4712", "VTSAX", "FUND", "FUNDSERV", "USD", "VANGUARD TOTAL MARKET");
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        MarketDataHandler md = new MarketDataHandler();
        md.setPrice("4711", "400.00", "400.00", "400.00");
        server.register(MarketDataHandler.TYPE, md);
        ContractDetailsHandler positions = ContractDetailsHandler.register(server, md);
        positions.setPosition("4711", "12", "350");
        OrderHandler.register(server, md, positions);
        FragmentActivity home = (FragmentActivity) TestSession.loginToHome();
        // the fund's record, as its contract details screen holds it
        Record fund = AppController.getInstance().getRecord("4711");
        fund.addListener(new control.RecordListener() {
            public mktdata.BondFlagsList flags() {
                return mktdata.BondFlagsList.ALL;
            }

            public void onRecordChanged(Record record) {
            }
        });
        AppController.getInstance().requestRecord(fund);
        assertTrue(TestSession.await(() -> "FUND".equals(fund.getSecTypeCode()), 5000));

        SwapBottomSheetDialogFragment.showContractDialog(fund, home.getSupportFragmentManager());
        assertTrue(TestSession.await(() -> "12".equals(text(home, R.id.swap_quantity)), 10000));
        return home;
    }

    /** Taps the target and returns the contract, as the search would, to the sheet; the search's intent. */
    static Intent pickTarget(FragmentActivity home, String conid, String symbol, String secType) {
        click(home, R.id.swap_secondary);
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ContractSelectedParcelable picked = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId(conid))
                .symbol(symbol).secType(secType).build());
        shadowOf(home).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("atws.contractdetails.data", picked));
        return search;
    }

    static String text(FragmentActivity home, int id) {
        SwapBottomSheetDialogFragment sheet = (SwapBottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag(SwapBottomSheetDialogFragment.TAG);
        TextView view = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static void click(FragmentActivity home, int id) {
        home.getSupportFragmentManager().findFragmentByTag(SwapBottomSheetDialogFragment.TAG).getView().findViewById(id).performClick();
        TestSession.await(() -> true, 100);
    }
}
