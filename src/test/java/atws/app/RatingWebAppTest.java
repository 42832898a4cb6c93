/*
 * Registers a CES_and_RATING link on the StandInServer, opens the rating screen from the nav menu
 * and checks the URL that its web view loaded. It then calls the page's JavaScript bridge directly
 * with a dismissal message and waits for PersistentSettings2 to report the message as infinite.
 */
package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import atws.activity.rating2.RatingWebAppActivity;
import atws.shared.persistent.PersistentSettings2;
import standin.StandInServer;

/**
 * Rate the app from the nav menu: the rating web app under the CES_and_RATING link (no
 * sign-on here) with its type, source and trigger; the page's "request_rating_dismissed" keeps
 * the user's "don't ask again".
 */
@RunWith(RobolectricTestRunner.class)
public class RatingWebAppTest {

    @Test
    public void ratingPageFromTheNavMenu() throws Exception {
        StandInServer server = TestSession.server();
        String base = "http://" + StandInServer.HOST + ":" + server.port() + "/webapps/ces";
        server.addLink("CES_and_RATING", "ces1", base, "Rating");

        RatingWebAppActivity sheet = (RatingWebAppActivity) TestSession.openFromNavMenu(TestSession.loginToHome(), R.id.nav_menu_rate_app);
        WebView webView = sheet.fragment().webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        String url = shadowOf(webView).getLastLoadedUrl();
        // Prefix and suffix are checked separately, so the test does not fix what appears between
        // the base address and the type parameter.
        assertTrue(url, url.startsWith(base + "?"));
        assertTrue(url, url.endsWith("type=requestRating&srcProcess=Rating Wizard&trigger=Navigation Menu"));

        // The bridge is fetched under its registered name $app, and its sendJSON method is called
        // by reflection, as the page's script would call it; setAccessible lets the call through
        // even if the bridge class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("$app");
        Method send = bridge.getClass().getMethod("sendJSON", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"action\":\"request_rating_dismissed\",\"data\":{\"infinite\":true}}");
        assertTrue(TestSession.await(() -> PersistentSettings2.registry.isMessageInfinite(), 5000));
    }
}
