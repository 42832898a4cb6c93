package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.homepage.HomepageFragment;
import atws.activity.navmenu.NavMenuBlankActivity;
import control.AppController;
import melneno.WebAppDescriptorsMetaData;
import standin.ColumnsHandler;
import standin.StandInServer;

/**
 * The home page web app: the login's descriptor request brings the stand-in's web app
 * descriptor files, which are kept for the user and loaded; the home page loads the HOMEPAGE entry's
 * address (the page the stand-in serves), on the next login too, when the stand-in sends no file again.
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
        assertHomePageLoaded(home, page);

        // the next login: the server holds the same descriptors and doesn't send them again; the kept ones load
        home.findViewById(R.id.nav_menu_log_off).performClick();
        assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        TestSession.startNext(app);
        TestSession.submit(TestSession.startNext(app), TestSession.USER, TestSession.PASSWORD);
        Intent[] opened = new Intent[1];
        assertTrue(TestSession.await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                && NavMenuBlankActivity.class.getName().equals(opened[0].getComponent().getClassName()), 60000));
        assertHomePageLoaded(Robolectric.buildActivity(NavMenuBlankActivity.class, opened[0]).setup().get(), page);
    }

    private static void assertHomePageLoaded(FragmentActivity home, String page) {
        assertTrue(TestSession.await(() -> !home.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        Fragment shown = home.getSupportFragmentManager().getFragments().get(0);
        android.webkit.WebView webView = ((HomepageFragment<?>) shown).webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page + "?"));
    }
}
