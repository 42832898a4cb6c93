package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Unlimited trade history, more trades than the server sends (its limit here: one): the
 * newest trade shows, under the "has more" notice (HasMoreUIManager: overflowed, no filters, no
 * statements link).
 */
@RunWith(RobolectricTestRunner.class)
public class UnlimitedTradesOverflowTest {

    @Test
    public void moreTradesThanTheServerSends() throws Exception {
        UnlimitedTradesTest.twoFills(1);
        RecyclerView list = UnlimitedTradesTest.openHistory();
        assertTrue(TestSession.await(() -> list.getAdapter().getItemCount() == 2, 20000));
        Activity screen = UnlimitedTradesTest.activity(list);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlimited_trades_has_more).getVisibility());
        assertEquals(screen.getString(R.string.MORE_THAN_10000_TRADES_NO_LINK),
            ((TextView) screen.findViewById(R.id.unlimited_trades_has_more_text)).getText().toString());
        assertTrue(UnlimitedTradesTest.row(list, 1).toString(), UnlimitedTradesTest.row(list, 1).contains("AAPL NASDAQ") || UnlimitedTradesTest.row(list, 1).contains("MSFT NASDAQ"));
    }
}
