/*
 * Registers a user on the test server and launches StartupActivity with the launcher intent plus
 * IntentUtils.EXTRA_DEMO, then lets TestSession start the next screen. The test passes once any
 * server session is logged in under the registered user name within 15 seconds, with no
 * credentials typed.
 */
package atws.shared.activity.login;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import atws.activity.image.StartupActivity;
import atws.app.TestSession;
import intents.IntentUtils;
import standin.StandInServer;

/** A start with the demo extra logs in as the demo user without the login form. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void demoStartLogsInWithoutCredentials() throws Exception {
        StandInServer server = TestSession.server();
        server.addUser("", "", null, "DU100001");
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the package's launch intent so the startup screen gets the same intent as a
        // launcher start, with only the demo extra added.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra(IntentUtils.EXTRA_DEMO, true);
        Robolectric.buildActivity(StartupActivity.class, launch).setup();
        TestSession.startNext(app);
        assertTrue(TestSession.await(() -> server.sessions().stream()
                .anyMatch(s -> s.isLoggedIn() && "".equals(s.userName())), 15000));
    }
}
