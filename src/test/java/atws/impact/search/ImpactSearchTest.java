package atws.impact.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.impact.contract.ImpactTypeAheadAdapter;
import atws.app.R;
import atws.app.TestSession;
import standin.ContractSearchHandler;
import standin.StandInServer;

/** The Impact build's contract search from the nav menu: type-ahead over the stand-in's contract table, "no results" for no match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSession.ImpactApp.class)
public class ImpactSearchTest {

    @Test
    public void typedSymbolListsCompaniesAndPickOpensDetails() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        // Without this feature the type-ahead list is not used.
        server.user(TestSession.USER).features = "type_ahead";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "APPLE INC");
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT CORP");
        server.addContract("4815747", "AAL", "STK", "NASDAQ", "USD", "AMERICAN AIRLINES GROUP");
        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();

        ImpactQueryContractActivity search = (ImpactQueryContractActivity) TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        // a symbol that matches nothing: "no results", not the header alone
        ((EditText) search.findViewById(R.id.EditTextContractSelect)).setText("zz");
        View noResults = search.findViewById(R.id.type_ahead_no_results);
        assertTrue(TestSession.await(() -> noResults.getVisibility() == View.VISIBLE, 10000));
        assertEquals(search.getString(R.string.IMPACT_NO_RESULTS_FOUND), ((TextView) noResults).getText().toString());
        ((EditText) search.findViewById(R.id.EditTextContractSelect)).setText("aa");

        RecyclerView list = search.findViewById(R.id.type_ahead_result_list);
        // the header and one row per matching symbol (AAPL, AAL)
        assertTrue(TestSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000));
        // The list is measured and laid out by hand so its view holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        // Starts at 1 because position 0 is the header.
        for (int i = 1; i < 3; i++) {
            ImpactTypeAheadAdapter.ContractHolder row = (ImpactTypeAheadAdapter.ContractHolder) list.findViewHolderForAdapterPosition(i);
            rows.add(row.getSymbolView().getText() + "|" + row.getDescriptionView().getText());
        }
        assertEquals("[AAPL|APPLE INC, AAL|AMERICAN AIRLINES GROUP]", rows.toString());

        // picking a row ends the search and opens the contract's details
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(TestSession.await(search::isFinishing, 10000));
        // This takes the first started intent off the queue; it must name AAPL's conid.
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("265598", details.getStringExtra("atws.activity.conidExchange"));
        // one details screen per pick
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertNotEquals(details.getComponent(), next.getComponent());
        }
    }
}
