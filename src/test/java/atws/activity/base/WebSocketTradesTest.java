package atws.activity.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.debug.DebugActivity;
import atws.app.R;
import atws.app.TestSession;

/**
 * The debug screen's web-socket tab: "today's trades" asks the agg-trade-data service for the
 * user's trades ("TR"), and the details button for the first one's details ("TD"); the service's
 * lines show in the tab's log.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSocketTradesTest {

    @Test
    public void todaysTradesAndTheFirstOnesDetails() throws Exception {
        TestSession.Fill fill = TestSession.loginWithAaplFill(TestSession.server());
        Activity home = fill.home;
        String key = fill.tradeId;

        DebugMenuController.openDebugMenu(home);
        DebugMenuControllerTest.pick(DebugMenuControllerTest.awaitNext(null), "Debug screen");
        DebugActivity screen = (DebugActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        View tab = DebugScreenTest.showTab(screen, 2).getView();
        TextView log = tab.findViewById(R.id.log);

        tab.findViewById(R.id.requestTodayTrades).performClick();
        assertTrue(log.getText().toString(), TestSession.await(() -> log.getText().toString().contains("onTrades"), 10000));
        assertTrue(log.getText().toString(), log.getText().toString().contains("{tradeId=" + key + ", conidEx=265598"));
        assertTrue(log.getText().toString(), log.getText().toString().contains("symbol=AAPL, side=B, size=10, price=190.10"));

        // The tab keeps the first trade just after the service logs the reply, on the service's
        // thread; a press before that does nothing, so it is pressed until the request goes out.
        assertTrue(log.getText().toString(), TestSession.await(() -> log.getText().toString().contains("requestTradeDetails tradeId=" + key)
                || !tab.findViewById(R.id.requestTradeDetails).performClick(), 10000));
        assertTrue(log.getText().toString(), TestSession.await(() -> log.getText().toString().contains("onTradeDetails"), 10000));
        assertTrue(log.getText().toString(), log.getText().toString().contains("netAmount=1901.00"));

        // Closing the screen cancels the tab's requests through the service.
        TestSession.back();
        ShadowLooper.idleMainLooper();
        assertTrue(log.getText().toString(), log.getText().toString().contains("cancelRequest"));
    }
}
