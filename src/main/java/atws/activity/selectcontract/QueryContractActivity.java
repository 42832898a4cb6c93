package atws.activity.selectcontract;

import android.content.Intent;

import atws.shared.sectype.OptionChainList;

import contract.ChainContract;
import contract.ContractItem;
import contract.ContractSelector;
import contract.Derivative;

/**
 * The contract search screen. Its search views are not part of this build, so it stays abstract:
 * BaseQueryContractActivity's abstract members (editor, search, results) have no implementation
 * here. It takes the picks the contract adapters report.
 */
public abstract class QueryContractActivity extends BaseQueryContractActivity {

    /**
     * Result extra: the conidEx the user ended the search with (a local search row bound to one).
     */
    public static final String LOCAL_SEARCH_CONIDEX = "atws.selectcontract.local_search_conidex";

    /**
     * Result extra: the text the user ended the search with (a local search row without a conid).
     */
    public static final String LOCAL_SEARCH_TEXT = "atws.selectcontract.local_search_text";

    /**
     * A section (entry) of a search group was picked: the group and the entry's sec type and kind
     * go to the search manager, which hands the pick to the subscription.
     */
    public void sectionSelected(OptionChainList section, ContractItem item, ContractSelector.QuickAddToWatchlist quickAddToWatchlist) {
        getSubscription().searchManager.selectContract(section,
                item != null ? new ChainContract(item.getSecType(), item.getKindKey(), null) : null, quickAddToWatchlist);
    }

    /**
     * A derivative of a search group was picked as a section (event contracts, bonds, contracts
     * whose row opens a section).
     */
    public void sectionSelected(OptionChainList section, Derivative derivative, ContractSelector.QuickAddToWatchlist quickAddToWatchlist) {
        getSubscription().searchManager.selectContract(section,
                derivative != null ? new ChainContract(derivative.getSecType(), derivative.getKind(), null) : null, quickAddToWatchlist);
    }

    /**
     * Ends the search with the conidEx of the local search row: the caller gets it as the result.
     */
    public void exitActivityForLocalSearchByConidEx(String conidEx) {
        finishWithLocalSearch(LOCAL_SEARCH_CONIDEX, conidEx);
    }

    /**
     * Ends the search with the text of the local search row: the caller gets it as the result.
     */
    public void exitActivityForLocalSearch(String text) {
        finishWithLocalSearch(LOCAL_SEARCH_TEXT, text);
    }

    private void finishWithLocalSearch(String key, String value) {
        Intent result = new Intent();
        result.putExtra(key, value);
        setResult(RESULT_OK, result);
        finish();
    }
}
