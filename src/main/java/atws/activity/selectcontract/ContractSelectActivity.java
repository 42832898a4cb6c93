package atws.activity.selectcontract;

import android.R;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.impact.quotes.ImpactQuotesUtils;
import atws.shared.dialogs.NavigationHolder;

import contract.ContractItem;
import contract.ContractSelector;

import java.util.ArrayList;
import java.util.List;

import quote.QuoteItem;

/**
 * The contract selection screen: the contracts of the picked search result (e.g. the bonds of an
 * issuer), on the search's subscription. A tap picks one, which ends the search as a pick there does.
 */
public class ContractSelectActivity extends AbstractContractSelectActivity {
    private ListView m_list;
    private List<ContractItem> m_contracts = new ArrayList<>();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_list = new ListView(this);
        setContentView(m_list);
        m_list.setOnItemClickListener((parent, view, position, id) -> {
            ContractSelector.QuickAddToWatchlist quickAdd = (ContractSelector.QuickAddToWatchlist)
                    getIntent().getSerializableExtra("atws.selectcontract.quick_add_to_watchlist");
            getSubscription().searchManager.selectItem(m_contracts.get(position),
                    quickAdd != null ? quickAdd : ContractSelector.QuickAddToWatchlist.NONE);
            setResult(RESULT_OK);
            finish();
        });
        reload();
    }

    /**
     * The subscription of the search that opened this screen: that search is still the current
     * screen while this one is created.
     */
    @Override
    public QueryContractSubscription locateSubscription() {
        Activity search = NavigationHolder.getCurrentActivity();
        return search instanceof BaseQueryContractActivity ? ((BaseQueryContractActivity) search).getSubscription() : null;
    }

    /**
     * Shows the search result again (it changed while the screen was hidden).
     */
    public void reload() {
        m_contracts = getSubscription().searchManager.selectedItems();
        List<String> labels = new ArrayList<>();
        for (ContractItem item : m_contracts) {
            labels.add(item.getLabel());
        }
        m_list.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_1, labels));
    }

    @Override
    public boolean allowShowNavMenu() {
        return false;
    }

    @Override
    public void makeSnackbar(String str) {
        showMessage(str);
    }

    @Override
    public void quickAddToWatchlist(List<QuoteItem> list, ContractSelector.QuickAddToWatchlist quickAddToWatchlist) {
        ImpactQuotesUtils.addToWatchlist(list, quickAddToWatchlist, LocalBroadcastManager.getInstance(this));
    }

    @Override
    public void setTypeAheadLoading(boolean loading) {
    }
}
