/*
 * Adds BHP on ASX, allows the "asx" section for it and supplies an ASX_DATA JSON field only for
 * conid 8314. It then opens the contract details and waits until the visible text includes the
 * issuer and settlement values. texts and collect walk a view tree depth-first and gather visible
 * TextView strings in layout order; ContractDetails4BookTest reuses texts.
 */
package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import atws.shared.sectype.ContractDetailsNavigator;
import mktdata.RequestConstants;
import standin.MarketDataHandler;
import standin.StandInServer;

/**
 * Contract details 4, ASX section (a section of the quote tab): shown when the server allows it for the
 * contract ("asx" in the record's allowed sections), with the ASX data the stand-in gives for the contract.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4AsxSectionTest {

    @Test
    public void allowedSectionShowsAsxData() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        server.addContract("8314", "BHP", "STK", "ASX", "AUD", "BHP Group");
        MarketDataHandler md = new MarketDataHandler();
        md.setAllowedSections("8314", "asx");
        // Returning null for every other conid adds no extra fields for them.
        md.addFieldSource(conid -> "8314".equals(conid)
                ? Collections.singletonMap(RequestConstants.ASX_DATA, "{\"issuer\":\"BHP Group Ltd\",\"settlement\":\"T+2\"}") : null);
        server.register(MarketDataHandler.TYPE, md);

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "8314", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // Polls the whole window's visible text for up to 20000 ms, since the section appears only
        // after the data arrives.
        assertTrue(TestSession.await(() -> texts(details.getWindow().getDecorView()).contains("BHP Group Ltd"), 20000));
        // The settlement comes in the same JSON as the issuer, so it is checked once, without
        // another wait.
        assertTrue(texts(details.getWindow().getDecorView()).contains("T+2"));
    }

    /**
     * Returns a fresh list each call, in depth-first child order; ContractDetails4BookTest relies
     * on that order when it looks for a run of adjacent strings.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown also requires every ancestor to be visible, so text inside a hidden group is
        // skipped even though the group is still walked.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, which keeps the list in the order the views are
            // laid out in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
