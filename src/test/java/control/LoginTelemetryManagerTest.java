package control;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.TestSession;
import standin.StandInServer;

/**
 * Job 04.18: a login attempt's checkpoints and its outcome go out as JSON; in a prod build they
 * go to the server as a telemetry message ("TL") of the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTelemetryManagerTest {

    @Test
    public void checkpointsAreUploadedAsTelemetryMessage() throws Exception {
        StandInServer server = TestSession.server();
        TestSession.loginToHome();
        assertTrue(TelemetryManager.isProd());
        LoginTelemetryManager telemetry = LoginTelemetryManager.instance();
        telemetry.startLoginAsync("http://127.0.0.1:4001/telemetry", 4001, 1, null, "127.0.0.1:4001", false);
        telemetry.reportFailure("bad password");
        StandInServer.Session session = server.sessions().get(0);
        assertTrue(TestSession.await(() -> session.receivedTypes().contains("TL"), 10000));
    }
}
