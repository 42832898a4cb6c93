/*
 * Checks the heart button on a search result card. A watchlist page with an empty name is added to
 * storage after login, "MS" is searched, the results are laid out, and the heart on the second
 * item is tapped. The watchlist must then hold MSFT's contract while the search activity stays
 * open.
 */
package atws.activity.selectcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.app.R;
import atws.app.TestSession;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import standin.ContractSearchHandler;
import standin.StandInServer;

/** The heart of a result card adds the contract to the watchlist and the search stays open. */
@RunWith(RobolectricTestRunner.class)
public class ContractSearchQuickAddTest {

    @Test
    public void heartAddsContractToWatchlist() throws Exception {
        StandInServer server = TestSession.server();
        ContractSearchHandler.register(server);
        server.addContract("272093", "MSFT", "STK", "NASDAQ", "USD", "MICROSOFT CORP");
        Activity home = TestSession.loginToHome();
        // The watchlist object is kept, so the assertions read its instruments directly rather
        // than reloading storage.
        QuotePagePersistentItem watchlist = new QuotePagePersistentItem("");
        UserPersistentStorage.getInstance().getEntries().add(watchlist);
        Application app = RuntimeEnvironment.getApplication();
        Activity search = TestSession.openFromNavMenu(home, R.id.nav_menu_search);
        EditText editor = search.findViewById(R.id.cs_search_editor);
        editor.setText("MS");
        // The editor action submits the typed text as a search.
        editor.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);

        RecyclerView list = search.findViewById(R.id.cs_results);
        // Two items are expected for the single contract; the heart is on the item at position 1.
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 2, 10000));
        // Laying out the RecyclerView gives it children, so a view holder exists for position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.hearth_button).performClick();

        assertTrue(TestSession.await(() -> watchlist.getInstruments().size() == 1, 10000));
        assertEquals(272093, watchlist.getInstruments().get(0).getContractId().getConId());
        assertFalse(search.isFinishing());
    }
}
