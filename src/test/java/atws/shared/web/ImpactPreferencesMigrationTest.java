/*
 * Runs a JDK HttpServer on a system-chosen port as the Impact service and registers it as the
 * impact_api link of the test server. It then logs in a user whose features include
 * preferences_migration and waits for the first request the app sends there. Each request is
 * recorded as one line of method, URI, Authorization header and X-SERVICE header, so a single
 * string comparison checks all four.
 */
package atws.shared.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import atws.app.TestSession;
import standin.SsoHandler;
import standin.StandInServer;

/**
 * After a live login with the session flag "preferences_migration", the settings migration asks the Impact
 * REST service (the IMPACT_API link's host) to restore the user's preferences, signed in with the user's SSO token.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpactPreferencesMigrationTest {

    @Test
    public void liveLoginWithTheFlagAsksTheImpactServiceToRestorePreferences() throws Exception {
        // The HTTP server's handler thread writes this list and the test thread reads it, hence a
        // thread-safe list.
        List<String> calls = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the port it picked is read back when the link
        // URL is built.
        HttpServer impact = HttpServer.create(new InetSocketAddress(StandInServer.HOST, 0), 0);
        impact.createContext("/", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " " + exchange.getRequestHeaders().getFirst("X-SERVICE"));
            // A length of -1 sends no body, so the app gets a bare 200.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        impact.start();
        try {
            StandInServer server = TestSession.server();
            SsoHandler sso = new SsoHandler();
            server.register(SsoHandler.TYPE, sso);
            server.user(TestSession.USER).features = "preferences_migration";
            server.addLink("impact_api", "impact1", "http://" + StandInServer.HOST + ":" + impact.getAddress().getPort() + "/", "Impact");
            TestSession.loginToHome();
            // Allows up to 20 seconds for the migration to reach the server after login.
            assertTrue(TestSession.await(() -> !calls.isEmpty(), 20000));
            // The bearer token must equal the one the SSO handler issued for this user and
            // "REUTERS2"; the last word is the X-SERVICE header's value.
            assertEquals("POST /tws.proxy/impact/settings/restore Bearer " + sso.tokenOf(TestSession.USER, "REUTERS2") + " service", calls.get(0));
        } finally {
            // Stopped in finally, so a failed assert does not leave the port bound.
            impact.stop(0);
        }
    }
}
