package atws.impact.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.activity.homepage.HomepageFragment;
import atws.activity.main.RootContainerActivity;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.app.TestSession;
import standin.ColumnsHandler;
import standin.StandInServer;

/**
 * The Impact app's home root: the login starts the home screen and then brings the login screen
 * back to the front, which covers the home screen before it is created; the login's collapse to the
 * navigation root thus reaches the login screen, which opens the root that
 * CollapseManager.getRootIntent names (ImpactHomepageFragment): it shows the home page web app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSession.ImpactApp.class)
public class ImpactHomeRootTest {

    @Test
    public void collapseAtTheLoginScreenOpensTheHomeRoot() throws Exception {
        StandInServer server = TestSession.server();
        ColumnsHandler columns = new ColumnsHandler(TestSession.COLUMNS);
        server.register(ColumnsHandler.TYPE, columns);
        String page = columns.homePage("7", "<html><body>Home</body></html>");
        Application app = RuntimeEnvironment.getApplication();
        Activity login = TestSession.openLoginScreen();
        TestSession.submit(login, TestSession.USER, TestSession.PASSWORD);
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 60000));
        assertEquals(NavMenuBlankActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent reorder = shadowOf(app).getNextStartedActivity();
        assertEquals(login.getClass().getName(), reorder.getComponent().getClassName());
        assertTrue((reorder.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // the login screen, paused by the home screen's start, is brought back and resumes
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        });

        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        FragmentActivity root = (FragmentActivity) TestSession.startNext(app);
        assertEquals(RootContainerActivity.class, root.getClass());
        assertTrue(TestSession.await(() -> !root.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        Fragment shown = root.getSupportFragmentManager().getFragments().get(0);
        assertEquals(ImpactHomepageFragment.class, shown.getClass());
        assertTrue("the root is no home page", shown instanceof HomepageFragment);
        WebView webView = ((HomepageFragment<?>) shown).webView();
        assertTrue(TestSession.await(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(page + "?"));
    }
}
