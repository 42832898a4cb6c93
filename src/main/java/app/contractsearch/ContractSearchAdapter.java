/*
 * Drives the contract search results as a tree of ContractListItem nodes, where each group row has
 * derivative child rows. setData wraps each option chain in a ContractGroupItem, may prefix a
 * search header or no-results row, and hides restricted groups unless the row is an overview row.
 * When a group needs a trading permission, a RevealAllItem is appended. The full list is kept in
 * items while only the filtered list is shown, and the reveal-all row calls applySelection to show
 * everything with all contracts. Row clicks go through onContractClicked to the activity, and
 * expanded positions are reported to the activity under the expansion-state key.
 */
package app.contractsearch;

import android.graphics.Typeface;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.selectcontract.QueryContractActivity;
import atws.activity.selectcontract.QueryContractHelper;
import atws.app.R;
import atws.shared.ui.BaseRecyclerAdapter;
import atws.shared.ui.RecyclerViewHolders;
import atws.shared.ui.TreeRecyclerAdapter;
import atws.shared.ui.component.LinkTextView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.EventTracker;

import app.ui.ActivityUiHelper;

import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.OptionChainsTag;
import atws.shared.sectype.SecurityType;

import l8.StringUtils;

import contract.ContractSelector;
import contract.OptionsWizardMode;
import contract.QuoteInfoPermissionBarLogic;

import control.AppController;
import control.ControlState;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import resources.StringResources;

import utils.ListUtils;
import utils.Logger2;

public class ContractSearchAdapter extends TreeRecyclerAdapter {

    /**
     * Taken from the activity and passed to every view holder this adapter creates.
     */
    public final LayoutInflater inflater;
    public final QueryContractActivity activity;
    public final QueryContractHelper.ListUpdateListener listener;
    /**
     * Read by setData for each new ContractGroupItem, so a change takes effect on the next setData
     * call.
     */
    public OptionsWizardMode optionsWizardMode;
    /**
     * Read only when a HeaderViewHolder is created.
     */
    public boolean showChevron;
    /**
     * May be null; its key labels the expanded positions saved on the activity.
     */
    public final OptionChainsTag.ChainKey expansionState;
    /**
     * Starts true and is rewritten by setItems and setData; hasNoResults returns it.
     */
    public boolean emptyResults = true;
    /**
     * Full unfiltered list from setData, including restricted groups and possibly an expanded
     * RevealAllItem; applySelection shows this list, so setData must have run first.
     */
    public List items;

