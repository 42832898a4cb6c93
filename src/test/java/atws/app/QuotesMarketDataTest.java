package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import atws.shared.persistent.DataAvailabilityItem;
import atws.shared.persistent.SharedPersistentStorage;
import standin.CcpStorageHandler;
import standin.StandInServer;

/**
 * The quotes page offers the market data of a real-time row that the user has none stored for (the session's
 * "data_availability"): the dialog names the row, and the answer is stored for the row's symbol and exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesMarketDataTest {

    @Test
    public void realTimeRowOffersItsMarketData() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "ccp_watchlists,data_availability";
        CcpStorageHandler cloud = new CcpStorageHandler();
        server.register(CcpStorageHandler.TYPE, cloud);
        cloud.addWatchlist(TestSession.USER, "1", "Tech", 0, "265598");
        // the row's market data is delayed ("D", 7266): real-time for the offer
        TestSession.marketWithAapl(server).addFieldSource(conid -> Map.of(7266, "D"));

        TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_quotes);
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Market data for users: 265598", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the answer (a data feed) is stored for the row's symbol and exchange, so it is not offered again
        assertTrue(TestSession.await(() -> {
            DataAvailabilityItem stored = SharedPersistentStorage.getInstance().findAvailability("NASDAQ", "AAPL");
            return stored != null && stored.isAllowed() && !offer.isShowing();
        }, 10000));
    }
}
