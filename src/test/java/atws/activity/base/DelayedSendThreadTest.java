/*
 * Checks the debug menu's message delay end to end. The test server answers screener requests, and
 * the first menu pick arms the delay. The second pick sends a screener metadata request whose
 * success toast must come no earlier than 5 s after it. The time is measured by the wall clock
 * from the second pick to the toast.
 */
package atws.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import atws.app.TestSession;
import standin.ScreenerHandler;
import standin.StandInServer;

/**
 * Server-message interceptors: "Delay next message" holds the next message from the server
 * back for 5 s and then routes it, so the screener reply reaches its request only after the delay.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedSendThreadTest {

    @Test
    public void nextServerMessageIsRoutedAfterFiveSeconds() throws Exception {
        StandInServer server = TestSession.server();
        // The screener handler gets one asset class and one screener, so the custom metadata reply
        // has content to parse.
        server.register(ScreenerHandler.TYPE, new ScreenerHandler().addAssetClass("STK", "Stocks").addScreener("TOP", "Top gainers"));
        Activity home = TestSession.loginToHome();

        DebugMenuController.openDebugMenu(home);
        AlertDialog menu = DebugMenuControllerTest.awaitNext(null);
        DebugMenuControllerTest.pick(menu, "Delay next message");
        DebugMenuController.openDebugMenu(home);
        // awaitNext(menu) waits for a dialog other than the first menu, since both menus are
        // dialogs of the same kind.
        AlertDialog menu2 = DebugMenuControllerTest.awaitNext(menu);
        long start = System.currentTimeMillis();
        DebugMenuControllerTest.pick(menu2, "Screener: custom metadata");

        String expected = "Response parsed successfully";
        assertTrue(TestSession.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The start time is taken just before the pick, so a gap of at least 5000 ms here means
        // the reply was held back.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
