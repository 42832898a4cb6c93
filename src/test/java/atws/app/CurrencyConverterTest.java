package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import atws.activity.converter.ConverterActivity;
import standin.CurrencyHandler;
import standin.MarketDataHandler;
import standin.OrderHandler;
import standin.StandInServer;

/**
 * Currency converter: the portfolio menu's Convert, then Convert Currency in the sheet, opens the converter; the
 * amount in the account's EUR is converted into USD at the stand-in's rate (given as USD.EUR, so one over it); the page
 * shows the pair with that rate and the stand-in's preview of selling the amount on its EUR forex contract. A pair
 * without a rate clears the pair shown before; buying EUR sends the converted amount rounded to cents; a converted amount
 * shows in its currency's precision (KRW without decimals).
 */
@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterTest {

    @Test
    public void convertsAtTheServersRate() throws Exception {
        StandInServer server = TestSession.server();
        server.addContract("12087792", "EUR", "CASH", "IDEALPRO", "USD", "EUR.USD");
        MarketDataHandler fx = new MarketDataHandler();
        fx.setPrice("12087792", "1.24", "1.26", "1.25");
        OrderHandler.register(server, fx, null);
        Activity screen = CloseCashPositionsTest.openFromConvertSheet(server,
                new CurrencyHandler().setRate("USD", "EUR", "0.8").setBalance(TestSession.ACCOUNT, "CHF", "200")
                        .setBalance(TestSession.ACCOUNT, "KRW", "50000").setRate("USD", "KRW", "1380.55"), R.id.convert_sheet_convert, ConverterActivity.class);
        assertEquals(TestSession.ACCOUNT, ((TextView) screen.findViewById(R.id.converter_account)).getText().toString());
        Spinner from = screen.findViewById(R.id.converter_from);
        Spinner to = screen.findViewById(R.id.converter_to);
        assertTrue(TestSession.await(() -> from.getCount() == 4 && to.getCount() == 4, 20000));
        select(from, "EUR");
        select(to, "USD");
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.converter_amount)).setText("100");
        TextView result = screen.findViewById(R.id.converter_result);
        assertTrue(TestSession.await(() -> "125.00 USD".contentEquals(result.getText()), 20000));
        assertEquals("EUR.USD 1.2500", ((TextView) screen.findViewById(R.id.converter_pair)).getText().toString());
        TextView impact = screen.findViewById(R.id.converter_impact);
        assertTrue(TestSession.await(() -> impact.getText().toString().startsWith("Sell 100.0 MKT\nAmount: 124.00"), 20000));

        // a pair without a rate shows no pair, rate or amount of the one before; buying sends the amount rounded to cents
        select(to, "CHF");
        TextView pair = screen.findViewById(R.id.converter_pair);
        assertTrue(TestSession.await(() -> pair.getText().length() == 0 && result.getText().length() == 0, 20000));
        select(from, "USD");
        select(to, "EUR");
        assertTrue(TestSession.await(() -> "USD.EUR 0.8000".contentEquals(pair.getText()), 20000));
        ((EditText) screen.findViewById(R.id.converter_amount)).setText("100.1");
        assertTrue(TestSession.await(() -> impact.getText().toString().startsWith("Buy 80.08 MKT"), 20000));
        // into a currency without cents: the amount in its precision
        select(to, "KRW");
        assertTrue(TestSession.await(() -> "138193 KRW".contentEquals(result.getText()), 20000));
    }

    private static void select(Spinner spinner, String code) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(code + " ")) {
                spinner.setSelection(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
