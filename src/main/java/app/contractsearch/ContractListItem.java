/*
 * Common node type of the contract search tree, adding the view type the adapter switches on.
 */
package app.contractsearch;

import atws.shared.ui.TreeRecyclerAdapter;

public interface ContractListItem extends TreeRecyclerAdapter.TreeNode {

    int getViewType();
}
