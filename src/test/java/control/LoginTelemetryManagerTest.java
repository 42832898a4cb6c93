package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.app.TestSession;
import standin.StandInServer;

/**
 * Job 04.18: a login's checkpoints and its outcome go out as JSON; in a prod build they go to the
 * server as a telemetry message ("TL") of the session, the end point naming the user who logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTelemetryManagerTest {

    @Test
    public void loginUploadsItsCheckpointsAsTelemetryMessage() throws Exception {
        StandInServer server = TestSession.server();
        List<String> sent = new CopyOnWriteArrayList<>();
        server.register(AuthState.TELEMETRY_TYPE, (s, session, in) -> sent.add(in.get(AuthState.TELEMETRY_DATA_TAG)));
        TestSession.loginToHome();
        assertTrue(TelemetryManager.isProd());
        assertTrue(TestSession.await(() -> !sent.isEmpty(), 20000));
        JSONObject checkPoint = new JSONObject(sent.get(0)).getJSONObject("check_point");
        assertEquals(TestSession.USER, checkPoint.getString("end_point"));
        assertEquals("true", checkPoint.getString("success"));
    }
}
