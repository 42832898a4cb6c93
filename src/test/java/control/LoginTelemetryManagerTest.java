package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.app.R;
import atws.app.TestSession;
import standin.StandInServer;

/**
 * A login's checkpoints and its outcome go out as JSON; in a prod build they go to the
 * server as a telemetry message ("TL") of the session, the end point naming the user who logs in. Each login's report
 * carries its own start, time stamp, session and tap time.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTelemetryManagerTest {

    @Test
    public void loginUploadsItsCheckpointsAsTelemetryMessage() throws Exception {
        StandInServer server = TestSession.server();
        List<String> sent = new CopyOnWriteArrayList<>();
        List<String> logins = new CopyOnWriteArrayList<>();
        server.register(AuthState.TELEMETRY_TYPE, (s, session, in) -> {
            sent.add(in.get(AuthState.TELEMETRY_DATA_TAG));
            if ("login_telemetry".equals(in.get(AuthState.TELEMETRY_ACTION_TAG))) {
                logins.add(in.get(AuthState.TELEMETRY_DATA_TAG));
            }
        });
        Activity home = TestSession.loginToHome();
        assertTrue(TelemetryManager.isProd());
        assertTrue(TestSession.await(() -> !sent.isEmpty(), 20000));
        JSONObject checkPoint = new JSONObject(sent.get(0)).getJSONObject("check_point");
        assertEquals(TestSession.USER, checkPoint.getString("end_point"));
        assertEquals("true", checkPoint.getString("success"));

        // the next login in the same run reports its own start, time stamp, session and tap time
        assertTrue(TestSession.await(() -> !logins.isEmpty(), 20000));
        JSONObject first = new JSONObject(logins.get(0));
        home.findViewById(R.id.nav_menu_log_off).performClick();
        assertTrue(TestSession.await(() -> !AppController.getInstance().isLoggedIn(), 10000));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestSession.await(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        TestSession.startNext(app);
        int before = logins.size();
        TestSession.submit(TestSession.startNext(app), TestSession.USER, TestSession.PASSWORD);
        assertTrue(TestSession.await(() -> logins.size() > before, 20000));
        JSONObject next = new JSONObject(logins.get(before));
        for (String field : new String[] {"t", "time_stamp", "user_session"}) {
            assertNotEquals(field, first.getString(field), next.getString(field));
        }
        assertNotEquals(first.getJSONObject("check_point").getString("login_tap_tr"), next.getJSONObject("check_point").getString("login_tap_tr"));
    }
}
