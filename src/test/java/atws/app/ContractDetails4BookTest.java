package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.MarketDepthHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Contract details 4, book (a section of the quote tab, where the server allows "book"): the contract's depth
 * from the server, asks above bids around the inside market, prices in the order rules' format, sizes on their side;
 * a tap on a bid size opens a buy order at that price.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractDetails4BookTest {

    @Test
    public void sectionShowsTheBookAroundTheInsideMarket() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        md.setSizes("265598", "300", "700");
        md.setAllowedSections("265598", "book");
        MarketDepthHandler.register(server, md);
        OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));

        Activity home = TestSession.loginToHome();
        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        // the best ask over the best bid, each size on its side of the price; the rules give two digits
        List<String> inside = Arrays.asList("", "190.10", "700", "300", "189.90", "");
        boolean shown = TestSession.await(() -> Collections.indexOfSubList(
                ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView()), inside) >= 0, 20000);
        List<String> texts = ContractDetails4AsxSectionTest.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), shown);
        assertTrue(texts.toString(), 0 <= texts.indexOf("190.14") && texts.indexOf("190.14") < texts.indexOf("190.10")
                && texts.indexOf("189.86") > texts.indexOf("189.90")
                && texts.contains("3500") && texts.contains("1500"));

        // a tap on the best bid's size opens a buy order at its price
        ViewGroup rows = details.findViewById(R.id.book_rows);
        rows.getChildAt(5).findViewById(R.id.book_bid_size).performClick();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals('B', order.getCharExtra("atws.act.contractdetails.orderSide", ' '));
        assertEquals(189.90, order.getDoubleExtra("atws.act.order.initial_dominant_price", 0), 1e-9);
    }
}
