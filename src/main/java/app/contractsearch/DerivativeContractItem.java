/*
 * Leaf row for one contract under a group, with no children. Its view type is fixed by whoever
 * creates it, and ContractGroupItem gives 1 or 2. The accessors delegate to the wrapped contract,
 * except that availability and the parent chain are stored here.
 */
package app.contractsearch;

import atws.shared.sectype.OptionChainList;

import contract.QuoteInfoPermissionBarLogic;

import java.util.List;

public class DerivativeContractItem implements ContractListItem {

    public final QuoteInfoPermissionBarLogic contract;
    public final OptionChainList underlying;
    /**
     * Comes from the group and, with the security type, decides whether the heart button shows.
     */
    public final boolean available;
    public final int viewType;

    public DerivativeContractItem(OptionChainList contractGroup, QuoteInfoPermissionBarLogic contract, boolean available, int viewType) {
        this.contract = contract;
        underlying = contractGroup;
        this.available = available;
        this.viewType = viewType;
    }

    @Override
    public int getViewType() { return viewType; }

    @Override
    public List getChildren() { return null; }

    @Override
    public int getChildCount() { return 0; }

    public boolean isAvailable() {
        return available;
    }

    public boolean isRestricted() {
        return contract.isRestricted();
    }

    public String getContractId() {
        // Returns the security type, which DerivativeViewHolder checks against the
        // watchlist-eligible set.
        return contract.getSecType();
    }

    public String getDescription() {
        return contract.getDescription();
    }

    public QuoteInfoPermissionBarLogic getContract() {
        return contract;
    }

    public OptionChainList getUnderlying() {
        return underlying;
    }
}
