/*
 * Registers a screener handler with one asset class, one screener and three instruments, logs in
 * and picks the probe from the debug menu. The expected count of 2 assumes AAA (500000) and CCC
 * (200000) pass the AVGVOLUME_USD filter while BBB, the lowest at 50000, does not.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import atws.app.TestSession;
import standin.ScreenerHandler;
import standin.StandInServer;

/**
 * The debug menu's factor snapshot probe takes the server's custom screener metadata, asks for
 * the instruments of its first asset class that reach the average-volume filter, and toasts their count.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenerRequestsTest {

    @Test
    public void factorSnapshotToastsCountOfInstrumentsPassingTheFilter() throws Exception {
        StandInServer server = TestSession.server();
        // The handler is registered before login, so it is in place when the probe sends its
        // requests.
        server.register(ScreenerHandler.TYPE, new ScreenerHandler()
                .addAssetClass("STK", "Stocks", "AVGVOLUME_USD")
                .addScreener("TOP", "Top gainers")
                .addInstrument("STK", new JSONObject().put("symbol", "AAA").put("price", 10).put("AVGVOLUME_USD", 500000))
                .addInstrument("STK", new JSONObject().put("symbol", "BBB").put("price", 20).put("AVGVOLUME_USD", 50000))
                .addInstrument("STK", new JSONObject().put("symbol", "CCC").put("price", 30).put("AVGVOLUME_USD", 200000)));
        Activity home = TestSession.loginToHome();

        DebugMenuController.openDebugMenu(home);
        AlertDialog menu = DebugMenuControllerTest.awaitNext(null);
        DebugMenuControllerTest.pick(menu, "Screener: factor snapshot");

        String expected = "Response parsed successfully. Got 2 instruments";
        // The requests run asynchronously; the toast is polled for up to 15000 ms, and the assert
        // then shows the actual text if it never came.
        TestSession.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
