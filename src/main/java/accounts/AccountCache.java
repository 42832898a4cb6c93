package accounts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account data kept for the logged-in user by account id; cleared when another login starts.
 */
public final class AccountCache {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private AccountCache() {
    }

    public static void put(String accountId, Object value) {
        VALUES.put(accountId, value);
    }

    public static Object get(String accountId) {
        return VALUES.get(accountId);
    }

    public static void clear() {
        VALUES.clear();
    }
}
