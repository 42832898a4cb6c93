/*
 * Shows search results as cards, one per OptionChainList section, together with optional
 * local-search rows and an optional final restriction or trading-permission row. setItems filters
 * the incoming chains into sections and records whether any chain has a selected item. When local
 * search is on, it also collects the indices of chains that contain a stock item, and it may
 * auto-select a lone section. getItemCount, getItemViewType and bindItem each derive the row
 * layout from this shared state, so all three must agree on where the local-search rows, cards and
 * last row sit. Clicks on rows reach the activity through selectSection or the local-search exit
 * methods.
 */
package atws.activity.selectcontract;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.util.BaseUIUtil;

import contract.ContractItem;
import contract.ContractSelector;
import contract.OptionsWizardMode;

import control.AppController;
import control.ControlState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import resources.StringResources;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.ContractKind;
import atws.shared.sectype.OptionChainList;
import atws.shared.sectype.SecurityType;
import l8.StringUtils;
import utils.ActivityPredicate;
import utils.ListUtils;
import utils.Logger2;

/**
 * Displays contracts during search.
 */
public class ContractSearchAdapter extends BaseContractAdapter {

    /**
     * Security type codes for which a card row shows the heart button, provided the adapter was
     * built with showExtendedInfo.
     */
    public static final Set watchlistEligibleTypes = UniqueSets.newUniqueSet(new Object[] {
            SecurityType.INDEX.getCode(),
            SecurityType.STOCK.getCode(),
            SecurityType.CFD.getCode(),
            SecurityType.COMMODITY.getCode(),
            SecurityType.INDEX_OPTION.getCode(),
            SecurityType.WARRANT.getCode(),
            SecurityType.BOND.getCode(),
            SecurityType.FUND.getCode(),
            SecurityType.FOREX.getCode(),
            SecurityType.CRYPTO.getCode()});

    /**
     * Resolved once from the theme's bg_level_4 attribute and painted on the margin above or below
     * a card's item list when the first or last item is restricted.
     */
    public final int levelFourBackground;
    /**
     * Margin color used when the first or last item is not restricted.
     */
    public final int transparentBlack;
    /**
     * Passed to OptionChainList.applyWizardMode each time a card's rows are built.
     */
    public final OptionsWizardMode wizardMode;

    /**
     * The chains shown as cards; null until setItems receives a non-empty list. It holds either a
     * filtered copy of the items or, after showAllSections, the items list itself.
     */
    public List sections;

    // restriction
    public boolean hasRestrictedRows;
    /**
     * When true, setItems keeps every chain and cards ask for all visible items. Only the
     * constructor and showAllSections write it, and showAllSections only ever sets it to true.
     */
    public boolean showAllTypes;
    /**
     * Set when setItems auto-selects a sole single-item section; nothing in this class clears it.
     */
    public boolean autoSelected;

    // local search
    public final String searchText;
    /**
     * Together with a non-null searchText, this replaces the single local-search row with one row
     * per chain in matchingPositions.
     */
    public final boolean hasLocalSearch;
    /**
     * Argument formatted into searchText, which serves as the format pattern, for the single
     * local-search row.
     */
    public final String hintText;
    /**
     * Indices into the full items list, not into sections, of chains that contain at least one
     * stock item. setItems rebuilds it only when hasLocalSearch is set; otherwise it stays empty.
     */
    public List matchingPositions = new ArrayList();

    /**
     * Handed to each card holder as its showWatchlistButton flag.
     */
    public final boolean showExtendedInfo;

    // interface to notify listener about list update
    public final ListUpdateListener listener;

