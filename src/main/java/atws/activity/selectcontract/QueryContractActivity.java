package atws.activity.selectcontract;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.impact.quotes.ImpactQuotesUtils;
import atws.impact.search.RecentSearches;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.sectype.BaseContractRequest2;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.OptionChainsTag;
import atws.shared.sectype.SecurityType;

import contract.ChainContract;
import contract.ContractItem;
import contract.ContractMessage;
import contract.ContractSelector;
import contract.Derivative;
import contract.OptionsWizardMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import quote.QuoteItem;
import utils.Logger2;

/**
 * The contract search screen: the search field, the filter entry, a loading and a no-results
 * line, the recent searches, and the results: type-ahead ones as the tree of groups
 * (app.contractsearch.ContractSearchAdapter), full searches as cards (ContractSearchAdapter).
 * It takes the picks the contract adapters report.
 */
public class QueryContractActivity extends BaseQueryContractActivity {
    private EditText m_editor;
    private RecyclerView m_results;
    private View m_loading;
    private TextView m_noResults;
    private ListView m_recents;
    private ContractSearchAdapter m_adapter;
    private app.contractsearch.ContractSearchAdapter m_tree;
    private final ImpactQuotesUtils.AddToWatchlistResultBroadcastReceiver m_watchlistResult =
            new ImpactQuotesUtils.AddToWatchlistResultBroadcastReceiver() {
                @Override
                public void onResultMessage(String message) {
                    showMessage(message);
                }

                @Override
                public void onErrorMessage(String text) {
                    showMessage(text);
                }
            };

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.cs_query_contract);
        m_editor = findViewById(R.id.cs_search_editor);
        m_results = findViewById(R.id.cs_results);
        m_loading = findViewById(R.id.cs_loading);
        m_noResults = findViewById(R.id.cs_no_results);
        m_recents = findViewById(R.id.cs_recents);
        m_recents.setOnItemClickListener((parent, view, position, id) -> searchRecent(position));
        m_results.setLayoutManager(new LinearLayoutManager(this));
        // Hearts (quick add) only when the pick is not returned to a caller.
        boolean returnsPick = getIntent().getBooleanExtra("atws.form.selectcontract.returnToParent", false);
        m_adapter = new ContractSearchAdapter(this, null, false, null, !returnsPick, false,
                () -> m_adapter.notifyDataSetChanged(), OptionsWizardMode.DO_NOT_ADD);
        m_results.setAdapter(m_adapter);
        // Type-ahead results show as the tree of groups (the first contract on a tap, all on the chevron).
        m_tree = new app.contractsearch.ContractSearchAdapter(this, () -> getSubscription().keepOpen = true,
                OptionsWizardMode.DO_NOT_ADD, true, null);
        // The security types searched by company (the search filter) are chosen on the filter screen.
        findViewById(R.id.cs_filter).setOnClickListener(v ->
                startActivity(new Intent(this, NavigationHolder.getWebNavigation().getFilterResultActivityClass())));
        super.onCreateGuarded(savedInstanceState);
        m_editor.requestFocus();
    }

    @Override
    public EditText editor() {
        return m_editor;
    }

    /** A full (traditional) search for the typed text. */
    @Override
    public void executeSearch() {
        String text = m_editor.getText().toString();
        if (acceptSymbol(text)) {
            query(text, ContractMessage.SearchBy.SYMBOL, null, ContractMessage.SearchType.TRADITIONAL);
        }
    }

    @Override
    public void checkEmptyList() {
        boolean empty = m_results.getAdapter().getItemCount() == 0 && screenState() != QueryContractSubscription.ScreenState.RECENT_SEARCH;
        m_noResults.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public SecurityType requiredDerivativeSecType() {
        return SecurityType.fromCode(requiredDerivativeString());
    }

    @Override
    public String requiredDerivativeString() {
        return getIntent().getStringExtra("atws.selectcontract.required_derivative_sec_type");
    }

    @Override
    public void typeAheadLoaded(List<BaseContractRequest2> contracts, List<OptionChainsTag.ChainKey> chainKeys,
                                Map<String, List<BaseContractRequest2>> contractsByKey) {
        m_tree.setData(contracts == null ? null : filterDerivatives(groups(contracts)), createPattern(getSubscription().getSearchTextValue()),
                !getReturnOnExit(), getSubscription().getDefaultConids(null), Logger2.booleanValue(getSubscription().keepOpen, false), false);
        m_results.setAdapter(m_tree);
    }

    @Override
    public void queryLoaded(List<OptionChainList> optChains, String symbol, int secTypeId) {
        showGroups(optChains);
    }

    private void showGroups(List<? extends BaseContractRequest2> result) {
        m_adapter.setItems(filterDerivatives(groups(result)));
        m_adapter.notifyDataSetChanged();
        m_results.setAdapter(m_adapter);
        m_noResults.setVisibility(View.GONE);
    }

    private static List<OptionChainList> groups(List<? extends BaseContractRequest2> result) {
        List<OptionChainList> groups = new ArrayList<OptionChainList>();
        if (result != null) {
            for (BaseContractRequest2 group : result) {
                if (group instanceof OptionChainList) {
                    groups.add((OptionChainList) group);
                }
            }
        }
        return groups;
    }

    @Override
    public void typeAheadFailed(ContractMessage.SearchType searchType) {
        runOnUiThread(() -> {
            m_adapter.setItems(null);
            m_adapter.notifyDataSetChanged();
            m_results.setAdapter(m_adapter);
            m_noResults.setVisibility(View.VISIBLE);
        });
    }

    /** Without search text the recent searches show, with it the results. */
    @Override
    public void setScreenStateInt(QueryContractSubscription.ScreenState screenState) {
        boolean recents = screenState == QueryContractSubscription.ScreenState.RECENT_SEARCH;
        m_results.setVisibility(recents ? View.GONE : View.VISIBLE);
        m_recents.setVisibility(recents ? View.VISIBLE : View.GONE);
        if (recents) {
            m_noResults.setVisibility(View.GONE);
            List<String> titles = new ArrayList<String>();
            for (RecentSearches.Entry entry : RecentSearches.INSTANCE.get(this, requiredDerivativeString())) {
                titles.add(entry.title);
            }
            m_recents.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        }
    }

    /** A recent search is searched again by its contract ("SYMBOL:conid" by name). */
    private void searchRecent(int position) {
        RecentSearches.Entry entry = RecentSearches.INSTANCE.get(this, requiredDerivativeString()).get(position);
        query(entry.title + ":" + new ContractId(entry.conidEx).getConId(), ContractMessage.SearchBy.NAME, null,
                ContractMessage.SearchType.TRADITIONAL);
    }

    @Override
    public void toggleVisibilities(Editable editable) {
    }

    @Override
    public void setTypeAheadLoading(boolean loading) {
        m_loading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void makeSnackbar(String str) {
        showMessage(str);
    }

    /** The card's heart: the contract goes to (or leaves) the watchlist; the outcome is shown. */
    @Override
    public void quickAddToWatchlist(List<QuoteItem> list, ContractSelector.QuickAddToWatchlist quickAddToWatchlist) {
        ImpactQuotesUtils.addToWatchlist(list, quickAddToWatchlist, LocalBroadcastManager.getInstance(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_watchlistResult.register(LocalBroadcastManager.getInstance(this));
    }

    @Override
    protected void onStop() {
        m_watchlistResult.unregister(LocalBroadcastManager.getInstance(this));
        super.onStop();
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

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
