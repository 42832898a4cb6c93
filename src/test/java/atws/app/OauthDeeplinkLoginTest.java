package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import atws.activity.image.StartupActivity;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.shared.persistent.PersistentSettings2;
import control.AppController;
import standin.OauthTokenService;
import standin.StandInServer;

/**
 * The OAuth "DH REST" deeplink login: the browser sign-in sends the user back to the
 * app with a link that carries an authorization code; the app exchanges it for a token and sends
 * the login, presenting the token (a ZENITH_KEY), which the stand-in checks. A refused code:
 * OauthDeeplinkRefusedTest (a class of its own: one login per test process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OauthDeeplinkLoginTest.DhRestApp.class)
public class OauthDeeplinkLoginTest {

    /** The app with the switch "dh_rest" on from its start. */
    public static class DhRestApp extends TwsApp {
        @Override
        public void onCreate() {
            System.setProperty(SWITCHES_PROPERTY, "dh_rest");
            super.onCreate();
        }
    }

    /** Opens the app with the link, as the browser does, and returns the login screen it shows. */
    static Activity openLink(String query) {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("atws.app://oauth?" + query)).setPackage(app.getPackageName());
        assertEquals(StartupActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(StartupActivity.class, link).setup();
        return TestSession.startNext(app);
    }

    @Test
    public void issuedCodeLogsInWithItsTokenToHomePage() throws Exception {
        StandInServer server = TestSession.server();
        OauthTokenService oauth = OauthTokenService.start(server);
        PersistentSettings2.registry.putString("OAUTH_TOKEN_URL", oauth.tokenUrl());
        Application app = RuntimeEnvironment.getApplication();

        openLink("code=" + oauth.authorize(TestSession.USER, "us") + "&region=us");
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        assertEquals(NavMenuBlankActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(AppController.getInstance().isLoggedIn());
        // the stand-in logged in the user that signed in (the login names the region, no password)
        assertEquals(TestSession.USER, server.sessions().get(0).userName());

        oauth.stop();
    }
}
