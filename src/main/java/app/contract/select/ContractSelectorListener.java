package app.contract.select;

import contract.ContractSelector;

import java.util.List;

/**
 * Callbacks from contract search. onContractSelected receives a single pick, and onItemsSelected
 * receives a multi-selection.
 */
public interface ContractSelectorListener {
  void onAddAllToWatchlist(List list, ContractSelector.QuickAddToWatchlist quickAddToWatchlist);

  void onContractSelected(ContractSelectedParcelable contractSelectedParcelable);

  void onDismiss();

  void onItemsSelected(ContractSelectedParcelable[] contractSelectedParcelableArr);

  void onQuickAddToWatchlist(ContractSelector.QuickAddToWatchlist quickAddToWatchlist);

  void onSearchCleared();

  void onSearchResults(String str, String str2, List list, List list2, String str3);

  void onSymbolEntered(String str, String str2);

  void onTextChanged(String str);
}
