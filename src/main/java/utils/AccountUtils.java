package utils;

import account.Account;
import account.AllocationDataHolder;

import bb.ConstantsHolder;

import control.AppController;
import control.LinksCache;

import java.util.List;
import java.util.function.Consumer;

import orders.OrderRulesResponse;

/**
 * Account lookups of the order screens; an instance is an optional action to run once a piece of
 * work (e.g. the script injections of a web page) has finished: getInstance() has none.
 */
public final class AccountUtils {
    private static final AccountUtils NO_ACTION = new AccountUtils(null);

    private final Runnable m_onFinished;

    private AccountUtils(Runnable onFinished) {
        m_onFinished = onFinished;
    }

    /**
     * The instance without an action.
     */
    public static AccountUtils getInstance() {
        return NO_ACTION;
    }

    /**
     * An instance that runs onFinished (none when null).
     */
    public static AccountUtils withOnFinished(Runnable onFinished) {
        return onFinished == null ? NO_ACTION : new AccountUtils(onFinished);
    }

    /**
     * Hands the action to runner (e.g. Runnable::run); nothing happens when there is none.
     */
    public void runWith(Consumer<Runnable> runner) {
        if (m_onFinished != null) {
            runner.accept(m_onFinished);
        }
    }

    /**
     * The account the session works with now, or null before one is chosen.
     */
    public static Account currentAccount() {
        return AppController.getInstance().getSelectedAccount();
    }

    /**
     * The key of the account data that the order rules were computed for, or null.
     */
    public static String accountKey(OrderRulesResponse rules) {
        return rules == null ? null : rules.accountDataKey();
    }

    /**
     * The account data key of an account given by id or code: the id of the known account it
     * names, else the text itself (trimmed); null for no text.
     */
    public static String toAccountKey(String accountId) {
        if (accountId == null || accountId.trim().isEmpty()) {
            return null;
        }
        String key = accountId.trim();
        AllocationDataHolder holder = AppController.getInstance().getAllocationHolder();
        List<Account> accounts = holder == null ? null : holder.accounts();
        if (accounts != null) {
            for (Account a : accounts) {
                if (key.equals(a.getId()) || key.equals(a.getCode())) {
                    return a.getId();
                }
            }
        }
        return key;
    }

    /** Whether the user can withdraw funds: the server gave the withdraw page's link. */
    public static boolean isWithdrawAvailable() {
        LinksCache cache = LinksCache.getInstance();
        return cache != null && cache.findLink(ConstantsHolder.WITHDRAW_PAGE) != null;
    }

    /** Whether the session may close all positions (the server's feature). */
    public static boolean isCloseAvailable() {
        return AppController.getInstance().getAuthStateInstance().allowsCloseAllPositions();
    }

    public static boolean hasSelectedAccount() {
        return currentAccount() != null;
    }

    /** Whether no account is chosen: none, or the "no particular account" one. */
    public static boolean isNotSelected(Account account) {
        return account == null || Account.isNone(account);
    }
}
