/*
 * Checks the route from contract search to the option chain. With chainOfAapl's contracts and the
 * search handler registered, the user opens search from the nav menu, searches "AAPL", finds the
 * result row holding the chain label and taps it. The chain screen that opens must list AAPL's two
 * expiries, which shows it was opened for that underlying.
 */
package atws.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import atws.activity.combo.OptionChainActivity;
import standin.ContractSearchHandler;
import standin.StandInServer;

/**
 * Option chain from the contract search.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionChainSearchTest {

    /**
     * The user's way in: the contract search lists the underlying's option chain entry; a tap on it opens the chain.
     */
    @Test
    public void searchOpensChainOfUnderlying() throws Exception {
        OptionChainTest.chainOfAapl();
        ContractSearchHandler.register(StandInServer.instance());
        Activity search = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_search);
        EditText editor = search.findViewById(R.id.cs_search_editor);
        editor.setText("AAPL");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.cs_results);
        View[] chainRow = new View[1];
        assertTrue(TestSession.await(() -> {
            // A RecyclerView creates its item views only during measure and layout, and nothing
            // lays it out here, so each poll lays it out at 1080 x 1920 before searching its text.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            ArrayList<View> found = new ArrayList<>();
            list.findViewsWithText(found, ContractSearchHandler.CHAIN_LABEL, View.FIND_VIEWS_WITH_TEXT);
            // The match is the label's view; its parent is taken as the row that handles the tap.
            chainRow[0] = found.isEmpty() ? null : (View) found.get(0).getParent();
            return chainRow[0] != null;
        }, 10000));
        chainRow[0].performClick();

        OptionChainActivity screen = (OptionChainActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        // The expiry choices show that the screen loaded AAPL's chain.
        assertTrue(TestSession.await(() -> "20270115 20270618".equals(OptionChainScreenTest.choices(screen, R.id.oc12_expiries)), 30000));
    }
}