    /**
     * The two margin colors are resolved here from the activity's theme and resources, so this
     * must run with a themed activity.
     */
    public ContractSearchAdapter(QueryContractActivity activity,
                                 String searchText, boolean hasLocalSearch, String hintText,
                                 boolean showExtendedInfo, boolean showAllTypes,
                                 ListUpdateListener listener, OptionsWizardMode wizardMode) {
        super(activity);
        this.searchText = searchText;
        this.hasLocalSearch = hasLocalSearch;
        this.hintText = hintText;
        this.showExtendedInfo = showExtendedInfo;
        levelFourBackground = BaseUIUtil.getColorFromAttr(activity, R.attr.bg_level_4);
        transparentBlack = StringResources.getColor(R.color.transparent_black);
        this.showAllTypes = showAllTypes;
        this.listener = listener;
        this.wizardMode = wizardMode;
    }

    /**
     * Receives the notice that showAllSections has swapped in the unfiltered list.
     */
    public interface ListUpdateListener {

        // called when all sections are to be shown
        void onShowAllRequested();
    }

    /**
     * Only stock items qualify, which is narrower than watchlistEligibleTypes; setItems uses this
     * test to choose the chains that get local-search rows.
     */
    public static boolean isWatchlistEligible(ContractItem ci) {
        return SecurityType.STOCK.matchesCode(ci.getSecType());
    }

    /**
     * Does nothing when there is no activity.
     */
    private void openTradingPermissionSettings(String requestedExchangeForPermissions) {
        final AbstractContractSelectActivity activity = getActivity();
        if (activity != null) {
            activity.showTradingPermissionSettings(requestedExchangeForPermissions);
        }
    }

    /**
     * Holder for the last row when selected items exist and showAllTypes is on. Its link text is
     * built once from a string resource, with the theme accent color inserted as an HTML color.
     */
    public static class TradingPermissionViewHolder extends RecyclerView.ViewHolder {

        public final ContractSearchAdapter adapter;
        public final TextView requestLink;

        public TradingPermissionViewHolder(View view, ContractSearchAdapter adapter) {
            super(view);
            this.adapter = adapter;
            requestLink = (TextView) view.findViewById(R.id.permission_request_link);
            requestLink.setText(Html.fromHtml(StringResources.getString(R.string.REQUEST_TRADING_PERMISSION, BaseUIUtil.toHtmlColor(BaseUIUtil.getColorFromAttr(view.getContext(), R.attr.colorAccent)))));
        }

        /**
         * Lets the anonymous click listener reach the adapter that created this holder.
         */
        public static ContractSearchAdapter getAdapter(TradingPermissionViewHolder holder) {
            return holder.adapter;
        }

