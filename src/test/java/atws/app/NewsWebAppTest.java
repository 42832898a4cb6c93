package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.activity.melneno.restapiwebapp.news2.NewsActivity;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * The news web app from the nav menu: the news screen asks the stand-in for the SEARCHABLE_NEWS
 * link and the user's SSO token; the web view loads the link's address as the page's hash root
 * ("#/") with that token.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWebAppTest {

    @Test
    public void loadsTheNewsPageAtItsHashRootSignedIn() throws Exception {
        StandInServer server = TestSession.server();
        SsoHandler sso = new SsoHandler();
        server.register(SsoHandler.TYPE, sso);
        String page = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/news";
        server.addSsoLink("SEARCHABLE_NEWS", "news1", page, "News");

        Activity screen = TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_news);
        assertTrue(screen instanceof NewsActivity);
        WebView webView = ((NewsActivity) screen).fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertEquals(page + "#/?token=" + sso.tokenOf(TestSession.USER, "REUTERS2"), shadowOf(webView).getLastLoadedUrl());
    }
}