    public ContractSearchAdapter(QueryContractActivity activity,
                                 QueryContractHelper.ListUpdateListener listener,
                                 OptionsWizardMode optionsWizardMode,
                                 boolean showChevron,
                                 OptionChainsTag.ChainKey expansionState) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.listener = listener;
        this.optionsWizardMode = optionsWizardMode;
        this.showChevron = showChevron;
        this.expansionState = expansionState;
    }

    private void openTradingPermissionSettings(String productCategory) {
        activity.showTradingPermissionSettings(productCategory);
    }

    /**
     * Sets the tree directly without touching items, so emptyResults reflects only the given list.
     */
    public void setItems(ArrayList items) {
        emptyResults = items.isEmpty();
        super.setTree(items);
    }

    public void applySelection(int... selectedPositions) {
        // The listener is told before the groups are rebuilt and the tree is reset.
        listener.onShowAllRequested();

        // rebuild the children of all groups, showing all contracts
        int categoriesCount = items.size() - (ControlState.isCompactSearch() ? 0 : 1);
        for (int i = 0; i < categoriesCount; i++) {
            ContractListItem contractListItem = (ContractListItem) items.get(i);
            // Only group nodes have children to rebuild; header and no-results entries are left as
            // they are.
            if (contractListItem instanceof ContractGroupItem) {
                ((ContractGroupItem) contractListItem).refreshChildren();
            }
        }

        if (selectedPositions != null) {
            if ((getItemCount() > 0) && (selectedPositions.length > 0)) {
                // adjust selected position, taking into account visibility of headers
                List nodes = new ArrayList();
                for (int selectedPosition : selectedPositions) {
                    nodes.add(getNode(selectedPosition));
                }
                List refreshedPositions = new ArrayList<>();
                // The accumulator is the position in items when each selected group is open, so it
                // shows its header plus its children, and every other entry takes one row. With
                // items G1 (2 children), G2 (3 children) and both selected, G1 maps to 0, the
                // accumulator becomes 3, and G2 maps to 3; with only G2 selected, G1 adds 1, so G2
                // maps to 1.
                int accumulator = 0;
                for (int i = 0; i < items.size(); i++) {
                    boolean added = false;
                    for (int j = 0; j < nodes.size(); j++) {
                        // Matching is by equals on top-level items, so a selected child row never
                        // matches and its position is dropped.
                        if (items.get(i).equals(nodes.get(j))) {
                            refreshedPositions.add(accumulator);
                            accumulator += ((ContractListItem) items.get(i)).getChildCount() + 1;
                            added = true;
                            break;
                        }
                    }
                    if (!added) { accumulator++; }
                }
                setTree(items, ListUtils.toIntArray(refreshedPositions) );
            } else {
                // With an empty tree or no positions, the given array is passed on unchanged.
                setTree(items, selectedPositions);
            }
        } else {
            setTree(items);
        }

        // Runs on every path, so the activity always holds the positions of the tree just set.
        saveExpandedPositions();
    }

    @Override public int getItemViewType(int listPosition) {
        return ((ContractListItem)getNode(listPosition)).getViewType();
    }

    public boolean hasNoResults() {
        return emptyResults;
    }

    @Override public RecyclerViewHolders.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each node's getViewType picks the holder here: 0 group header, 1 derivative, 2 last
        // derivative as a card, 3 reveal all, 4 trading permission, 5 search header, 6 no results.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(parent, inflater, this, showChevron);
            case 1:
                return new DerivativeViewHolder(parent, inflater, this);
            case 2:
                return new CardViewHolder(parent, inflater, this);
            case 3:
                return new RevealAllViewHolder(parent, inflater, this);
            case 4:
                return new TradingPermissionViewHolder(parent, inflater, this);
            case 5:
                return new SearchHeaderViewHolder(parent, inflater, this);
            case 6:
                return new NoResultsViewHolder(parent, inflater, this);
            default:
                // Any other view type is a programming error and fails at once.
                throw new IllegalArgumentException("onCreateViewHolder() called with unknown viewType = "+viewType);
        }
    }

    public void onContractClicked(OptionChainList underlyingContract, QuoteInfoPermissionBarLogic quoteInfoPermissionBarLogic, ContractSelector.QuickAddToWatchlist quickAddToWatchlist) {
        SecurityType securityType = SecurityType.fromCode(quoteInfoPermissionBarLogic.getSecType());
        // Event contracts open the section screen when the user is an event trader.
        if (SecurityType.isEventContract(securityType) && AppController.getInstance().getAuthStateInstance().isEventTrader()) {
            Logger2.log("onDerivativeClicked: EventTrader: underlyingConid=" + underlyingContract.conid(), true);
            activity.sectionSelected(underlyingContract, quoteInfoPermissionBarLogic, quickAddToWatchlist);
        } else if (StringUtils.areEqual(securityType, SecurityType.BOND) || quoteInfoPermissionBarLogic.opensSection()) {
            activity.sectionSelected(underlyingContract, quoteInfoPermissionBarLogic, quickAddToWatchlist);
        } else {
            activity.onDerivativeClicked(underlyingContract, quoteInfoPermissionBarLogic, quickAddToWatchlist);
        }
    }

    public final void saveExpandedPositions() {
        // Uses a null key when there is no expansion state, the same rule as
        // getExpandedSectionKey.
        String state = expansionState == null ? null : expansionState.getKey();
        activity.setExpandedItemPositions(state, getExpandedPositions());
    }

    public void setData(List<OptionChainList> items,
                        Pattern pattern,
                        boolean b,
                        int[] ints,
                        boolean isOverviewRow,
                        boolean shouldShowHeatIconForAdditionalProductSections) {
        // Only a null list counts as no results; an empty list leaves emptyResults false and, with
        // the header flag set, shows a NoResultsItem instead of the search header.
        emptyResults = items == null;
        List optionChainLists = new ArrayList();
        if (!emptyResults) {
            if (shouldShowHeatIconForAdditionalProductSections) {
                optionChainLists.add(items.isEmpty() ? new NoResultsItem() : new SearchHeaderItem());
            }
            for (OptionChainList optionChainList : items) {
                // The boolean b becomes each group's available flag, and isOverviewRow is passed
                // as showAll when building the children.
                optionChainLists.add(new ContractGroupItem(optionChainList, pattern, b, isOverviewRow, optionsWizardMode));
            }
        }
        // Copied so the RevealAllItem added to items below does not reach the list being filtered.
        this.items = new ArrayList(optionChainLists);

        // Holds only the rows that will be shown.
        List list = new ArrayList();
        String firstExpandedId = null;
        boolean expandedIsFound = false;
        for (Object item : optionChainLists) {
            if (item instanceof ContractGroupItem) {
                OptionChainList group = ((ContractGroupItem)item).getUnderlyingContract();
                // Overview rows keep every group; otherwise restricted groups are hidden from the
                // shown list but stay in items.
                if (isOverviewRow) {
                    list.add((ContractGroupItem)item);
                } else if (!group.isRestricted() ) {
                    list.add((ContractGroupItem)item);
                }
                // The first group needing a permission, shown or hidden, supplies the category for
                // the reveal rows.
                if (!expandedIsFound && group.needsPermission()) {
                    firstExpandedId = group.getPermissionCategory();
                    expandedIsFound = true;
                }
            } else if (item instanceof SearchHeaderItem) {
                list.add(item);
            } else if (item instanceof NoResultsItem) {
                list.add(item);
            }
        }

        // Example: chains A (restricted, needs permission) and B with isOverviewRow false outside
        // compact search give items A, B, RevealAllItem(A's category, true), while only B and
        // RevealAllItem(A's category, false) are shown.
        if (expandedIsFound) {
            if (!ControlState.isCompactSearch()) {
                // The expanded item (view type 4, trading permission row) goes at the end of the
                // full list, shown once everything is revealed.
                this.items.add(new RevealAllItem(firstExpandedId, true));
            }
            // When filtering hid every row, the full list is shown at once through applySelection.
            if (list.isEmpty()) {
                applySelection(ints);
            } else {
                if (!ControlState.isCompactSearch() || !isOverviewRow) {
                    // With isOverviewRow true this adds a trading permission row, otherwise a
                    // reveal-all row; compact search overview rows get neither.
                    list.add(new RevealAllItem(firstExpandedId, isOverviewRow));
                }
                setTree(list, ints);
            }
        } else {
            setTree(list, ints);
        }
    }

    public String getExpandedSectionKey() {
        return expansionState == null ? null : expansionState.getKey();
    }

    /**
     * Shows fixed no-results text whose link logs a tracking event when clicked.
     */
    public static class NoResultsViewHolder extends BaseViewHolder {

        public NoResultsViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter) {
            super(inflater.inflate(R.layout.type_ahead_no_results, parent, false), adapter);
            final LinkTextView linkTextView = (LinkTextView) itemView.findViewById(R.id.no_result_details);
            linkTextView.setText(BaseUIUtil.parseLinks(StringResources.getString(R.string.NO_RESULTS_DETAILS)), TextView.BufferType.SPANNABLE);
            linkTextView.linkClickCallback(() -> trackMoreSearch(), true);
        }

        private static void trackMoreSearch() {
            EventTracker.logEvent("contract_search_more_effective", R.string.SEARCHING_PRODUCTS_ON_OUR_PLATFORMS);
        }

        @Override public void bind(final Object item) {
            bindNoResults((NoResultsItem) item);
        }

        /**
         * All content is set in the constructor, so nothing changes per item.
         */
        public void bindNoResults(NoResultsItem noResultsItem) {
        }
    }

    public static class TradingPermissionViewHolder extends BaseViewHolder {

        public final TextView permissionLink;

        public TradingPermissionViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter) {
            super(inflater.inflate(R.layout.query_contract_trading_permissons_row, parent, false), adapter);
            final View trading_permission_row_container = itemView.findViewById(R.id.trading_permission_row_container);
            // Clears the horizontal padding and keeps the layout's vertical padding.
            trading_permission_row_container.setPadding(0, trading_permission_row_container.getPaddingTop(), 0, trading_permission_row_container.getPaddingBottom());
            permissionLink = (TextView) itemView.findViewById(R.id.permission_request_link);
            int colorAccent = BaseUIUtil.getColorFromAttr(itemView.getContext(), R.attr.colorAccent);
            // The theme accent color is put into the HTML string resource so the link text takes
            // that color.
            permissionLink.setText(Html.fromHtml(StringResources.getString(R.string.REQUEST_TRADING_PERMISSION, BaseUIUtil.toHtmlColor(colorAccent))));
        }

        @Override public void bind(final Object item) {
            bindPermission((RevealAllItem) item);
        }

        public final void onPermissionClick(final RevealAllItem contractGroupItem, View view) {
            // The item's section title, which setData filled with the first group's permission
            // category, is passed as the product category to open.
            getAdapter().openTradingPermissionSettings(contractGroupItem.getSectionTitle());
        }

        public void bindPermission(final RevealAllItem contractGroupItem) {
            // The listener is set again on each bind so a recycled holder acts on its current
            // item.
            permissionLink.setOnClickListener(view -> onPermissionClick(contractGroupItem, view));
        }
    }

    public static class RevealAllViewHolder extends BaseViewHolder {

        public RevealAllViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter) {
            super(inflater.inflate(R.layout.query_contract_revel_all_search_result_row, parent, false), adapter);
            final View show_more_container = itemView.findViewById(R.id.show_more_container);
            // Clears the horizontal padding and keeps the layout's vertical padding.
            show_more_container.setPadding(0, show_more_container.getPaddingTop(), 0, show_more_container.getPaddingBottom());
        }

        /**
         * Passes the current expanded positions so that groups open now are still open in the full
         * list.
         */
        @Override public void onItemClick() {
            ContractSearchAdapter adapter = getAdapter();
            adapter.applySelection(adapter.getExpandedPositions());
        }

        @Override public void bind(final Object item) {
            bindRevealAll((RevealAllItem) item);
        }

        public void bindRevealAll(RevealAllItem revealAllItem) {
        }
    }

    /**
     * Row for the last derivative of a group: same as a derivative row plus extra bottom padding
     * and a background chosen by the group.
     */
    public static class CardViewHolder extends DerivativeViewHolder {

        public final View itemContainer;

        public CardViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter) {
            super(parent, inflater, adapter);
            int pads =  StringResources.getDimension(R.dimen.card_offset);
            itemContainer = itemView.findViewById(R.id.item_container);
            // The padding values come from itemView, with card_offset added to the bottom, and are
            // applied to the inner container.
            itemContainer.setPadding(
                    itemView.getPaddingStart(),
                    itemView.getPaddingTop(),
                    itemView.getPaddingEnd(),
                    itemView.getPaddingBottom() + pads);
        }

        @Override public void bind(final Object item) {
            bindDerivative((DerivativeContractItem) item);
        }

        @Override public void bindDerivative(DerivativeContractItem contractItem) {
            super.bindDerivative(contractItem);
            // The container background follows whether the parent chain is restricted, while super
            // already styled the clickable area by the contract itself.
            itemContainer.setBackgroundResource(contractItem.getUnderlying().isRestricted() ? restrictedBackground : enabledBackground);
        }
    }

    public static class SearchHeaderViewHolder extends BaseViewHolder {

        public SearchHeaderViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter) {
            super(inflater.inflate(R.layout.type_ahead_search_header, parent, false), adapter);
            // Header and subheader texts are fixed, so bind has nothing to set per item.
            final TextView headerText = (TextView) itemView.findViewById(R.id.header);
            final TextView subHeaderText = (TextView) itemView.findViewById(R.id.subheader);
            headerText.setText(StringResources.getString(R.string.TYPE_AHEAD_HEADER_TEXT));
            subHeaderText.setText(StringResources.getString(R.string.TYPE_AHEAD_SUB_HEADER_TEXT));
        }

        @Override public void bind(final Object item) {
            bindSearchHeader((SearchHeaderItem) item);
        }

        public void bindSearchHeader(SearchHeaderItem searchHeaderItem) {
        }
    }

    public static class DerivativeViewHolder extends BaseViewHolder {

        public final TextView nameView;
        public final View heartButton;
        public final View clickableContainer;

        public DerivativeViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter) {
            super(inflater.inflate(R.layout.query_contract_type_ahead_derivative, parent, false), adapter);
            nameView = (TextView) itemView.findViewById(R.id.derivative_name);
            heartButton = itemView.findViewById(R.id.hearth_button);
            clickableContainer = itemView.findViewById(R.id.clickable_container);
        }

        @Override public void bind(final Object item) {
            bindDerivative((DerivativeContractItem) item);
        }

        public final void onRowClick(View view) {
            // A position of -1 means the holder has no current adapter position, so the click is
            // ignored.
            if (getAdapterPosition() != -1) {
                DerivativeContractItem data = (DerivativeContractItem) getAdapter().getNode(getAdapterPosition());
                getAdapter().onContractClicked(data.getUnderlying(), data.getContract(), ContractSelector.QuickAddToWatchlist.NONE);
            }
        }

        public final void onHeartClick(View view) {
            // Same as a row click except that it asks for the contract to be added to the
            // watchlist.
            if (getAdapterPosition() != -1) {
                DerivativeContractItem data = (DerivativeContractItem) getAdapter().getNode(getAdapterPosition());
                getAdapter().onContractClicked(data.getUnderlying(), data.getContract(), ContractSelector.QuickAddToWatchlist.ADD);
            }
        }

        public void bindDerivative(final DerivativeContractItem derivativeContractItem) {
            String description = derivativeContractItem.getDescription();
            nameView.setText(description);
            final boolean isRestricted = derivativeContractItem.isRestricted();
            clickableContainer.setBackgroundResource(isRestricted ? restrictedBackground : enabledBackground);

            clickableContainer.setOnClickListener(view -> onRowClick(view));
            // The heart shows only for available items whose security type is in the
            // watchlist-eligible set; otherwise it is hidden and keeps any old listener.
            if (derivativeContractItem.isAvailable() && QueryContractHelper.watchlistEligibleTypes.contains(derivativeContractItem.getContractId()) ) {
                heartButton.setVisibility(View.VISIBLE);
                heartButton.setOnClickListener(view -> onHeartClick(view));
            } else {
                heartButton.setVisibility(View.GONE);
            }
        }
    }

    public abstract static class BaseViewHolder extends RecyclerViewHolders.ItemViewHolder {

        /**
         * Drawable ids for normal and restricted rows, shared by the derivative and card holders.
         */
        public final int enabledBackground = R.drawable.enabled_sec_type_row_background;
        public final int restrictedBackground = R.drawable.restricted_sec_type_row_background;

        public BaseViewHolder(View itemView, BaseRecyclerAdapter adapter) {
            super(itemView, adapter);
        }

        public ContractSearchAdapter getAdapter() {
            // Casts the adapter given at construction; every holder here is built by
            // ContractSearchAdapter.
            return (ContractSearchAdapter)adapter;
        }
    }

    public static class HeaderViewHolder extends BaseViewHolder {

        public final TextView symbolView;
        public final TextView companyNameView;
        public final TextView exchangeView;
        public final TextView hyphenView;
        public final TextView extPosHolder;
        /**
         * Created once per holder and reused for highlighting on every bind.
         */
        public final ForegroundColorSpan colorSpan;
        public final StyleSpan boldSpan;

        public HeaderViewHolder(ViewGroup parent, LayoutInflater inflater, ContractSearchAdapter adapter, boolean showChevron) {
            super(inflater.inflate(R.layout.query_contract_type_ahead_header, parent, false), adapter);
            symbolView = (TextView) itemView.findViewById(R.id.symbol);
            companyNameView = (TextView) itemView.findViewById(R.id.company_name);
            exchangeView = (TextView) itemView.findViewById(R.id.exchange);
            hyphenView = (TextView) itemView.findViewById(R.id.hyphen);
            extPosHolder = (TextView) itemView.findViewById(R.id.ext_pos_holder);
            View chevron = itemView.findViewById(R.id.expand_chevron);
            BaseUIUtil.setVisible(chevron, showChevron);
            // The chevron gets a listener only when it is visible.
            if (showChevron) {
                chevron.setOnClickListener(view -> onChevronClick(view));
            }
            int textColor = BaseUIUtil.getColorFromAttr(parent.getContext(), R.attr.primary_text);
            colorSpan = new ForegroundColorSpan(textColor);
            boldSpan = new StyleSpan(Typeface.BOLD);
        }

        private void onChevronClick(View view) {
            onHeaderClicked();
        }

        @Override public void onItemClick() {
            if (getAdapterPosition() != -1) {
                ContractGroupItem contractGroupItem = (ContractGroupItem) getAdapter().getNode(getAdapterPosition());
                // Opens the group's first child contract, so the group must have at least one
                // child or get(0) throws.
                getAdapter().onContractClicked(contractGroupItem.getUnderlyingContract(), ((DerivativeContractItem)contractGroupItem.getChildren().get(0)).getContract(), ContractSelector.QuickAddToWatchlist.NONE);
            }
        }

        @Override public void bind(final Object item) {
            bindHeader((ContractGroupItem) item);
        }

        public final void onHeaderClicked() {
            // Calls the base class's item click handling, not this class's override that opens a
            // contract, then saves the expanded positions.
            super.onItemClick();
            getAdapter().saveExpandedPositions();
        }

        public void bindHeader(ContractGroupItem contractGroupItem) {
            Pattern highlightPattern = contractGroupItem.getPattern();

            String companyName = contractGroupItem.getCompanyName();
            // An empty company name hides its view rather than showing blank text.
            if (StringUtils.isNotEmpty(companyName)) {
                companyNameView.setVisibility(View.VISIBLE);
                ActivityUiHelper.setHighlightedText(companyNameView, companyName, highlightPattern, colorSpan, boldSpan);
            } else {
                companyNameView.setVisibility(View.GONE);
            }

            String exchange = contractGroupItem.getExchange();
            // The hyphen shows and hides together with the exchange.
            if (StringUtils.isNotEmpty(exchange)) {
                exchangeView.setText(exchange);
                exchangeView.setVisibility(View.VISIBLE);
                hyphenView.setVisibility(View.VISIBLE);
            } else {
                exchangeView.setVisibility(View.GONE);
                hyphenView.setVisibility(View.GONE);
            }

            BaseUIUtil.setTextOrHide(extPosHolder, contractGroupItem.getSymbol());

            // The main text is the chain's name, formatted as a symbol and then highlighted, while
            // getSymbol goes to the secondary text view.
            String symbol = contractGroupItem.getName();
            ActivityUiHelper.setHighlightedText(symbolView, BaseUIUtil.formatSymbol(symbol).toString(), highlightPattern, colorSpan, boldSpan);
        }
    }
}
