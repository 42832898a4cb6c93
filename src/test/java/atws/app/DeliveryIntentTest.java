package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.config.TradingSettingFragment;
import atws.activity.futuredelivery.DeliveryIntentActivity;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * Physical delivery: Settings, trading, "Delivery intent" opens the delivery web app
 * (DeliverySubscription): it asks the stand-in for the PHYSICAL_DELIVERY link and the SSO token,
 * and the web view loads the link's address for the user's account.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryIntentTest {

    @Test
    public void deliveryPageFromTheSettings() throws Exception {
        TradingSettingFragment trading = SettingsTest.openTradingSettings();
        StandInServer server = StandInServer.instance();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/delivery";
        server.addSsoLink("PHYSICAL_DELIVERY", "pd1", page, "Delivery");
        trading.findPreference("DELIVERY_INTENT").performClick();
        DeliveryIntentActivity screen = (DeliveryIntentActivity) TestSession.startNext(RuntimeEnvironment.getApplication());
        WebView webView = screen.fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals(page + "?acct=" + TestSession.ACCOUNT + "&token=" + sso.tokenOf(TestSession.USER, "REUTERS2"),
                shadowOf(webView).getLastLoadedUrl());
    }
}
