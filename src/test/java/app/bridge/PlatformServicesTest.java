/*
 * Waits for the platform to be ready, then checks that the current login environment is
 * PlatformServices and that a session token it makes does not hold the plain text but decodes back
 * to it.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.connection.auth2.SessionToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.app.TestSession;
import atws.shared.app.BaseTwsPlatform;
import utils.LoginEnvironment;

/** The started program gives the login layer its environment; session tokens are kept obfuscated and read back. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {

    @Test
    public void sessionTokenIsObfuscatedAndDecoded() throws Exception {
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 10000));
        LoginEnvironment env = LoginEnvironment.current();
        assertTrue(env instanceof PlatformServices);
        SessionToken token = env.createSessionToken("clear-session-token");
        // This only shows that the text is not kept verbatim; the next assertion proves it can
        // still be read back.
        assertFalse(token.getValue().contains("clear-session-token"));
        assertEquals("clear-session-token", env.decodeSessionToken(token));
    }
}
