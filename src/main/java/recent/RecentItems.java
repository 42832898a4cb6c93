/*
 * Keeps one process-wide list in a static LinkedList guarded by the class lock: add reorders and
 * trims it, and items hands out a copy, so callers never see or change the live list.
 */
package recent;

import android.content.Context;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The contracts the user opened last, newest first, at most MAX_ITEMS; a contract opened again
 * moves to the front.
 */
public final class RecentItems {
    public static final int MAX_ITEMS = 20;
    private static final LinkedList<Item> ITEMS = new LinkedList<>();

    private RecentItems() {
    }

    public static synchronized void add(Context context, ContractId contractId, SecurityType secType) {
        if (contractId == null) {
            return;
        }
        // Removing any entry with an equal id first keeps each contract at most once; for example,
        // reopening the fifth item makes it first and leaves the size unchanged.
        ITEMS.removeIf(i -> i.contractId.equals(contractId));
        ITEMS.addFirst(new Item(contractId, secType));
        while (ITEMS.size() > MAX_ITEMS) {
            ITEMS.removeLast();
        }
    }

    public static synchronized List<Item> items() {
        return new ArrayList<>(ITEMS);
    }

    /**
     * A recently opened contract.
     */
    public static final class Item {
        public final ContractId contractId;
        public final SecurityType secType;

        Item(ContractId contractId, SecurityType secType) {
            this.contractId = contractId;
            this.secType = secType;
        }
    }
}
