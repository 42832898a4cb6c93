package account;

import atws.shared.account.ExpandableAllocationDisplayMode;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's accounts and allocation settings: the account list, the accounts pending approval
 * and the allocation display modes the session enables.
 */
public class AllocationDataHolder {

    /**
     * What a clean-up drops: on disconnect the pending accounts, on logout everything.
     */
    public enum CleanUpCommand {
        CLEAN_ON_DISCONNECT,
        CLEAN_ON_LOGOUT
    }

    private final List<Account> m_accounts = new CopyOnWriteArrayList<>();
    private final List<Account> m_pending = new CopyOnWriteArrayList<>();
    private final Set<ExpandableAllocationDisplayMode> m_modes = Collections.synchronizedSet(new HashSet<>());

    /**
     * The account of the controller's holder with the given id, or null.
     */
    public static Account findAccount(String accountId) {
        if (accountId == null) {
            return null;
        }
        for (Account a : AppController.getInstance().getAllocationHolder().accounts()) {
            if (accountId.equals(a.getId())) {
                return a;
            }
        }
        return null;
    }

    /**
     * The controller's accounts whose kind bits meet kindMask and, when allocations is given,
     * whose id it lists.
     */
    public static List<Account> filterAccounts(long kindMask, List allocations) {
        List<Account> result = new ArrayList<>();
        for (Account a : AppController.getInstance().getAllocationHolder().accounts()) {
            if ((a.kinds() & kindMask) != 0L && (allocations == null || allocations.contains(a.getId()))) {
                result.add(a);
            }
        }
        return result;
    }

    public List<Account> accounts() {
        return Collections.unmodifiableList(new ArrayList<>(m_accounts));
    }

    public void setAccounts(List<Account> accounts) {
        m_accounts.clear();
        if (accounts != null) {
            m_accounts.addAll(accounts);
        }
    }

    public List<Account> pending() {
        return Collections.unmodifiableList(new ArrayList<>(m_pending));
    }

    public void setEnabled(ExpandableAllocationDisplayMode mode, boolean enabled) {
        if (enabled) {
            m_modes.add(mode);
        } else {
            m_modes.remove(mode);
        }
    }

    /**
     * Whether an account chooser is offered in the mode: when more than one of the accounts is
     * left after leaving out the disabled ids.
     */
    public boolean isChooserAllowed(ExpandableAllocationDisplayMode mode, List<String> disabledIds) {
        int count = 0;
        for (Account a : m_accounts) {
            if (disabledIds == null || !disabledIds.contains(a.getId())) {
                count++;
            }
        }
        return count > 1;
    }

    public boolean isEnabled(ExpandableAllocationDisplayMode mode) {
        return m_modes.contains(mode);
    }

    /**
     * Whether one of the accounts is a paper (practice) account.
     */
    public boolean hasPaperAccount() {
        for (Account a : m_accounts) {
            if ("paper".equalsIgnoreCase(a.type())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasEnabledModes() {
        return !m_modes.isEmpty();
    }

    /**
     * Whether the user has exactly one account.
     */
    public boolean isSingleAccount() {
        return m_accounts.size() == 1;
    }

    /**
     * Reads the comma-separated account ids of key, records each known account not yet pending
     * as pending and returns those newly pending.
     */
    public List<Account> parsePending(String key) {
        List<Account> result = new ArrayList<>();
        if (key == null) {
            return result;
        }
        for (String id : key.split(",")) {
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            Account account = null;
            for (Account a : m_accounts) {
                if (trimmed.equals(a.getId())) {
                    account = a;
                    break;
                }
            }
            if (account == null) {
                account = new Account(trimmed);
            }
            if (!m_pending.contains(account)) {
                m_pending.add(account);
                result.add(account);
            }
        }
        return result;
    }

    public void cleanUp(CleanUpCommand command) {
        m_pending.clear();
        if (command == CleanUpCommand.CLEAN_ON_LOGOUT) {
            m_accounts.clear();
            m_modes.clear();
        }
    }

    /**
     * The controller's allocation (an account that is not a plain one) whose code is the key; null when none is.
     */
    public static Account findAllocation(String key, AllocationDetailsHolder.SearchBy searchBy) {
        for (Account a : AppController.getInstance().getAllocationHolder().accounts()) {
            if (!a.isRegular() && key != null && key.equals(a.getCode())) {
                return a;
            }
        }
        return null;
    }

    /** Whether allocations show expanded anywhere. */
    public boolean isEnabled() {
        return !m_modes.isEmpty();
    }
}
