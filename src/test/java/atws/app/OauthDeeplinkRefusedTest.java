package atws.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import atws.activity.login.LoginErrorDialog;
import atws.shared.persistent.PersistentSettings2;
import control.AppController;
import standin.OauthTokenService;
import standin.StandInServer;

/**
 * The OAuth deeplink login (job 04.11) with a code that the token service refuses: the login screen shows the failure
 * and no login is sent. A class of its own: after another case's login in the same process, the stand-in's reset drops
 * that session's connection, and its "connection lost" error could show over this one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OauthDeeplinkLoginTest.DhRestApp.class)
public class OauthDeeplinkRefusedTest {

    @Test
    public void refusedCodeShowsFailureAndSendsNoLogin() throws Exception {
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
        error.dismiss();

        oauth.stop();
    }
}
