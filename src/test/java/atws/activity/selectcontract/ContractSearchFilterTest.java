/*
 * Checks that turning stocks off on the search's filter screen removes stock results. With
 * type_ahead and company_search enabled for the user, typing part of a company name first finds
 * one group. The filter screen is then laid out and its stocks row is clicked. Another query then
 * returns nothing and shows the no-results view.
 */
package atws.activity.selectcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.sectype.SecurityType;
import standin.ContractSearchHandler;
import standin.StandInServer;

/** The search's security-type filter chosen on the filter screen. */
@RunWith(RobolectricTestRunner.class)
public class ContractSearchFilterTest {

    @Test
    public void stocksTakenOffTheFilterAreNotFoundByCompany() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        // company_search lets "american" match AAL through its company name rather than its
        // symbol.
        server.user(TestSession.USER).features = "type_ahead,company_search";
        server.addContract("4815747", "AAL", "STK", "NASDAQ", "USD", "AMERICAN AIRLINES GROUP");
        Activity home = TestSession.loginToHome();
        Application app = RuntimeEnvironment.getApplication();
        Activity search = TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        EditText editor = search.findViewById(R.id.cs_search_editor);
        RecyclerView results = search.findViewById(R.id.cs_results);
        editor.setText("american");
        // found by its company name: its group
        assertTrue(TestSession.await(() -> results.getAdapter().getItemCount() == 1, 10000));

        search.findViewById(R.id.cs_filter).performClick();
        Activity filter = TestSession.startNext(app);
        assertEquals(FilterResultActivity.class, filter.getClass());
        RecyclerView list = filter.findViewById(R.id.list);
        // The list is measured and laid out by hand so its rows exist as children; the 8000 px
        // height leaves room for every filter row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        String stocks = SecurityType.STOCK.pluralDisplayName();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            // Adapter position 0 is skipped, so only a stocks row below the first row is clicked.
            if (stocks.equals(title.getText().toString()) && list.getChildAdapterPosition(list.getChildAt(i)) > 0) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        TestSession.back();

        // The new text starts another search, now run with stocks filtered out.
        editor.setText("america");
        View noResults = search.findViewById(R.id.cs_no_results);
        assertTrue(TestSession.await(() -> noResults.getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
