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
 * Currency converter (20): the portfolio menu's Convert, then Convert Currency in the sheet, opens the converter; the
 * amount in the account's EUR is converted into USD at the stand-in's rate (given as USD.EUR, so one over it); the page
 * shows the pair with that rate and the stand-in's preview of selling the amount on its EUR forex contract.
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
                new CurrencyHandler().setRate("USD", "EUR", "0.8"), R.id.convert_sheet_convert, ConverterActivity.class);
        assertEquals(TestSession.ACCOUNT, ((TextView) screen.findViewById(R.id.converter_account)).getText().toString());
        Spinner from = screen.findViewById(R.id.converter_from);
        Spinner to = screen.findViewById(R.id.converter_to);
        assertTrue(TestSession.await(() -> from.getCount() == 2 && to.getCount() == 2, 20000));
        from.setSelection(1);
        to.setSelection(0);
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.converter_amount)).setText("100");
        TextView result = screen.findViewById(R.id.converter_result);
        assertTrue(TestSession.await(() -> "125.00 USD".contentEquals(result.getText()), 20000));
        assertEquals("EUR.USD 1.2500", ((TextView) screen.findViewById(R.id.converter_pair)).getText().toString());
        TextView impact = screen.findViewById(R.id.converter_impact);
        assertTrue(TestSession.await(() -> impact.getText().toString().startsWith("Sell 100.0 MKT\nAmount: 124.00"), 20000));
    }
}
