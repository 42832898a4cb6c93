package atws.shared.activity.orders;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utils.RecordFormatter;

/**
 * The allocation (account, allocation method, amount) saved for a contract while the app runs,
 * so that order entry applies it again to the next order of that contract.
 */
public class AllocationState {
    private static final Map<String, RecordFormatter> SAVED = new ConcurrentHashMap<>();

    private final String m_contractKey;

    /**
     * @param contractKey the contract (conidEx) the allocation belongs to; null keeps nothing.
     */
    public AllocationState(String contractKey) {
        m_contractKey = contractKey;
    }

    /**
     * Whether an allocation is saved for the contract; null when there is no contract.
     */
    public Boolean hasAllocation() {
        return m_contractKey == null ? null : Boolean.valueOf(SAVED.containsKey(m_contractKey));
    }

    /**
     * The saved allocation, or null.
     */
    public RecordFormatter allocation() {
        return m_contractKey == null ? null : SAVED.get(m_contractKey);
    }

    /**
     * Saves the allocation for the contract; null removes it.
     */
    public void save(RecordFormatter allocation) {
        if (m_contractKey == null) {
            return;
        }
        if (allocation == null) {
            SAVED.remove(m_contractKey);
        } else {
            SAVED.put(m_contractKey, allocation);
        }
    }
}
