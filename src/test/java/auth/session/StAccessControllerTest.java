/*
 * Sets a known session key and PC key in AuthConfig and has the client's connection data handler
 * save them. The store is then read two ways. A raw read checks that the stored bytes differ from
 * the combined key, carry flag 1 and expire at least 45 minutes ahead. A read from persistence
 * after clearing the cache checks that the combined key comes back.
 */
package auth.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.AuthTokenData;
import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.SessionKeyData;
import com.connection.auth2.XYZSessionTokenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import atws.app.TestSession;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import keys.KeyBytes;
import utils.Logger;

/** The session key is stored keystore-encrypted for 45 minutes and read back ready for a quick re-login. */
@RunWith(RobolectricTestRunner.class)
public class StAccessControllerTest {

    @Test
    public void sessionKeyIsStoredEncryptedAndReadBack() throws Exception {
        // Waits up to 10 seconds for the platform to be ready before any key is set.
        assertTrue(TestSession.await(BaseTwsPlatform::isReady, 10000));
        KeyBytes key = new KeyBytes("a1b2c3d4", 16);
        KeyBytes pcKey = new KeyBytes("0f0e0d", 16);
        AuthConfig.setCurrentKey(new SessionKeyData("K1", key, XYZSessionTokenType.SOFT_TOKEN, 0x11L));
        AuthConfig.setPcKey(pcKey);
        StAccessController st = BaseClient.getInstance().getConnectionDataHandler();
        long before = System.currentTimeMillis();
        st.saveStoreKey(true);

        // The expected plaintext is built with the same combining routine, from the session key
        // and the PC key.
        byte[] combined = BaseTokenProvider.combineSessionKeys(key, pcKey, new Logger("test"));
        AuthTokenData stored = st.readStoredToken(false);
        // The stored bytes differ from the plaintext, showing that they are not kept as the
        // combined key.
        assertFalse(Arrays.equals(combined, stored.getData().bytes()));
        assertEquals(1L, stored.getFlags());
        // The timestamp works as an expiry: 45 x 60000 = 2,700,000 ms after the time taken just
        // before saving.
        assertTrue(stored.getTimestamp() >= before + 45 * 60000L);

        // Clearing the cache makes the next read come from persistence instead of memory.
        st.clearCache();
        AuthTokenData ready = st.readTokens(LoadedTokenDataList.ReadTokensMode.ReadTokensFromPersistence);
        assertArrayEquals(combined, ready.getData().bytes());
    }
}
