package atws.shared.persistent;

import utils.TokenCodec;

/**
 * Preferences whose values are stored encrypted (TokenCodec) in a PrefsStore.
 */
public class CryptoUtils2 {
    private final PrefsStore m_store;

    public CryptoUtils2(PrefsStore store) {
        m_store = store;
    }

    /** The decrypted value at the key; null when there is none or it cannot be decrypted. */
    public String getString(String key) {
        String stored = m_store.getString(key);
        if (stored == null) {
            return null;
        }
        try {
            return TokenCodec.decrypt(stored);
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores the value encrypted; false when it could not be encrypted. */
    public boolean putString(String key, String value) {
        if (value == null) {
            m_store.remove(key);
            return true;
        }
        try {
            m_store.putString(key, TokenCodec.encrypt(value));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
