package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contractdetails4.ContractDetails4TabEditActivity;
import atws.activity.quotes.edit.ItemMoveCallback;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Rearrange tabs: the tab editor, opened from contract details 4 as its menu's "Rearrange Tabs" opens it
 * (ContractDetails4Menu.openTabEditor), lists the tabs in their default order;
 * the user drags Quote below Company and saves: the open contract shows its tabs in the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4TabEditTest {

    @Test
    public void draggedOrderIsSavedAndShown() throws Exception {
        Activity details = openAaplDetails();
        assertEquals("[Quote, Company]", tabs(details));

        details.startActivity(new Intent(details, ContractDetails4TabEditActivity.class));
        ContractDetails4TabEditActivity editor = (ContractDetails4TabEditActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        RecyclerView list = editor.findViewById(R.id.page_edit_list);
        TestSession.await(() -> list.findViewHolderForAdapterPosition(1) != null, 5000);
        assertEquals(2, list.getAdapter().getItemCount());
        ItemMoveCallback drag = editor.itemMoveCallback();
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        editor.findViewById(R.id.page_edit_save).performClick();
        assertTrue(editor.isFinishing());

        // the editor's broadcast is delivered before the screen below comes back, as on a device
        shadowOf(Looper.getMainLooper()).idle();
        TestSession.back();
        assertEquals("[Company, Quote]", tabs(details));
    }

    /** Logs in and opens AAPL's contract details. */
    static Activity openAaplDetails() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("265598", "AAPL", "STK", "NASDAQ", "USD", "Apple Inc");
        server.register(MarketDataHandler.TYPE, new MarketDataHandler());

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        return TestSession.startNext(RuntimeEnvironment.getApplication());
    }

    /** The tab titles that the contract details show, in order. */
    static String tabs(Activity details) {
        TestSession.await(() -> details.findViewById(R.id.cd4_tabs) != null
                && ((TabLayout) details.findViewById(R.id.cd4_tabs)).getTabCount() > 0, 20000);
        TabLayout tabs = details.findViewById(R.id.cd4_tabs);
        StringBuilder titles = new StringBuilder("[");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(tabs.getTabAt(i).getText());
        }
        return titles.append("]").toString();
    }
}
