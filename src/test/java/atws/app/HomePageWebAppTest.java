package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.homepage.HomepageFragment;
import melneno.WebAppDescriptorsMetaData;
import standin.ColumnsHandler;
import standin.StandInServer;

/**
 * The home page web app (04.13, 04.27): the login's descriptor request brings the stand-in's web app
 * descriptor files, which are kept for the user and loaded; the home page loads the HOMEPAGE entry's
 * address (the page the stand-in serves).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageWebAppTest {

    @Test
    public void homePageLoadsTheDescriptorsHomepage() throws Exception {
        StandInServer server = TestSession.server();
        ColumnsHandler columns = new ColumnsHandler(TestSession.COLUMNS);
        server.register(ColumnsHandler.TYPE, columns);
        String page = columns.homePage("7", "<html><body>Home</body></html>");

        TestSession.submit(TestSession.openLoginScreen(), TestSession.USER, TestSession.PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        // the login waits for the home page's preload (at most its 10 s time-out)
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 60000));
        assertEquals("7", WebAppDescriptorsMetaData.WEBAPPS.fileVersion());
        // kept under the user's own name
        assertTrue(WebAppDescriptorsMetaData.WEBAPPS.encryptUserFileName().startsWith("webapps.json_"));

        FragmentActivity home = (FragmentActivity) TestSession.startNext(app);
        assertTrue(TestSession.await(() -> !home.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        Fragment shown = home.getSupportFragmentManager().getFragments().get(0);
        android.webkit.WebView webView = ((HomepageFragment<?>) shown).webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page + "?"));
    }
}
