package atws.lorvavia;

import android.util.Base64;

import atws.shared.app.AppConfig;
import atws.shared.auth.token.KeyStoreAccessor;

import com.connection.auth2.AuthConfig;
import com.connection.auth2.TokenData;
import com.connection.auth2.XYZSessionTokenType;

import utils.Logger;

public class KeyStoreEncryptor extends KeyStoreAccessor {

    public static Logger logger = new Logger("KSA");

    public static KeyStoreEncryptor instance = null;

    /**
     * Created on first call and reused afterwards.
     */
    public static KeyStoreEncryptor getInstance() {
        if (instance == null) {
            instance = new KeyStoreEncryptor();
        }
        return instance;
    }

    /**
     * Encrypts string using keystore in Base64 representation.
     *
     * @return null if we are unable to encrypt the string.
     */
    public static String encryptString(String plainText) {
        try {
            // A null plainText throws inside the try and is caught, so the method returns null.
            byte[] bytes = plainText.getBytes("UTF-8");
            // Base64.DEFAULT wraps long output with line breaks; decryptString decodes with the
            // same flags.
            return Base64.encodeToString(KeyStoreEncryptor.getInstance().encrypt(bytes, XYZSessionTokenType.NONE).getData(), Base64.DEFAULT);
        } catch (Exception e) {
            logger.err("encryptString error:  " + e, e);
            return null;
        }
    }

    /**
     * Decrypts a string encrypted with {@link #encryptString(String)} call.
     *
     * @return null if string can not be decrypted.
     */
    public static String decryptString(String encryptedStr) {
        try {
            // A null input returns null without logging anything.
            if (encryptedStr != null) {
                byte[] bytes = Base64.decode(encryptedStr, Base64.DEFAULT);
                TokenData data = KeyStoreEncryptor.getInstance().decrypt(TokenData.fromBytes(bytes), XYZSessionTokenType.NONE);
                // A null result from decrypt also yields null.
                if (data != null) {
                    return new String(data.getData(), "UTF-8");
                }
            }
        } catch (Exception e) {
            logger.err("decryptString error:  " + e, e);
        }
        return null;
    }

    @Override
    public boolean isSupported() {
        // Supported when either the app config or the auth config reports key store support.
        return AppConfig.isKeyStoreSupported() || AuthConfig.isKeyStoreSupported();
    }
}
