package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.impact.search.ImpactQueryContractActivity;
import atws.shared.orders.swap.SwapBottomSheetDialogFragment;
import control.AppController;
import control.Record;
import standin.ContractDetailsHandler;
import standin.ContractSearchHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Swap: the swap sheet of a held fund loads the position from the stand-in as the quantity to
 * swap, steps it by the rules' size increment up to the position, opens the contract search for the
 * held fund, and loads the fund picked there as the one to swap into.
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

        Intent search = pickTarget(home, "vtsax");
        assertEquals(ImpactQueryContractActivity.class.getName(), search.getComponent().getClassName());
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
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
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

    /** Taps the target, picks the one contract that the text finds in the search that opens, and hands its result back; the search's intent. */
    static Intent pickTarget(FragmentActivity home, String text) {
        click(home, R.id.swap_secondary);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ImpactQueryContractActivity search = (ImpactQueryContractActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        ((EditText) search.findViewById(R.id.EditTextContractSelect)).setText(text);
        RecyclerView list = search.findViewById(R.id.type_ahead_result_list);
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        OrderTicketTest.layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestSession.await(search::isFinishing, 10000));
        TestSession.back();
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return request;
    }

    static String text(FragmentActivity home, int id) {
        SwapBottomSheetDialogFragment sheet = (SwapBottomSheetDialogFragment) home.getSupportFragmentManager().findFragmentByTag(SwapBottomSheetDialogFragment.TAG);
        TextView view = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    static void click(FragmentActivity home, int id) {
        home.getSupportFragmentManager().findFragmentByTag(SwapBottomSheetDialogFragment.TAG).getView().findViewById(id).performClick();
        TestSession.await(() -> true, 100);
    }
}
