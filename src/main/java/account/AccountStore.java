package account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account values kept across screens.
 */
public final class AccountStore {
    private AccountStore() {
    }

    /**
     * Default values per account id (e.g. default order size); dropped when the account goes.
     */
    public static final class Defaults {
        private static final Map<String, Map<String, String>> VALUES = new ConcurrentHashMap<>();

        private Defaults() {
        }

        public static void put(String accountId, String name, String value) {
            VALUES.computeIfAbsent(accountId, k -> new ConcurrentHashMap<>()).put(name, value);
        }

        public static String get(String accountId, String name) {
            Map<String, String> values = VALUES.get(accountId);
            return values == null ? null : values.get(name);
        }

        public static void reset() {
            VALUES.clear();
        }
    }
}
