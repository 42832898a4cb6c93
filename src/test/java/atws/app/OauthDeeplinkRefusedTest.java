package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.login.LoginErrorDialog;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.shared.persistent.PersistentSettings2;
import control.AppController;
import standin.OauthTokenService;
import standin.StandInServer;

/**
 * The OAuth deeplink login with a code that the token service refuses: the login screen shows the failure
 * and no login is sent; the next link's good code logs in without that failure showing again. A class of its own:
 * after another case's login in the same process, the stand-in's reset drops that session's connection, and its
 * "connection lost" error could show over this one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OauthDeeplinkLoginTest.DhRestApp.class)
public class OauthDeeplinkRefusedTest {

    @Test
    public void refusedCodeShowsFailureAndSendsNoLoginThenGoodCodeLogsIn() throws Exception {
        StandInServer server = TestSession.server();
        OauthTokenService oauth = OauthTokenService.start(server);
        PersistentSettings2.registry.putString("OAUTH_TOKEN_URL", oauth.tokenUrl());
        Application app = RuntimeEnvironment.getApplication();

        OauthDeeplinkLoginTest.openLink("code=never-issued&region=us");
        assertTrue(TestSession.await(() -> ShadowDialog.getLatestDialog() instanceof LoginErrorDialog, 10000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.SERVICE_LOGIN_FAILED), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(AppController.getInstance().isLoggedIn());
        assertFalse(server.sessions().stream().anyMatch(s -> s.receivedTypes().contains("L")));

        // the user leaves the failure open, signs in again in the browser, and its link brings a good code: it logs
        // in to the home page, and the earlier refusal shows no more
        int shownBefore = ShadowDialog.getShownDialogs().size();
        OauthDeeplinkLoginTest.openLink("code=" + oauth.authorize(TestSession.USER, "us") + "&region=us");
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
        assertEquals(NavMenuBlankActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertFalse(shown.subList(shownBefore, shown.size()).stream().anyMatch(d -> d instanceof LoginErrorDialog));

        oauth.stop();
    }
}
