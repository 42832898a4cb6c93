package atws.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * A login that the server redirects to another farm (here the stand-in's own host and port) connects
 * there and logs in (LoginSubscription.onRedirect, LoginClient.redirect/continueRedirect). A class of its own:
 * after it, a next test's start found the client still logged in and opened the home screen, not the login.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectLoginTest {

    @Test
    public void redirectedLoginLogsInAtTheNewFarm() throws Exception {
        StandInServer server = TestSession.server();
        server.redirectNextLogin();
        TestSession.loginToHome();
        assertTrue(server.sessions().stream().anyMatch(StandInServer.Session::isLoggedIn));
    }
}
