package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.contractdetails4.ContractDetails4WebSectionEditActivity;
import atws.activity.contractdetails4.section.ContractDetails4FundamentalsMainWebappFragment;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.MarketDataHandler;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * Contract details 4 fundamentals web section: where the server allows it ("fundamentals_main") the quote tab
 * shows the fundamentals section with the page of the server's fundamentals link and the record's widgets; its page's
 * customize request opens the web-section editor of the section, which offers the record's sections.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4FundamentalsTest {

    @Test
    public void allowedSectionShowsAndItsPageOpensTheEditor() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        md.setAllowedSections("265598", "fundamentals_main");
        // the section's widgets for the contract (9562) and the page of the server's fundamentals link
        md.addFieldSource(conid -> "265598".equals(conid) ? java.util.Map.of(9562, "fundamentals_main=ratios,analysts") : null);
        server.register(SsoHandler.TYPE, new SsoHandler());
        server.addLink("cd_fundamentals", "f1", "http://127.0.0.1:1/fundamentals", "Fundamentals");

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        FragmentActivity details = (FragmentActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(TestSession.await(() -> find(details.getSupportFragmentManager()) != null, 20000));

        ContractDetails4FundamentalsMainWebappFragment section = find(details.getSupportFragmentManager());
        assertTrue(TestSession.await(() -> String.valueOf(shadowOf(section.webView()).getLastLoadedUrl()).startsWith("http://127.0.0.1:1/fundamentals/265598?"), 20000));
        assertTrue(shadowOf(section.webView()).getLastLoadedUrl().contains("widgets=ratios,analysts"));
        section.subscription().processAction(new JSONObject(), "open_customize_menu");
        Activity editor = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(editor instanceof ContractDetails4WebSectionEditActivity);
        assertEquals("fundamentals_main", editor.getIntent().getStringExtra("atws.contractdetails4.tabId"));
        // the editor offers the record's sections, all shown while the user saved no choice
        LinearLayout boxes = editor.findViewById(R.id.cd4_section_edit_list);
        assertEquals(2, boxes.getChildCount());
        assertEquals("ratios", ((CheckBox) boxes.getChildAt(0)).getText().toString());
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
    }

    private static ContractDetails4FundamentalsMainWebappFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ContractDetails4FundamentalsMainWebappFragment && f.isAdded()) {
                return (ContractDetails4FundamentalsMainWebappFragment) f;
            }
            ContractDetails4FundamentalsMainWebappFragment child = find(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
