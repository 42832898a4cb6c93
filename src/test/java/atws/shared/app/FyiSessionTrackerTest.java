/*
 * Records the clock before login, then waits for a logged-in controller and a session that
 * received a message of type u. The stored getYOffset value must be no earlier than that recorded
 * time, which ties it to this login and not to any earlier value.
 */
package atws.shared.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.TestSession;
import atws.shared.persistent.UserPersistentStorage;
import control.AppController;
import standin.StandInServer;

/** Once connected, the FYI request ("u") goes to the server and a fresh session stores its start time. */
@RunWith(RobolectricTestRunner.class)
public class FyiSessionTrackerTest {

    @Test
    public void loginSendsFyiRequestAndStoresSessionStart() throws Exception {
        StandInServer server = TestSession.server();
        long before = System.currentTimeMillis();
        TestSession.submit(TestSession.openLoginScreen(), TestSession.USER, TestSession.PASSWORD);
        assertTrue(TestSession.await(() -> AppController.getInstance().isLoggedIn()
                && server.sessions().stream().anyMatch(s -> s.receivedTypes().contains("u")), 15000));
        assertTrue(UserPersistentStorage.getInstance().getYOffset() >= before);
    }
}
