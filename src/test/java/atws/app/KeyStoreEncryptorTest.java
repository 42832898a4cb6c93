package atws.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import atws.lorvavia.KeyStoreEncryptor;
import atws.shared.app.BaseClient;
import com.connection.auth2.ObfuscatedToken;
import com.connection.auth2.XYZSessionTokenType;

/**
 * The device key store of the session (KeyStoreEncryptor): after the login the client's
 * tokens and the app's own strings are encrypted with the one device key; what was changed or
 * made for another token type does not decrypt.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreEncryptorTest {

    @Test
    public void encryptsTheSessionsSecretsWithTheDeviceKey() throws Exception {
        TestSession.server();
        TestSession.loginToHome();

        String sealed = KeyStoreEncryptor.encryptString("PIN 2468");
        assertNotEquals("PIN 2468", sealed);
        assertEquals("PIN 2468", KeyStoreEncryptor.decryptString(sealed));
        assertNotEquals(sealed, KeyStoreEncryptor.encryptString("PIN 2468"));

        ObfuscatedToken token = BaseClient.getInstance().getConnectionDataHandler().obfuscate(new byte[] {7, 8, 9}, XYZSessionTokenType.K_IN_MEMORY);
        assertArrayEquals(new byte[] {7, 8, 9}, BaseClient.getInstance().getConnectionDataHandler().deobfuscate(token).getData());
        String asToken = android.util.Base64.encodeToString(token.getData(), android.util.Base64.DEFAULT);
        assertNull(KeyStoreEncryptor.decryptString(asToken));

        char[] damaged = sealed.toCharArray();
        damaged[20] = damaged[20] == 'A' ? 'B' : 'A';
        assertNull(KeyStoreEncryptor.decryptString(new String(damaged)));
        assertNull(KeyStoreEncryptor.decryptString(null));
    }
}
