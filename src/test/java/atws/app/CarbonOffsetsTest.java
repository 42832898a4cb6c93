package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.impact.carbonoffsets.CarbonOffsetsWebAppActivity;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The carbon offsets page from the nav menu: the registry's screen loads the CARBON_OFFSETS
 * link; the page always signs in with the user's SSO token, even when the link does not ask for it,
 * and is told no account ("unsupported").
 */
@RunWith(RobolectricTestRunner.class)
public class CarbonOffsetsTest {

    @Test
    public void loadsTheLinkedPageWithTokenAndNoAccount() throws Exception {
        StandInServer server = TestSession.server();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/carbon";
        server.addLink("CARBON_OFFSETS", "co1", page, "Carbon offsets");

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_carbon_offsets);
        assertTrue(screen instanceof CarbonOffsetsWebAppActivity);
        WebView webView = ((CarbonOffsetsWebAppActivity) screen).fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals(page + "?acct=unsupported&token=" + sso.tokenOf(TestSession.USER, "REUTERS2"), shadowOf(webView).getLastLoadedUrl());
    }
}
