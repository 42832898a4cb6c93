/*
 * Logs in with contract details 4 enabled, opens AAPL with the fundamentals section allowed, and
 * checks the activity's config menu by item tags. The Menu button shows a dialog. The items
 * include transaction history, company customization and sections, and exclude exercise/lapse.
 * Performing CustomizeQuotes starts the web-section editor for "fundamentals_main". The helpers
 * tags and item both read configItemsList from the activity cast to ConfigMenuSupport, so the
 * activity must implement that interface.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import atws.activity.contractdetails4.ContractDetails4WebSectionEditActivity;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4 action menu: the screen's Menu button shows the menu of the contract; with the quote
 * fundamentals allowed ("fundamentals_main") it offers Customize Quote, which opens the web-section editor of that
 * section.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4MenuTest {

    @Test
    public void menuCustomizeQuoteOpensSectionEditor() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        md.setAllowedSections("265598", "fundamentals_main");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // Waits up to twenty seconds until the items include CustomizeQuotes, so the menu is
        // opened only once that item exists.
        assertTrue(TestSession.await(() -> tags(details).contains("CustomizeQuotes"), 20000));

        details.findViewById(R.id.cd4_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        String tags = tags(details);
        assertTrue(tags, tags.contains("TransactionHistory") && tags.contains("CustomizeCompany") && tags.contains("Sections"));
        assertFalse(tags, tags.contains("ExerciseLapse"));

        item(details, "CustomizeQuotes").perform();
        Activity editor = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(editor instanceof ContractDetails4WebSectionEditActivity);
        assertEquals("fundamentals_main", editor.getIntent().getStringExtra("atws.contractdetails4.tabId"));
    }

    /**
     * Joins each item's tag followed by one space, giving for example "TransactionHistory
     * CustomizeCompany ". Callers test this string with contains, so a tag that is a substring of
     * another tag also matches.
     */
    static String tags(Activity details) {
        StringBuilder sb = new StringBuilder();
        for (PageConfigContext item : ((ConfigMenuSupport) details).configItemsList()) {
            sb.append(item.tag()).append(' ');
        }
        return sb.toString();
    }

    /**
     * Returns the first item whose tag equals the given one exactly. If none matches, it throws an
     * AssertionError that lists the items, failing the test.
     */
    static PageConfigContext item(Activity details, String tag) {
        List<PageConfigContext> items = ((ConfigMenuSupport) details).configItemsList();
        for (PageConfigContext item : items) {
            if (tag.equals(item.tag())) {
                return item;
            }
        }
        throw new AssertionError("no " + tag + " in " + items);
    }
}
