/*
 * Supplies the encrypt and decrypt steps of BaseStorage by delegating to TokenCodec, while
 * subclasses such as DemoUsersStorage and TokenStorage provide the storage key and the list
 * conversion.
 */
package atws.shared.persistent;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import l8.StringUtils;

import utils.TokenCodec;

public abstract class EncryptedRecordStorage extends BaseStorage {

    public EncryptedRecordStorage(String storageKeyParam) {
        super(storageKeyParam);
    }

    @Override
    public String decrypt(String txt) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return TokenCodec.decrypt(txt);
    }

    @Override
    public String encrypt(String text) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null text becomes an empty string before encryption, so the codec never receives null.
        return TokenCodec.encrypt(StringUtils.nullToEmpty(text));
    }
}
