package atws.activity.selectcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.contract.select.ContractSelectedParcelable;
import atws.app.R;
import atws.app.TestSession;
import atws.shared.app.LogoutHelper;
import control.AppController;
import control.LogoffType;
import standin.ContractSearchHandler;
import standin.StandInServer;

/** Contract search from the nav menu against the stand-in's contract table, its result tree, and its recents. */
@RunWith(RobolectricTestRunner.class)
public class ContractSearchTest {

    /** The next case logs in from the start again (a login drops one less than a second after the last). */
    @After
    public void logOut() {
        if (AppController.getInstance().isLoggedIn()) {
            LogoutHelper.logout(LogoffType.REGULAR);
            TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000);
        }
        TestSession.await(() -> false, 1100);
    }

    @Test
    public void typedSymbolFindsContractsAndPickEndsSearch() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT CORP");
        server.addContract("4815747", "AAL", "STK", "NASDAQ", "USD", "AMERICAN AIRLINES GROUP");
        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();

        QueryContractActivity search = (QueryContractActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        ((EditText) search.findViewById(R.id.cs_search_editor)).setText("aa");

        RecyclerView list = search.findViewById(R.id.cs_results);
        // the tree of groups, closed: one row per matching symbol (AAPL, AAL)
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 2, 10000));
        layout(list);
        app.contractsearch.ContractSearchAdapter.HeaderViewHolder group =
                (app.contractsearch.ContractSearchAdapter.HeaderViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("AAPL", group.symbolView.getText().toString());
        // the chevron opens the group: its contract row shows below it
        group.itemView.findViewById(R.id.expand_chevron).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestSession.await(search::isFinishing, 10000));
        Intent result = shadowOf(search).getResultIntent();
        ContractSelectedParcelable picked = ContractSelectedParcelable.fromIntent(result);
        assertNotNull(picked);
        assertEquals(265598, picked.getContractId().getConId());
        assertEquals("APPLE INC", picked.getQuoteItem().getCompanyName());
        // not a pick for the caller: the search opens the contract's details
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("265598", details.getStringExtra("atws.activity.conidExchange"));

        // one details screen per pick
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertNotEquals(details.getComponent(), next.getComponent());
        }
        // the pick is a recent search now: the search opened again lists it, and choosing it finds it again
        TestSession.back();
        home.findViewById(R.id.nav_menu_search).performClick();
        Activity again = TestSession.startNext(app);
        ListView recents = again.findViewById(R.id.cs_recents);
        assertEquals("AAPL", recents.getAdapter().getItem(0));
        recents.performItemClick(recents.getAdapter().getView(0, null, recents), 0, 0);
        RecyclerView found = again.findViewById(R.id.cs_results);
        assertTrue(TestSession.await(() -> found.getAdapter().getItemCount() == 2, 10000));
    }

    @Test
    public void issuerWithSeveralBondsListsThemForThePick() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("9001", "T", "BOND", "SMART", "USD", "US T 4 1/4 11/15/34");
        server.addContract("9002", "T", "BOND", "SMART", "USD", "US T 4 11/15/33");
        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();

        QueryContractActivity search = (QueryContractActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        ((EditText) search.findViewById(R.id.cs_search_editor)).setText("T");
        RecyclerView list = search.findViewById(R.id.cs_results);
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 1, 10000));
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // the contract selection lists the issuer's bonds; the pick of one ends the search with it
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Activity select = TestSession.startNext(app);
        assertTrue(select instanceof ContractSelectActivity);
        ListView contracts = (ListView) ((android.view.ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, contracts.getAdapter().getCount());
        assertEquals("US T 4 11/15/33", contracts.getAdapter().getItem(1));
        contracts.performItemClick(contracts.getAdapter().getView(1, null, contracts), 1, 1);
        assertTrue(select.isFinishing());
        // The pick's reply is awaited while the selection closes: its exit shows on the search,
        // still attached, and ends it. (A reply that lands while the search resumes is dropped by
        // QueryContractSubscription.subscribe's setState, a first-commit race.)
        assertTrue(TestSession.await(search::isFinishing, 10000));
        TestSession.back();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("9002", details.getStringExtra("atws.activity.conidExchange"));
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
