package atws.shared.auth.token;

import atws.shared.persistent.PersistentSettings2;

/**
 * The OAuth token of the browser (DH) login and the region it was issued for, kept in the global
 * settings.
 */
public final class TokenStorage {
    private static final TokenStorage INSTANCE = new TokenStorage();

    private TokenStorage() {
    }

    public static TokenStorage instance() {
        return INSTANCE;
    }

    /** The region of the last login (null: the default region). */
    public String region() {
        PersistentSettings2 s = PersistentSettings2.registry;
        return s == null ? null : s.getString("OAUTH_REGION", null);
    }

    public String token() {
        PersistentSettings2 s = PersistentSettings2.registry;
        return s == null ? null : s.getString("OAUTH_TOKEN", null);
    }

    public void store(String token, String region) {
        PersistentSettings2 s = PersistentSettings2.registry;
        if (s != null) {
            s.putString("OAUTH_TOKEN", token);
            s.putString("OAUTH_REGION", region);
        }
    }

    public void clear() {
        store(null, null);
    }
}
