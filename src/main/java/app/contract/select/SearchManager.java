package app.contract.select;

import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractKind;
import atws.shared.sectype.ContractLookupListener;
import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.SecurityType;

import contract.ChainContract;
import contract.ContractMessage;
import contract.ContractSelector;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.Logger2;

/**
 * The contract search of a contract-select screen: sends the searches and hands the results to
 * the screen's listener, and keeps what the user picked (the group, the contract in it, how it
 * was asked for).
 */
public class SearchManager {
    private final ContractSelectorListener m_listener;
    private boolean m_returnOnExit;
    private boolean m_comboWebAppRequested;
    private String m_sourceConidEx;
    private OptionChainList m_selectedGroup;
    private ChainContract m_selectedContract;

    public SearchManager(ContractSelectorListener listener) {
        m_listener = listener;
    }

    /**
     * Sends a search; the results go to the listener's onSearchResults with the returned request
     * id.
     */
    public String search(String text, ContractMessage.SearchBy scope, String exchange, ContractMessage.SearchType type,
                         String sourceTag, String underlyingSecType, String searchKey) {
        return lookup(text, scope, searchKey, type, underlyingSecType, exchange, sourceTag);
    }

    /**
     * Searches one contract, e.g. "SYMBOL:conid" by name, to select it again; the part after the
     * colon is kept as the source conidEx.
     */
    public String searchContract(String text, ContractMessage.SearchBy by, String filter, ContractMessage.SearchType type,
                                 String secType, String sourceTag) {
        int colon = text.indexOf(':');
        m_sourceConidEx = colon >= 0 ? text.substring(colon + 1) : null;
        return lookup(text, by, filter, type, secType, null, sourceTag);
    }

    private String lookup(final String text, ContractMessage.SearchBy by, String filter, ContractMessage.SearchType type,
                          String secType, String exchange, final String sourceTag) {
        final String[] reqId = new String[1];
        reqId[0] = AppController.getInstance().requestContractLookup(text, by, filter, new ContractLookupListener() {
            @Override
            public void onResult(ContractDetails cd) {
                List groups = new ArrayList();
                groups.add(OptionChainList.fromContracts(Collections.singletonList(cd)));
                m_listener.onSearchResults(text, reqId[0], groups, Collections.emptyList(), null);
            }

            @Override
            public void onError(String error) {
                Logger2.error("SearchManager: search '" + text + "' (" + sourceTag + ") failed: " + error);
                m_listener.onSearchResults(text, reqId[0], Collections.emptyList(), Collections.emptyList(), null);
            }
        }, type, secType, exchange, null);
        return reqId[0];
    }

    /**
     * Keeps the picked group and contract and hands the pick to the screen; a BAG pick without a
     * contract kind asks for the combo web app.
     */
    public void selectContract(OptionChainList group, ChainContract selected, ContractSelector.QuickAddToWatchlist quickAdd) {
        m_selectedGroup = group;
        m_selectedContract = selected;
        m_comboWebAppRequested = selected != null && SecurityType.BAG.getCode().equals(selected.secType())
                && selected.kindKey() == null;
        // The screen takes the pick with the quick-add mode it came with.
        m_listener.onQuickAddToWatchlist(quickAdd);
    }

    public void resetSelection() {
        m_selectedGroup = null;
        m_selectedContract = null;
        m_comboWebAppRequested = false;
    }

    public OptionChainList selectedGroup() {
        return m_selectedGroup;
    }

    public SecurityType selectedSecType() {
        return m_selectedContract != null ? SecurityType.fromCode(m_selectedContract.secType()) : null;
    }

    public ContractKind selectedContractKind() {
        return m_selectedContract != null && m_selectedContract.kindKey() != null ? ContractKind.fromKey(m_selectedContract.kindKey()) : null;
    }

    /**
     * The section of the picked contract: its security type, whether its options dialog applies
     * (options and futures options without a spread kind), and no spread legs.
     */
    public ContractSelector.Section selectedSection() {
        if (m_selectedContract == null) {
            return null;
        }
        ContractKind kind = selectedContractKind();
        SecurityType secType = selectedSecType();
        boolean optionsDialog = secType != null && SecurityType.isOptionOrFop(secType) && (kind == null || !kind.isFutureSpread());
        return new ContractSelector.Section(m_selectedContract.secType(), optionsDialog, null);
    }

    public boolean isComboWebAppRequested() {
        return m_comboWebAppRequested;
    }

    public boolean isReturnOnExit() {
        return m_returnOnExit;
    }

    public void setReturnOnExit(boolean returnOnExit) {
        m_returnOnExit = returnOnExit;
    }

    /**
     * The conidEx of the contract the search started from, or null.
     */
    public String sourceConidEx() {
        return m_sourceConidEx;
    }

    /**
     * The screen for the pick was started: the combo request is used up.
     */
    public void onActivityStarted() {
        m_comboWebAppRequested = false;
    }
}
