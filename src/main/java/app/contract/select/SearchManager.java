package app.contract.select;

import atws.shared.sectype.ContractDetails;
import atws.shared.sectype.ContractKind;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.SecurityType;

import cb.ResponseMessage;
import cb.TagValue;

import commands.BaseCommand;

import contract.ChainContract;
import contract.ContractDetailsCommand;
import contract.ContractItem;
import contract.Derivative;
import contract.QuoteInfoPermissionBarLogic;
import contract.ContractMessage;
import contract.ContractSelector;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import db.IdGenerator;

import l8.StringUtils;

import quote.QuoteItem;

import utils.Logger2;

/**
 * The contract search of a contract-select screen: sends the searches and hands the results to
 * the screen's listener, and keeps what the user picked (the group, the contract in it, how it
 * was asked for). A pick of one contract is resolved by its details (the selection, or a quick
 * add); other picks go to the screen's routing (options, chains, combos).
 */
public class SearchManager {
    /** The description field of a contract details reply (the record's tag). */
    public static final int DESCRIPTION_TAG = 9507;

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
     * id. The screen passes its search filter (the sec types searched by company) third and the
     * required derivative sec type fifth (QueryContractSubscription.startSearch).
     */
    public String search(String text, ContractMessage.SearchBy scope, String filter, ContractMessage.SearchType type,
                         String secType, String fundFamilyConidEx, String searchKey) {
        return lookup(text, scope, filter, type, secType, null, searchKey);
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
        return AppController.getInstance().sendMessage(ContractMessage.create(text, false, by, filter, type, secType, exchange, null),
                new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                if (message.isError()) {
                    onFail(message.error());
                } else {
                    m_listener.onSearchResults(text, message.requestId(), parseGroups(message), Collections.emptyList(), null);
                }
            }

            @Override
            public void onFail(String reason) {
                Logger2.error("SearchManager: search '" + text + "' (" + sourceTag + ") failed: " + reason);
                m_listener.onSymbolEntered(text, reason);
            }
        });
    }

    /**
     * The result groups of a search reply: the symbol tag starts a group (its underlying, with the
     * group's own fields), the sec type tag an entry of it (a contract of that type, also one of
     * the group's contracts and derivatives); every other
     * field goes to the entry or, before the first one, to the group.
     */
    public static List parseGroups(ResponseMessage message) {
        List groups = new ArrayList();
        OptionChainList group = null;
        ContractItem item = null;
        List items = new ArrayList();
        for (TagValue tv : message.getPacket().tagValues()) {
            int tag = tv.getTag();
            if (tag == ContractDetails.SYMBOL_TAG) {
                addGroup(groups, group, items);
                group = new OptionChainList();
                item = null;
                items = new ArrayList();
            } else if (group == null) {
                continue;
            } else if (tag == IdGenerator.SEC_TYPE_TAG.getId()) {
                item = new ContractItem();
                items.add(item);
                group.getContracts().add(new QuoteInfoPermissionBarLogic(group.symbol(), group.symbol(), tv.getValue(), null,
                        group.getCompanyName(), false, false));
                group.getDerivatives().add(new Derivative(tv.getValue(), null));
            }
            if (item != null) {
                item.setField(tag, tv.getValue());
            } else {
                group.setField(tag, tv.getValue());
            }
        }
        addGroup(groups, group, items);
        return groups;
    }

    private static void addGroup(List groups, OptionChainList group, List items) {
        if (group != null) {
            group.addItems(items);
            groups.add(group);
        }
    }

    /**
     * Keeps the picked group and contract and hands the pick to the screen; a BAG pick without a
     * contract kind asks for the combo web app.
     */
    public void selectContract(OptionChainList group, ChainContract selected, ContractSelector.QuickAddToWatchlist quickAdd) {
        m_selectedGroup = group;
        m_selectedContract = selected;
        if (group != null && group.conid() != -1) {
            m_sourceConidEx = Integer.toString(group.conid());
        }
        m_comboWebAppRequested = selected != null && SecurityType.BAG.getCode().equals(selected.secType())
                && selected.kindKey() == null;
        ContractItem item = selectedItem();
        String conid = item != null ? IdGenerator.CONID.get(item) : null;
        if (conid != null && !m_comboWebAppRequested && !SecurityType.isOptionOrFop(selectedSecType())
                && !SecurityType.fromCode(selected.secType()).isBag() && selectedItems().size() == 1) {
            // One contract of the table: its details make the pick, which ends the search, or go
            // to the watchlist for a quick add.
            requestDetails(conid, quickAdd);
        } else {
            // The screen routes the pick (options, chains, combos, the contract selection of
            // several contracts) with the quick-add mode it came with.
            m_listener.onQuickAddToWatchlist(quickAdd);
        }
    }

    /**
     * The entry of the picked group that stands for the picked contract (same sec type), or null.
     */
    private ContractItem selectedItem() {
        if (m_selectedGroup == null || m_selectedContract == null) {
            return null;
        }
        for (Object o : m_selectedGroup.getItems()) {
            ContractItem item = (ContractItem) o;
            if (StringUtils.areEqual(item.getSecType(), m_selectedContract.secType())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The entries of the picked group of the picked contract's sec type (e.g. the bonds of an
     * issuer), for the contract selection.
     */
    public List<ContractItem> selectedItems() {
        List<ContractItem> items = new ArrayList<>();
        if (m_selectedGroup != null && m_selectedContract != null) {
            for (Object o : m_selectedGroup.getItems()) {
                if (StringUtils.areEqual(((ContractItem) o).getSecType(), m_selectedContract.secType())) {
                    items.add((ContractItem) o);
                }
            }
        }
        return items;
    }

    /**
     * One of selectedItems picked on the contract selection: the pick, as of one contract.
     */
    public void selectItem(ContractItem item, ContractSelector.QuickAddToWatchlist quickAdd) {
        requestDetails(IdGenerator.CONID.get(item), quickAdd);
    }

    /**
     * Fetches the details of the picked contract and hands them to the screen: as the selection,
     * or as the contract to add to (remove from) the watchlist.
     */
    private void requestDetails(final String conid, final ContractSelector.QuickAddToWatchlist quickAdd) {
        AppController.getInstance().requestContract(conid, new ContractDetailsCommand.Listener() {
            @Override
            public void onContractDetails(ResponseMessage reply) {
                String symbol = reply.getString(ContractDetails.SYMBOL_TAG);
                QuoteItem quote = new QuoteItem.Builder(new ContractId(conid)).symbol(symbol)
                        .secType(reply.getString(ContractDetails.SEC_TYPE_TAG)).currency(reply.getString(ContractDetails.CURRENCY_TAG))
                        .exchange(reply.getString(ContractDetails.LISTING_EXCHANGE_TAG))
                        .listingExchange(reply.getString(ContractDetails.LISTING_EXCHANGE_TAG))
                        .description(reply.getString(DESCRIPTION_TAG)).companyName(reply.getString(ContractDetails.COMPANY_TAG))
                        .underlying(symbol).build();
                if (quickAdd == ContractSelector.QuickAddToWatchlist.NONE) {
                    m_listener.onContractSelected(new ContractSelectedParcelable(quote, symbol));
                } else {
                    m_listener.onAddAllToWatchlist(Collections.singletonList(quote), quickAdd);
                }
            }

            @Override
            public void onFail(String reason) {
                Logger2.error("SearchManager: details of " + conid + " failed: " + reason);
                m_listener.onTextChanged(reason);
            }
        });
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
     * The conidEx of the contract the search started from (the picked group's), or empty.
     */
    public String sourceConidEx() {
        return StringUtils.nullToEmpty(m_sourceConidEx);
    }

    /**
     * The screen for the pick was started: the combo request is used up.
     */
    public void onActivityStarted() {
        m_comboWebAppRequested = false;
    }
}
