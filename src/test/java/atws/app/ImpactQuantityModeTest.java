package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import app.contract.select.ContractSelectedParcelable;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.OrderSizeSetter;
import atws.shared.sectype.ContractId;
import control.AppController;
import control.AppType;
import dialogs.BaseAlertDialog;
import quote.QuoteItem;
import standin.ContractDetailsHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * The Impact ticket's quantity row (QuantityParam with its QtyModeEditor): a market order is entered in money
 * (the stand-in's rules allow cash quantities); a tap on the row's label switches it to shares, converting the
 * amount at the ask to whole shares, and the order the stand-in receives is of those shares. Back with the
 * entered amount first asks to discard it; No keeps the ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactQuantityModeTest {

    @Test
    public void amountSwitchesToWholeSharesAtTheAsk() throws Exception {
        StandInServer server = TestSession.server();
        MarketDataHandler md = TestSession.marketWithAapl(server);
        OrderHandler orders = OrderHandler.register(server, md, ContractDetailsHandler.register(server, md));
        Activity ticket = loginToImpactAaplTicket();

        View row = ticket.findViewById(R.id.impact_oe_quantity_row);
        TextView value = row.findViewById(R.id.value);
        TextView label = row.findViewById(R.id.RowLabel);
        // the rules allow the market order in cash: the mode switch shows, the label names the currency
        assertTrue(TestSession.await(() -> row.findViewById(R.id.qty_mode_change_icon).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Qty (USD)", label.getText().toString());
        assertTrue(TestSession.await(() -> AppController.getInstance().getRecord("265598@NASDAQ") != null
                && "190.10".equals(AppController.getInstance().getRecord("265598@NASDAQ").ask()), 10000));
        ((OrderSizeSetter) ticket).setOrderSize(2000);
        assertEquals("2000.00 USD", value.getText().toString());
        // Back with the entered amount asks to discard it (dialog 20); No keeps the ticket and the amount
        ticket.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        BaseAlertDialog discard = (BaseAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(20, discard.getDialogId());
        assertTrue(discard.isShowing());
        Button no = (Button) ((ViewGroup) ((ViewGroup) discard.getContentView()).getChildAt(1)).getChildAt(0);
        assertEquals("No", no.getText().toString());
        no.performClick();
        assertTrue(TestSession.await(() -> !discard.isShowing(), 5000));
        assertTrue(!ticket.isFinishing());
        assertEquals("2000.00 USD", value.getText().toString());

        // 2000 USD at the ask of 190.10 is 10.52 shares: whole shares only, so 10
        ticket.findViewById(R.id.qtyLabelHolder).performClick();
        assertEquals("10", value.getText().toString());
        assertEquals("Quantity", label.getText().toString());

        slideToSend(ticket);
        assertTrue(TestSession.await(() -> orders.orders().size() == 1, 10000));
        assertEquals(0, new BigDecimal("10").compareTo(orders.orders().get(0).quantity));
    }

    /** Logs in to the Impact app and opens AAPL's Impact ticket to buy, as a contract's Buy does. */
    static Activity loginToImpactAaplTicket() {
        AppType.setCurrentApp(AppType.IMPACT);
        Activity home = TestSession.loginToHome();
        ContractSelectedParcelable contract = new ContractSelectedParcelable(new QuoteItem.Builder(new ContractId("265598@NASDAQ"))
                .symbol("AAPL").secType("STK").exchange("NASDAQ").build());
        home.startActivity(BaseOrderEditFragment.getStartIntent(home, null, null, contract, 'B', null, null, null));
        return TestSession.startNext(RuntimeEnvironment.getApplication());
    }

    /** Slides the ticket's transmit slider to its end: the order is sent. */
    static void slideToSend(Activity ticket) {
        SeekBar slider = ticket.findViewById(R.id.SliderTransmit);
        assertTrue(TestSession.await(() -> slider.isEnabled(), 5000));
        slider.setProgress(slider.getMax());
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }
}
