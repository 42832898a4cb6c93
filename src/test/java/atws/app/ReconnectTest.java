/*
 * Turns keep-alive on in the app_settings preferences and reattaches AppSettings so that the value
 * is read, then logs in. It has the StandInServer drop its connections and waits for a logged-in
 * session other than the first on the server, and then for the app to be logged in again.
 */
package atws.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import control.AppController;
import standin.StandInServer;
import utils.AppSettings;

/** With keep-alive on, a dropped connection is reconnected and the session logged in again. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Test
    public void droppedConnectionLogsInAgain() throws Exception {
        StandInServer server = TestSession.server();
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is already stored when AppSettings attaches on
        // the next line.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putBoolean("keepAlive", true).commit();
        AppSettings.getInstance().attach(app);
        TestSession.loginToHome();
        StandInServer.Session first = server.sessions().get(0);
        server.dropConnections();
        // Excluding the first session means the logged-in session found must come from a new
        // connection.
        assertTrue(TestSession.await(() -> server.sessions().stream().anyMatch(s -> s != first && s.isLoggedIn()), 30000));
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn(), 10000));
    }
}
