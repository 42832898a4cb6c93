package contractdetails;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contract details kept for the session, by conid; cleared when the session ends.
 */
public final class ContractDetailsStore {
    private static final Map<String, Object> STORE = new ConcurrentHashMap<>();

    private ContractDetailsStore() {
    }

    public static void clear() {
        STORE.clear();
    }
}
