/*
 * Checks that a working limit order appears on the contract details chart and can be modified from
 * there. A limit order at 180 is placed from the home screen and waited on until the order handler
 * reports it Submitted, and its id is kept. The test then opens the details, waits for the chart
 * section and a trader line that carries an order, and finds that line's pixel row in the chart
 * bitmap. A tap on that row brings up a menu whose "Modify Order" entry opens the ticket. On the
 * ticket, a zero quantity is refused; sending 5 must change the same order in place. Native
 * graphics mode and the fixed screen size give the chart a real bitmap to read.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.contractdetails4.section.chart.ContractDetails4ChartSectionFragment;
import atws.activity.orders.OrderEditActivity;
import atws.shared.chart.ChartTraderLine;
import atws.shared.chart.ChartView;
import atws.shared.sectype.ContractDetailsNavigator;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;
import standin.TimeSeriesHandler;

/**
 * A working order reopened from contract details 4's chart: the chart holds and draws a line at the working
 * limit order's price; a tap there offers the order, which opens the regular ticket on it, and a changed quantity
 * goes out as the modification of that order (same id at the stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp")
public class ContractDetails4ChartOrderTest {

    @Test
    public void workingOrdersLineReopensItsTicket() throws Exception {
        StandInServer server = TestSession.server();
        server.user(TestSession.USER).features = "contract_details_4";
        MarketDataHandler md = TestSession.marketWithAapl(server);
        md.setAllowedSections("265598", "chart");
        TimeSeriesHandler ts = new TimeSeriesHandler(md);
        // 86_400_000 ms is one day, so the single trade is a day old; it gives the chart data to
        // paint.
        ts.addTrade("265598", System.currentTimeMillis() - 86_400_000L, "185.00");
        server.register(TimeSeriesHandler.TYPE, ts);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        Activity home = TestSession.loginToHome();
        LiveOrdersTest.order("265598", "LMT", "180");
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && "Submitted".equals(orders.orders().get(0).status), 10000));
        // Kept so the final check can prove the modification replaced the order rather than adding
        // a new one.
        long id = orders.orders().get(0).id;

        new ContractDetailsNavigator().openContractThen(null, (FragmentActivity) home, "265598", null, null);
        Activity details = TestSession.startNext(RuntimeEnvironment.getApplication());
        ContractDetails4ChartTest.awaitChart(details);
        // One-element arrays let the polling lambdas store what they find, because lambdas can
        // capture only effectively final locals.
        ContractDetails4ChartSectionFragment[] chart = new ContractDetails4ChartSectionFragment[1];
        ChartTraderLine[] line = new ChartTraderLine[1];
        // The && short-circuits, so orderLine runs only once the fragment has been found; both
        // results stay in the arrays for later use.
        assertTrue(TestSession.await(() -> (chart[0] = find(((FragmentActivity) details).getSupportFragmentManager())) != null
                && (line[0] = orderLine(chart[0])) != null, 20000));
        // A delta of 0 demands exactly 180.
        assertEquals(180, line[0].getPrice(), 0);

        // the line is drawn across the chart (the price line is blue, the line gray); a tap at its height offers the order
        ChartView view = ContractDetails4ChartTest.awaitChart(details);
        int[] lineY = new int[1];
        // Polls until painting produces a gray row; grayRow returns -1 before that.
        assertTrue(TestSession.await(() -> (lineY[0] = grayRow(view.getPaintData().getBitmap())) >= 0, 10000));
        int[] at = new int[2];
        // The window offset of the view plus the bitmap row gives window coordinates, so the
        // bitmap row is treated as a y offset within the view.
        view.getLocationInWindow(at);
        View window = details.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The down and up share one down time and are 50 ms apart at the horizontal middle, which
        // makes a tap; sending them through the decor view uses normal touch dispatch.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + lineY[0], 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + lineY[0], 0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        ListView items = menu.getListView();
        assertEquals("Modify Order", ((TextView) items.getAdapter().getView(0, null, items)).getText().toString());
        // Clicks position 0, the entry whose text was just checked.
        items.performItemClick(null, 0, 0);

        Activity ticket = TestSession.startNext(RuntimeEnvironment.getApplication());
        assertTrue(ticket instanceof OrderEditActivity);
        EditText quantity = ticket.findViewById(R.id.quantity_value);
        // The current text is the failure message; the wait covers the ticket filling in the
        // order's quantity.
        assertTrue(quantity.getText().toString(), TestSession.await(() -> "10".equals(quantity.getText().toString()), 10000));
        assertEquals("180", ((EditText) ticket.findViewById(R.id.oe_limit_price)).getText().toString());
        // a quantity of zero is refused with the ticket's message; a good send then clears it
        quantity.setText("0");
        // Transmitting a quantity of zero must not send anything, and the ticket's message appears
        // instead.
        ticket.findViewById(R.id.oe_transmit_button).performClick();
        TextView message = ticket.findViewById(R.id.oe_message);
        assertEquals("Enter a quantity.", message.getText().toString());
        assertTrue(message.isShown());
        quantity.setText("5");
        // Waits until the transmit button is enabled again before the valid send.
        assertTrue(TestSession.await(ticket.findViewById(R.id.oe_transmit_button)::isEnabled, 10000));
        ticket.findViewById(R.id.oe_transmit_button).performClick();
        // Still exactly one order, now at 5: the change went out as a modification.
        assertTrue(TestSession.await(() -> orders.orders().size() == 1 && orders.orders().get(0).quantity.intValue() == 5, 10000));
        assertEquals(id, orders.orders().get(0).id);
        assertEquals("LMT", orders.orders().get(0).type);
        // compareTo ignores scale, so "180" and "180.00" count as equal, which equals() would not
        // do.
        assertEquals(0, new BigDecimal("180").compareTo(orders.orders().get(0).limit));
        assertTrue(!message.isShown());
    }

    /** The first row of the picture that is dark gray across the chart; -1 with none. */
    private static int grayRow(Bitmap picture) {
        // A null picture skips the loop and gives -1. Each row is sampled at four points, at 1/5
        // to 4/5 of the width (for a width of 500: x = 100, 200, 300, 400).
        for (int y = 0; picture != null && y < picture.getHeight(); y++) {
            boolean gray = true;
            for (int i = 1; i < 5 && gray; i++) {
                int c = picture.getPixel(picture.getWidth() * i / 5, y);
                // A sample is gray when red, green and blue differ pairwise by less than 12 and
                // green is below 0xA0. For example, (128,128,128) passes, while a blue pixel fails
                // on green against blue.
                gray = Math.abs(Color.red(c) - Color.green(c)) < 12 && Math.abs(Color.green(c) - Color.blue(c)) < 12 && Color.green(c) < 0xA0;
            }
            if (gray) {
                return y;
            }
        }
        return -1;
    }

    /**
     * Returns the first controller line that carries an order, or null while none exists yet.
     */
    private static ChartTraderLine orderLine(ContractDetails4ChartSectionFragment chart) {
        for (ChartTraderLine line : chart.getSubscription().getChartSubscription().chartController().getLines()) {
            if (line.getOrder() != null) {
                return line;
            }
        }
        return null;
    }

    /**
     * Depth first; unlike the calendar search, it does not check whether the fragment is added.
     */
    private static ContractDetails4ChartSectionFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            ContractDetails4ChartSectionFragment found = f instanceof ContractDetails4ChartSectionFragment
                    ? (ContractDetails4ChartSectionFragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