        /**
         * Each bind replaces the previous listener, so a recycled holder opens settings for the
         * chain it was bound to most recently.
         */
        public void bindPermissionRow(final OptionChainList chain) {
            // We add trading permission row as the last one and listen for clicks on it to open settings
            requestLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdapter(TradingPermissionViewHolder.this).openTradingPermissionSettings(chain.getDefaultExchange());
                }
            });
        }
    }

    /**
     * Receives the position with the spacer already removed, so it is one less than the adapter
     * position that getItemViewType sees.
     */
    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // restriction hint row
        if (holder.getItemViewType() == 4) {
            // The hint row has no data to bind; its click listener is set once in
            // ShowMoreViewHolder.
            return;
        }

        // trading permission row
        if (holder.getItemViewType() == 5) {
            // The permission row always uses the first section's default exchange. sections is
            // non-empty here, because hasRestrictedRows is only set for a non-empty list and an
            // empty filter result falls back to the full list.
            OptionChainList chain = (OptionChainList) sections.get(0);
            ((TradingPermissionViewHolder) holder).bindPermissionRow(chain);
        } else {
            // In local search mode the first matchingPositions.size() rows are local-search rows
            // and the rest are cards. With 2 matches, position=0 and position=1 read getItems() at the matched
            // indices, and position=2 is sections[0].
            if (searchText != null && hasLocalSearch) {
                if (position < matchingPositions.size()) {
                    // Because matchingPositions indexes getItems(), a matched chain can be one
                    // that the filter hides from the cards. The conid is passed as the string form
                    // of a ContractId built from the chain's conid and chain title.
                    OptionChainList chain = (OptionChainList) getItems().get((Integer) matchingPositions.get(position));
                    ((LocalSearchViewHolder) holder).bindLocalSearchWithConid(
                            searchText,
                            chain.symbol() + " " + chain.getChainTitle(),
                            new ContractId(chain.conid(), chain.getChainTitle()).toString());
                } else {
                    ((ContractCardViewHolder) holder).bindContractCard((OptionChainList) sections.get((position - matchingPositions.size())),
                            getInflater());
                }
            } else if (position == 0 && searchText != null) {
                ((LocalSearchViewHolder) holder).bindLocalSearch(searchText, hintText);
            } else {
                // Skips the single local-search row at position == 0.
                position = searchText != null ? position - 1 : position;
                ((ContractCardViewHolder) holder).bindContractCard((OptionChainList) sections.get(position), getInflater());
            }
        }
    }

    /**
     * Maps the types returned by getItemViewType to layouts: 3 gives a local-search row, 4 the
     * show-more hint, 5 the trading-permission row, and any other type, including 0, a contract
     * card.
     */
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            // local search row
            View view = getInflater().inflate(R.layout.query_contract_local_search_card, parent, false);
            return new LocalSearchViewHolder(view);
        } else if (viewType == 4) {
            // restriction hint row
            View view = getInflater().inflate(R.layout.query_contract_revel_all_search_result_row, parent, false);
            return new ShowMoreViewHolder(view);
        } else if (viewType == 5) {
            // trading permission row
            View view = getInflater().inflate(R.layout.query_contract_trading_permissons_row, parent, false);
            return new TradingPermissionViewHolder(view, this);
        } else {
            // view can be recycled inside RecyclerView
            View view = getInflater().inflate(R.layout.query_contract_card, parent, false);
            // Card layouts are recycled between sections, so ContractCardViewHolder reuses their
            // child rows.
            return new ContractCardViewHolder(view, showExtendedInfo);
        }
    }

    /**
     * Order matters here. sections and hasRestrictedRows are rebuilt first, then the base list is
     * stored, then matchingPositions, and last comes auto-selection, which reads sections and may
     * call into the activity.
     */
    @Override
    public void setItems(List items) {
        // Reset first, so that an input Logger2.isEmpty reports as empty leaves sections null and
        // getItemCount at 0.
        sections = null;
        hasRestrictedRows = false;
        if (!Logger2.isEmpty(items)) {
            sections = new ArrayList();
            for (final Object it : items) {
                OptionChainList chain = (OptionChainList) it;

                // Without showAllTypes, a chain whose allSelected() is true is dropped. For
                // example, chains A (allSelected) and B give sections [B].
                if (showAllTypes) {
                    sections.add(chain);
                } else if (!chain.allSelected()) {
                    sections.add(chain);
                }

                // Any chain with a selected item sets the flag, even a chain that was kept, and
                // the flag adds the extra last row.
                if (chain.hasSelectedItem()) {
                    hasRestrictedRows = true;
                }
            }
            // If filtering dropped every chain, all of them are shown instead. This also sets
            // showAllTypes and calls the listener while setItems is still running, which skips the
            // auto-select block below.
            if (sections.isEmpty()) {
                showAllSections(items);
            }
        }

        // Stored after filtering so that getItems() returns the unfiltered list, which local
        // search and show-more both read.
        super.setItems(items);

        if (hasLocalSearch) {
            matchingPositions.clear();

            final ActivityPredicate predicate = ci -> ContractSearchAdapter.isWatchlistEligible((ContractItem) ci);

            if (!Logger2.isEmpty(items)) {
                for (int n = 0; n < items.size(); n++) {
                    // A result of -1 means the chain has no stock item and gets no local-search
                    // row. For example, [chain with a stock, chain without, chain with a stock]
                    // gives matchingPositions [0, 2].
                    if (ListUtils.indexOfMatch(((OptionChainList) items.get(n)).getItems(), predicate) != -1) {
                        matchingPositions.add(n);
                    }
                }
            }
        }

        // Auto-selection happens only while types are filtered, never after showAllSections.
        if (!showAllTypes) {
            // Requires auto-add to be enabled in the auth state and exactly one section left after
            // filtering.
            if (AppController.getInstance().getAuthStateInstance().isAutoAddEnabled() &&
                    !Logger2.isEmpty(sections) &&
                    sections.size() == 1) {
                // Auto select the only section when it has a single item.

                List sectionItems = ((OptionChainList) sections.get(0)).getItems();

                boolean hasUnknownOrStock = false;
                // With the combo filter on, a section holding any UNKNOWN or STOCK product type is
                // never auto-selected; with it off, the check is skipped and hasUnknownOrStock
                // stays false.
                if (AppController.getInstance().getAuthStateInstance().isComboFilterEnabled()) {
                    int unknownIndex = ListUtils.indexOf(sectionItems, new OptionChainList.ProductTypePredicate(ContractKind.UNKNOWN));
                    int stockIndex = ListUtils.indexOf(sectionItems, new OptionChainList.ProductTypePredicate(ContractKind.STOCK));

                    hasUnknownOrStock = unknownIndex != -1 || stockIndex != -1;
                }

                // For example, a lone section with one item of another kind is auto-selected; a
                // lone section with one STOCK item is auto-selected only when the combo filter is
                // off. Two items never are.
                if (sectionItems.size() == 1 && !hasUnknownOrStock) {
                    autoSelected = true;
                    // Watchlist auto-add is switched on in the activity's subscription before the
                    // selection is handed over.
                    getActivity().getSubscription().setWatchlistAutoAdd(true);
                    selectSection((OptionChainList) sections.get(0), (ContractItem) sectionItems.get(0), ContractSelector.QuickAddToWatchlist.NONE);
                }
            }
        }
    }

    public boolean isAutoSelected() {
        return autoSelected;
    }

    /**
     * Every row, header and heart click ends here, and the choice passes to the activity
     * unchanged.
     */
    public final void selectSection(OptionChainList section, ContractItem subsection, ContractSelector.QuickAddToWatchlist quickAddToWatchlist) {
        getActivity().sectionSelected(section, subsection, quickAddToWatchlist);
    }

    /**
     * Shows the unfiltered list itself as sections. This method does not notify the adapter;
     * ShowMoreViewHolder calls notifyDataSetChanged afterwards, and setItems's own call does not.
     */
    public final void showAllSections(List items) {
        sections = items;
        showAllTypes = true;
        listener.onShowAllRequested();
    }

    /**
     * Row that leaves the activity with a local search: by conid when bound through
     * bindLocalSearchWithConid, otherwise by its display text.
     */
    public class LocalSearchViewHolder extends RecyclerView.ViewHolder {

        public final TextView label;

        /**
         * Display search string and allow one to do local search for it.
         */
        public LocalSearchViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.text);

            view.setOnClickListener(view1 -> onItemClick(view1));
        }

        public String displayText;
        /**
         * When null, a click searches by displayText instead.
         */
        public String conid;

        private void onItemClick(View view) {
            exitLocalSearch();
        }

        private void exitLocalSearch() {
            if (conid != null) {
                getActivity().exitActivityForLocalSearchByConidEx(conid);
            } else {
                getActivity().exitActivityForLocalSearch(displayText);
            }
        }

        /**
         * Clears conid, so a recycled holder that last showed a conid row falls back to a text
         * search.
         */
        public void bindLocalSearch(String text, String displayText) {
            label.setText(String.format(text, BaseUIUtil.formatSymbol(displayText.toUpperCase())));
            this.displayText = displayText;
            conid = null;
        }

        /**
         * bindLocalSearch clears conid, so conid has to be set after that call, not before.
         */
        public void bindLocalSearchWithConid(String text, String displayText, String conid) {
            bindLocalSearch(text, displayText);
            this.conid = conid;
        }
    }

    /**
     * Card for one section: a header with company, symbol and exchange, and an item list that
     * grows or shrinks to match the section, reusing existing child rows when the holder is
     * recycled.
     */
    public class ContractCardViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout derivativesList;
        public final View companyHeader;
        public final TextView symbolView;
        public final TextView companyView;
        public final TextView exchangeView;
        public final boolean showWatchlistButton;
        public final View topMargin;
        public final View bottomMargin;
        /**
         * Drawable resource ids, not colors, applied as backgrounds to the header and the item
         * rows.
         */
        public final int enabledBackground;
        public final int restrictedBackground;
        public TextView extPosHolder;

        public ContractCardViewHolder(View view, boolean showWatchlistButton) {
            super(view);
            companyHeader = view.findViewById(R.id.company_header);

            symbolView = (TextView) view.findViewById(R.id.symbol);
            companyView = (TextView) view.findViewById(R.id.company);
            extPosHolder = (TextView) view.findViewById(R.id.ext_pos_holder);
            BaseUIUtil.setLabelTag(companyView, R.string.COMPANY, "COMPANY");
            exchangeView = (TextView) view.findViewById(R.id.exchange);

            derivativesList = (LinearLayout) view.findViewById(R.id.derivativesList); // subsections holder
            BaseUIUtil.setLabelTag(derivativesList, R.string.DERIVATIVES_LIST, "DERIVATIVES_LIST"); // subsections holder

            this.showWatchlistButton = showWatchlistButton;

            topMargin = view.findViewById(R.id.derivative_list_top_margin);
            bottomMargin = view.findViewById(R.id.derivative_list_bottom_margin);
            enabledBackground = R.drawable.enabled_sec_type_row_background;
            restrictedBackground = R.drawable.restricted_sec_type_row_background;

        }

        /**
         * Icon chosen from the item's sec type code, its kind key and the item itself.
         */
        public final int getIconResource(ContractItem cs) {
            return BaseUIUtil.getSecTypeIcon(SecurityType.fromCode(cs.getSecType()), ContractKind.fromKey(cs.getKindKey()), cs);
        }

        public void bindContractCard(final OptionChainList section, LayoutInflater inflater) {

            String company = section.getCompanyName();
            // The fallback name is used only when the company name is null; an empty company name
            // is kept.
            if (company == null) {
                String fallbackName = section.getFallbackName();
                if (fallbackName != null)
                    company = fallbackName;
            }

            companyView.setText(company);

            String symbol = section.symbol();
            symbolView.setText(BaseUIUtil.formatSymbol(symbol));
            BaseUIUtil.setValueTag(symbolView, symbol, "SYMBOL");

            String exchange = section.getChainTitle();
            exchangeView.setText(exchange);
            BaseUIUtil.setValueTag(exchangeView, exchange, "EXCHANGE");

            // Hide the symbol header if both symbol and chain are missing.

            if ((symbol == null || symbol.length() == 0) && (exchange == null || exchange.length() == 0)) {
                // Both views are set back to VISIBLE in the other branch, because a recycled
                // holder may have hidden them for an earlier section.
                exchangeView.setVisibility(View.GONE);
                symbolView.setVisibility(View.GONE);
            } else {
                exchangeView.setVisibility(View.VISIBLE);
                symbolView.setVisibility(View.VISIBLE);
            }

            // The header gets the restricted background only when allSelected() is true for the
            // section.
            if (!section.allSelected()) {
                companyHeader.setBackgroundResource(enabledBackground);
            } else {
                companyHeader.setBackgroundResource(restrictedBackground);
            }

            BaseUIUtil.setTextOrHide(extPosHolder, section.getExtPosText());

            // Rows come from getVisibleItems(showAllTypes), which is passed together with the full
            // item list and wizardMode through applyWizardMode.
            List items = OptionChainList.applyWizardMode(section.getVisibleItems(showAllTypes), section.getItems(), wizardMode);
            // With no items all rows are removed and no header click listener is set.
            if (items.isEmpty()) {
                Logger2.warn("No section in TypeGroupSubsection. It is really weird.");
                derivativesList.removeAllViews();
            } else {
                // A positive missingCnt inflates that many rows, and a negative one removes rows
                // from the end. For example, 2 items with 5 existing rows give -3, so
                // removeViews(2, 3) drops the rows at indices 2 to 4.
                int missingCnt = items.size() - derivativesList.getChildCount();

                if (missingCnt < 0) {
                    derivativesList.removeViews(derivativesList.getChildCount() + missingCnt, missingCnt * -1);
                }

                for (; missingCnt > 0; missingCnt--) {
                    // Inflated without a parent, then appended, so row n always matches item n in
                    // the loop below.
                    LinearLayout row = (LinearLayout) inflater.inflate(R.layout.query_contract_card_item, null);
                    derivativesList.addView(row);
                }

                for (int n = 0; n < items.size(); n++) {
                    ContractItem item = (ContractItem) items.get(n);

                    LinearLayout row = (LinearLayout) derivativesList.getChildAt(n);
                    boolean isRestricted = item.isRestricted();
                    row.setBackgroundResource(isRestricted ? restrictedBackground : enabledBackground);
                    // The top margin follows the first item and the bottom margin the last; with a
                    // single item both follow it.
                    if (n == 0) {
                        topMargin.setBackgroundColor(isRestricted ? levelFourBackground : transparentBlack);
                    }
                    if (n == items.size() - 1) {
                        bottomMargin.setBackgroundColor(isRestricted ? levelFourBackground : transparentBlack);
                    }

                    TextView text = (TextView) row.findViewById(R.id.item_txt);
                    String label = item.getLabel();
                    // The QA tag defaults to the sec type code. For BAG items it is replaced by a
                    // fixed key, chosen by comparing the label with localized strings, or else by
                    // the item's non-empty fallback label; if neither matches, the code stays.
                    String qaid = item.getSecType();

                    //Futures spread
                    if (StringUtils.areEqual(qaid, SecurityType.BAG.toString())) {
                        if (StringUtils.areEqual(StringResources.getString(R.string.FUTURES_SPREAD), label)) {
                            qaid = "FUT_SPREAD";

                            // Spread template
                        } else if (StringUtils.areEqual(StringResources.getString(R.string.SPREAD_TEMPLATE), label)) {
                            qaid = "SPREAD_TEMPLATE";

                            // Futures option chain
                        } else if (StringUtils.areEqual(StringResources.getString(R.string.FUTURES_OPTION_CHAIN), label) ||
                                StringUtils.areEqual(StringResources.getString(R.string.FUTURES_OPTION_CHAIN_SPREADS), label)) {
                            qaid = "FUTURES_OPTION_CHAIN";

                        } else if (StringUtils.areEqual(StringResources.getString(R.string.OPTION_CHAIN_COMBO_BUILDER), label) ||
                                StringUtils.areEqual(StringResources.getString(R.string.OPTION_CHAIN_STRATEGY), label)) {
                            qaid = "OPTION_CHAIN_COMBO_BUILDER";

                        } else if (StringUtils.areEqual(StringResources.getString(R.string.OPTION_WIZARD), label)) {
                            qaid = "OPTIONS_WIZARD";

                        } else if (StringUtils.isNotEmpty(item.getFallbackLabel())) {
                            qaid = item.getFallbackLabel();
                        }
                    }
                    text.setText(label);
                    BaseUIUtil.setValueTag(text, label, qaid);

                    ImageView img = (ImageView) row.findViewById(R.id.item_img);
                    img.setImageResource(getIconResource(item));

                    // A row click selects the item without a watchlist action; only the heart
                    // passes ADD.
                    row.setOnClickListener(new RowClickListener(section, item, ContractSelector.QuickAddToWatchlist.NONE));
                    View hearth = row.findViewById(R.id.hearth_button);

                    // The heart is set to GONE in the else branch so that a recycled row does not
                    // keep it for an ineligible item.
                    if (showWatchlistButton && watchlistEligibleTypes.contains(item.getSecType())) {
                        hearth.setVisibility(View.VISIBLE);
                        hearth.setOnClickListener(new RowClickListener(section, item, ContractSelector.QuickAddToWatchlist.ADD));
                    } else {
                        hearth.setVisibility(View.GONE);
                    }
                }
                // A header click selects the first row's item.
                companyHeader.setOnClickListener(new RowClickListener(section, (ContractItem) items.get(0), ContractSelector.QuickAddToWatchlist.NONE));
            }
        }
    }

    /**
     * Hint row whose button switches to all sections and then redraws the whole list.
     */
    public class ShowMoreViewHolder extends RecyclerView.ViewHolder {

        public ShowMoreViewHolder(View view) {
            super(view);
            view.findViewById(R.id.show_more_results).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes getItems(), the unfiltered list that setItems stored.
                    showAllSections(getItems());
                    notifyDataSetChanged();
                }
            });
        }
    }

    // row click
    public class RowClickListener implements View.OnClickListener {

        public final OptionChainList section;
        public final ContractItem contract;
        public final ContractSelector.QuickAddToWatchlist watchlistAction;

        public RowClickListener(OptionChainList section, ContractItem contractItem, ContractSelector.QuickAddToWatchlist watchlistAction) {
            this.section = section;
            contract = contractItem;
            this.watchlistAction = watchlistAction;
        }

        /**
         * Each listener holds the section, item and watchlist action it was built with, so a click
         * reflects the last bind of its row.
         */
        @Override
        public void onClick(View v) {
            selectSection(section, contract, watchlistAction);
        }
    }

    /**
     * Counts the spacer, the local-search rows, the cards and an optional last row. For example,
     * with searchText set, hasLocalSearch on, 2 matches, 3 sections, selected items and no
     * connection, the count is 1 + (1 + 2) + 3 = 7.
     */
    @Override
    public int getItemCount() {
        // With no sections there is not even a spacer row.
        if (sections == null)
            return 0;

        // The extra last row is left out only when connected and showing all types.
        boolean showRestricted = ControlState.isConnected() && showAllTypes;

        int size = hasRestrictedRows && !showRestricted ? 1 : 0;

        if (searchText != null) {
            // The 1 inside each branch is the spacer. Without local search, a set searchText adds
            // a single local-search row as well, hence 2.
            size += hasLocalSearch ? (1 + matchingPositions.size()) : 2;
        } else {
            size += 1;
        }
        // Each section gets one card.
        size += sections.size();

        return size;
    }

    /**
     * Works on adapter positions, which are one more than the positions bindItem receives.
     */
    @Override
    public int getItemViewType(int position) {
        boolean showRestricted = ControlState.isConnected() && showAllTypes;

        if (position == 0) {
            // spacer
            return 1;
        }
        // Only the final position can be the extra row. It is the permission row when showAllTypes
        // is on, which here implies no connection, and the show-more hint otherwise.
        if (position == (getItemCount()-1) && hasRestrictedRows && !showRestricted) {
            // trading permission row or restriction hint row
            return showAllTypes ? 5 : 4;
        }

        if (searchText != null && hasLocalSearch) {
            // Adapter positions 1 to matchingPositions.size() are local-search rows; with no
            // matches there are none.
            if (position < (matchingPositions.size() + 1)) {
                // local search row
                return 3;
            }
        } else {
            // Without local search, only adapter position 1 is the local-search row, and the cards
            // follow it.
            if (searchText != null && position == 1) {
                // local search row
                return 3;
            }
        }

        // contract card row
        return 0;
    }
}
