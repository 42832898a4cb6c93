/*
 * Callback interface through which a contract selector reports what happens. It covers one or many
 * contracts being selected, watchlist additions, text edits, typed symbols, search results,
 * clearing of the search and dismissal.
 */
package app.contract.select;

import contract.ContractSelector;

import java.util.List;

public interface ContractSelectorListener {
  void onAddAllToWatchlist(List list, ContractSelector.QuickAddToWatchlist quickAddToWatchlist);

  void onContractSelected(ContractSelectedParcelable contractSelectedParcelable);

  void onDismiss();

  void onItemsSelected(ContractSelectedParcelable[] contractSelectedParcelableArr);

  void onQuickAddToWatchlist(ContractSelector.QuickAddToWatchlist quickAddToWatchlist);

  void onSearchCleared();

  void onSearchResults(String text, String requestId, List groups, List products, String redirect);

  void onSymbolEntered(String text, String reason);

  void onTextChanged(String text);
}
