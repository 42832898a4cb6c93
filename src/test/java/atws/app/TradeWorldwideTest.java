package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.activity.melneno.restapiwebapp.tradeworldwide.TradeWorldwideActivity;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The Trade Worldwide web app from the nav menu (on the web app framework): the screen asks the
 * stand-in for the TRADE_WORLDWIDE link and, as the link wants SSO, for the user's SSO token; the
 * web view loads the link's address with that token.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeWorldwideTest {

    @Test
    public void loadsTheLinkedPageSignedInWithTheUsersToken() throws Exception {
        StandInServer server = TestSession.server();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/trade-worldwide";
        server.addSsoLink("TRADE_WORLDWIDE", "tw1", page, "Trade Worldwide");

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_trade_worldwide);
        assertTrue(screen instanceof TradeWorldwideActivity);
        WebView webView = ((TradeWorldwideActivity) screen).fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals(page + "?token=" + sso.tokenOf(TestSession.USER, "REUTERS2"), shadowOf(webView).getLastLoadedUrl());
    }
}
