package atws.shared.auth.token;

import android.util.Base64;

import atws.shared.persistent.PersistentSettings2;

import com.connection.auth2.CipherResult;
import com.connection.auth2.TokenByteData;
import com.connection.auth2.XYZSessionTokenType;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the stored session keys with the device's AES key (AES/GCM, a random IV
 * in front of each result). The key is made once and kept in the global settings.
 */
public class KeyStoreAccessor {
    private static final String KEY_SETTING = "KEYSTORE_AES_KEY";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom m_random = new SecureRandom();
    private SecretKey m_key;

    private synchronized SecretKey key() throws Exception {
        if (m_key != null) {
            return m_key;
        }
        PersistentSettings2 settings = PersistentSettings2.registry;
        String stored = settings == null ? null : settings.getString(KEY_SETTING, null);
        if (stored != null) {
            m_key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(256);
            m_key = gen.generateKey();
            if (settings != null) {
                settings.putString(KEY_SETTING, Base64.encodeToString(m_key.getEncoded(), Base64.NO_WRAP));
            }
        }
        return m_key;
    }

    /** The data encrypted for the token type; null when it cannot be encrypted. */
    public CipherResult encrypt(byte[] data, XYZSessionTokenType type) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            m_random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            if (type != null) {
                cipher.updateAAD(type.name().getBytes("UTF-8"));
            }
            byte[] enc = cipher.doFinal(data);
            byte[] result = new byte[IV_LENGTH + enc.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(enc, 0, result, IV_LENGTH, enc.length);
            return new CipherResult(result);
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored data decrypted; null when it cannot be (other key, other type, damaged). */
    public CipherResult decrypt(TokenByteData data, XYZSessionTokenType type) {
        byte[] bytes = data == null ? null : data.bytes();
        if (bytes == null || bytes.length <= IV_LENGTH) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH));
            if (type != null) {
                cipher.updateAAD(type.name().getBytes("UTF-8"));
            }
            return new CipherResult(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH));
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the device can keep the key; the JDK's AES always can. */
    public boolean isSupported() {
        return true;
    }
}
