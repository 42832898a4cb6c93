/*
 * Feeds a quotes table page with QuoteItem rows and keeps the adapter's row list, its
 * QuotesColumnsProvider and the QuotesSubscription in step. The constructor either adopts the page
 * holder and rows the subscription already has, or builds a new provider and loads rows from the
 * page. Inside an activity it then hands its own list back to the subscription and reapplies any
 * saved sort. activate and deactivateCore flip the dirty flag while pointing the subscription at
 * this adapter's provider and rows, and refresh runs detach, reload, sort refresh and full
 * activation in that order. Row adds and removals go through the subscription so its page and this
 * adapter change together.
 */
package atws.activity.quotes;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import layout.LayoutHelper;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.activity.base.BaseViewAdapter;
import atws.shared.columnchooser.WebAppColumn;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.table.BaseRowFactory;
import atws.shared.ui.table.ColumnDefinition;
import atws.shared.ui.table.DefaultRowHolder;
import atws.shared.ui.table.RowFilter;
import atws.shared.ui.table.RowHolder;
import atws.shared.util.BaseUIUtil;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesRow;
import app.quotes.page.QuotesRowListener;

import atws.shared.sectype.ContractSecType;

import app.bridge.LoginClient;

import mktdata.RequestConstants;

import java.util.List;

import quote.QuoteItem;

import l8.ScrollPosition;
import l8.StringUtils;

import m.TableRow;

import quotepage.WatchListBaseQuoteAdapter;

import utils.Logger2;

/**
 * Adapter which feeds the quotes page with rows; the rows are shared with the subscription.
 */
public abstract class QuotesAdapter extends WatchListBaseQuoteAdapter {

    /**
     * getContracts runs the base contract list through this filter, so items it rejects never
     * become rows.
     */
    public static final RowFilter visibleFilter = tableRow -> isVisibleRow((QuoteItem) tableRow);

    /**
     * Null items, items without a row type and items whose row type is hidden are rejected. Any
     * other item is kept only when ContractSecType.isMultiLeg returns false for the value
     * isFutures gives for the item's exchange.
     */
    public static boolean isVisibleRow(QuoteItem qi) {
        boolean isVisible = qi != null && qi.rowType() != null && !qi.rowType().isHidden();
        if (isVisible) {
            return !ContractSecType.isMultiLeg(ContractSecType.isFutures(qi.getExchange()));
        }
        return isVisible;
    }

    /**
     * Either the page holder the subscription already held, when the adapter starts attached, or a
     * new provider bound to this adapter. Every activate, deactivateCore and attachColumns call
     * registers this same object with the subscription.
     */
    public final QuotesColumnsProvider columnProvider;

    public final QuotesSubscription subscription;

    /**
     * True while the adapter is attached to the subscription's page holder.
     */
    public boolean dirty;

    public QuotesSubscription getSubscription() {
        return subscription;
    }

    /**
     * Uses the standard quote row layout and picks the scanner placeholder row when the page is a
     * scanner page, otherwise the quote placeholder row.
     */
    public QuotesAdapter(BaseFragment2 aFragment, QuotePage aPage, boolean inActivity, QuotesRowListener rowListener, QuotesSubscription subscription, String activityClass) {
        this(aFragment, aPage, inActivity, rowListener, subscription, R.layout.quote_row,
                aPage.isScanner() ? R.layout.scanner_row_fake : R.layout.quote_row_fake, R.layout.table_header_row, activityClass);
    }

    /**
     * dirty is worked out before anything else, because it chooses how rows are obtained. It is
     * true only inside an activity whose subscription still holds a page holder; then that holder
     * and its rows are reused instead of reloading from the page.
     */
    public QuotesAdapter(BaseFragment2 aFragment, QuotePage aPage, boolean inActivity, QuotesRowListener rowListener, QuotesSubscription subscription, int rowId, int fakeRowId, int headerId,
                         String activityClass) {
        super(aFragment, aPage, rowListener, rowId, fakeRowId, headerId, LayoutHelper.layoutFor(aPage, activityClass));
        this.dirty = inActivity && subscription.getPageHolder() != null;
        this.subscription = subscription;
        if (dirty) {
            columnProvider = subscription.getPageHolder();
            // Rebinding the reused provider makes its record callbacks post updates to this
            // adapter rather than to whichever adapter used it before.
            columnProvider.setAdapter(this);
            // Clearing and then adding makes the row list match the subscription's current rows
            // exactly.
            getRowList().clear();
            getRowList().addAll(subscription.getSubscribedRows());
        } else {
            columnProvider = new QuotesColumnsProvider(this);
            refreshRows(aPage);

        }
        setTableName(aPage);
        // Whichever branch ran, inside an activity the subscription ends up pointing at this
        // adapter's provider and row list, and the table is fed the displayed rows.
        if (inActivity) {
            subscription.setPageHolder(columnProvider);
            subscription.setRows(getRowList());
            getTableAdapter().setRowItems(getDisplayedRows());
            // re-apply sort
            String key = getTableAdapter().getSavedSortKey();
            // A sort is reapplied only when a non-empty sort key was saved for the table.
            if (StringUtils.isNotEmpty(key)) {
                getTableAdapter().restoreSort(key, getRowList());
            }
        }
    }

    /**
     * After the base sort, each counted row gets a fresh sort index and the sort state is stored.
     * It returns true whatever the base call reported.
     */
    @Override
    public boolean sortByColumn(ColumnDefinition column, Boolean direction, boolean force, boolean notify) {
        super.sortByColumn(column, direction, force, notify);
        updateSortDirections(column, direction);
        sortApplied = true;
        return true;
    }

    @Override
    public int getRowTypeOf(TableRow row) {
        return getRowType((QuotesRow) row);
    }

    @Override
    public List getContracts(QuotePage aPage) {
        List rows = super.getContracts(aPage);
        return BaseUIUtil.filter(rows, visibleFilter);
    }

    @Override
    public void refreshRows(QuotePage aPage) {
        super.refreshRows(aPage);
        notifyChange();
    }

    @Override
    public BaseRowFactory createRowFactory() {
        return new RowFactory();
    }

    /**
     * Creates a DefaultRowHolder for every row, whatever its type. A removed row goes through
     * removeRow so the subscription's page loses it too. The header adapter comes from the
     * subscription's view adapter.
     */
    public class RowFactory extends BaseRowFactory {

        @Override
        public RowHolder createRowHolder(View view, int rowType) {
            return new DefaultRowHolder(view);
        }

        @Override
        public RowHolder createRowHolderFor(View view, TableRow row) {
            return createRowHolder(view, (QuotesRow) row);
        }

        /**
         * Any selection change redraws the rows through notifyRowsChanged(true).
         */
        @Override
        public void onSelectionChanged() {
            notifyRowsChanged(true);
        }

        public RowHolder createRowHolder(View view, QuotesRow quoteRow) {
            return new DefaultRowHolder(view);
        }

        @Override
        public void onRowRemoved(TableRow row) {
            removeQuote((QuotesRow) row);
        }

        public void removeQuote(QuotesRow row) {
            QuotesAdapter.this.removeRow(row);
        }

        @Override
        public BaseViewAdapter getHeaderAdapter() {
            return getSubscriptionOf(QuotesAdapter.this).getViewAdapter();
        }
    }

    public static QuotesSubscription getSubscriptionOf(QuotesAdapter adapter) {
        return adapter.subscription;
    }

    /**
     * Expandable rows report type 4 and all other rows type 3. getRowTypeOf relies on this to tell
     * the two kinds apart.
     */
    public int getRowType(QuotesRow row) {
        return row.isExpandable() ? 4 : 3;
    }

    public void addRow(QuoteItem quoteItem) {
        insertRow(quoteItem, false);
    }

    /**
     * Duplicates are ignored: when indexOfContract already finds the item, nothing is added and
     * nothing is notified. New items are added to the subscription's page, not straight into this
     * adapter's list, and skipNotify is passed through to that call.
     */
    public void insertRow(QuoteItem quoteItem, boolean skipNotify) {
        if (indexOfContract(quoteItem) == -1) {
            subscription.addRowToPage(page, quoteItem, skipNotify);
            notifyChange();
        }
    }

    /**
     * Returns the base column list without the trading, watchlist-note, expiration and strike
     * changes made in getColumnsList. The provider's nested record listener uses it.
     */
    public List getSuperColumns() {
        return super.getColumnsList();
    }

    public final void setTableName(QuotePage aPage) {
        setName(aPage.getName());
    }

    /**
     * Acts only when there is exactly one row. An aux row in that slot is logged as an error and
     * left alone; otherwise row 0 is expanded if it can expand and is not already open.
     */
    public void expandSingleRow() {
        if (getRowCount() == 1) {
            TableRow rowItem = (TableRow) getRowList().get(0);
            if (rowItem.isAuxRow()) {
                Logger2.error("expandSingleRowIfNecessary of aux row!", new Exception());
                return;
            }

            if (!rowItem.isExpanded() && rowItem.isExpandable()) {
                expandRow(0);
            }
        }
    }

    /**
     * True only when a sort model exists and reports an active sort.
     */
    public boolean isQueryActive() {
        return sortModel != null && sortModel.isSortActive();
    }

    /**
     * Comparisons ignore case. Web-app columns match on the name "INSTRUMENT"; other columns match
     * on the title "q.sy", the same string SymbolColumn passes to its base constructor. With no
     * sort column, the result is false.
     */
    public boolean isSortedByInstrument() {
        ColumnDefinition currSortCol = sortModel != null ? sortModel.getSortColumn() : null;
        if (currSortCol != null) {
            if (currSortCol instanceof WebAppColumn) {
                return StringUtils.equalsIgnoreCase(currSortCol.getName(), "INSTRUMENT");
            } else {
                return StringUtils.equalsIgnoreCase("q.sy", currSortCol.getTitle());
            }
        }
        return false;
    }

    public void notifyActivityLifecycle() {
        BaseActivity.lifecycleListener();
    }

    @Override
    public void onPageChanged() {
        super.onPageChanged();
        applyPageName(getPage().getName());
    }

    /**
     * Detaches while keeping rows, reloads rows from the page, gives the new list to the
     * subscription, recomputes sort indexes, and then reattaches with a full load. Reattaching
     * last means the subscription loads against the refreshed list.
     */
    @Override
    public void refresh() {
        deactivateIfActive(false);
        refreshRows(getPage());
        subscription.setRows(getRowList());
        refreshSortState();
        activateFull();
    }

    public void refreshSortState() {
        rebuildRowState();
        if (isQueryActive()) {
            // The direction passed on is true when the model's sort direction is 1, and false for
            // any other value.
            updateSortDirections(sortModel.getSortColumn(), sortModel.getSortDirection() == 1);
        }
    }

    /**
     * Removes the row from the subscription's page first, then from the displayed rows, and then
     * notifies once.
     */
    public void removeRow(QuotesRow row) {
        subscription.removeRowFromPage(page, row);
        getDisplayedRows().remove(row);
        notifyChange();
    }

    /**
     * Only the last insertion passes skipNotify false. For three items the flags are true, true,
     * false. An empty list does nothing.
     */
    public void addRows(List quoteItems) {
        for (int i = 0; i < quoteItems.size(); i++) {
            QuoteItem qi = (QuoteItem) quoteItems.get(i);
            insertRow(qi, i != quoteItems.size() - 1);
        }
    }

    @Override
    public boolean supportsExpand() {
        return true;
    }

    /**
     * Applies the saved row position, or expands a lone row, before the layout manager restores
     * its saved Parcelable. The list must already have a layout manager.
     */
    public void restoreScrollState(RecyclerView listView) {
        QuotePage quotesPage = getPage();
        applyScrollState(listView);

        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        layoutManager.onRestoreInstanceState(quotesPage.getScrollState());
    }

    /**
     * With no saved ScrollPosition it falls back to expanding a single row; otherwise the
     * displayed rows are restored to the saved row and offset.
     */
    public final void applyScrollState(RecyclerView listView) {
        ScrollPosition filter = getPage().getFilter();
        if (filter == null) {
            expandSingleRow();
        } else {
            ScrollHelper.restorePosition(getDisplayedRows(), filter.getRow(), filter.getOffset());
        }
        listView.requestLayout();
    }

    /**
     * Saves two things on the page, the layout manager state and ScrollHelper's current position,
     * which restoreScrollState and applyScrollState read back.
     */
    public void saveScrollState(RecyclerView listView) {
        QuotePage quotesPage = getPage();

        Parcelable scrollState = listView.getLayoutManager().onSaveInstanceState();
        quotesPage.setScrollState(scrollState);
        quotesPage.setFilter(ScrollHelper.currentState());
    }

    @Override
    public String toString() {
        return "QuotesAdapter [page=" + page + "]";
    }

    /**
     * Rows for which isSkipped is true keep their old index and do not use up a number. For
     * displayed rows A, skipped B and C with direction true, A gets 0 and C gets 1. A null
     * direction gives every counted item -1. The state is then stored under the page name and the
     * column's sort field.
     */
    public final void updateSortDirections(ColumnDefinition column, Boolean direction) {
        int index = 0;
        for (Object item : getDisplayedRows()) {
            QuotesRow row = (QuotesRow) item;
            if (!isSkipped(row)) {
                QuoteItem entry = row.getQuoteItem();
                entry.setSortIndex(direction == null ? -1 : index++);
            }
        }

        storeSortState(getPage().getName(), column.getSortField(), direction);
    }

    /**
     * Unlike refresh, this detach also drops the rows, because it passes removeRows as true.
     */
    public void deactivate() {
        deactivateIfActive(true);
        notifyChange();
    }

    public void deactivateIfActive(boolean removeRows) {
        if (dirty) {
            deactivateCore(removeRows);
        }
    }

    /**
     * Does nothing and returns false when already detached. Otherwise the subscription is pointed
     * at this provider and row list before setAttached(false). When rows are kept, keep-rows mode
     * is switched on only around that setAttached call.
     */
    public boolean deactivateCore(boolean removeRows) {
        if (dirty) {
            //dirty==true mean that we were attached to a page holder
            subscription.setPageHolder(columnProvider);
            List<QuotesRow> dst = getRowList();
            subscription.setRows(dst);

            if (!removeRows) {
                subscription.enableKeepRows();
            }

            subscription.setAttached(false);
            dirty = false;

            if (!removeRows) {
                subscription.disableKeepRows();
            }
            return true;
        }
        return false;
    }

    /**
     * Registers the provider and rows without changing the attached state. The pending-load flag
     * simply mirrors dirty.
     */
    public void attachColumns() {
        subscription.setPageHolder(columnProvider);
        subscription.setRows(getRowList());
        subscription.setLoadPending(dirty);
    }

    public void activateFull() {
        activate(true);
    }

    /**
     * The reverse of deactivateCore, and a no-op while dirty is already set. When loadSubscription
     * is false, setAttached(true) runs inside keep-rows mode.
     */
    public final void activate(boolean loadSubscription) {
        if (!dirty) {
            subscription.setPageHolder(columnProvider);
            List<QuotesRow> src = getRowList();
            subscription.setRows(src);
            if (!loadSubscription) {
                subscription.enableKeepRows();
            }
            subscription.setAttached(true);
            dirty = true;
            if (!loadSubscription) {
                subscription.disableKeepRows();
            }
        }
    }

    @Override
    public List getColumnsList() {
        // Each call adds to whatever list the base method returns. EXPIRATION and STRIKE are
        // always appended at the end.
        List list = super.getColumnsList();

        if (!LoginClient.getInstance2().isTradingEnabled()) {
            // The Integer cast selects List.remove(Object), so the column id value is removed
            // rather than the element at that index.
            list.remove((Integer) RequestConstants.TIME_AND_SALES);
            list.remove((Integer) RequestConstants.TRADE_DETAILS);
        }
        // A watchlist note column is added only for watchlist pages, and only when the registry
        // flag is set.
        boolean addColumns = PersistentSettings2.registry.isFlagSet() && getPage().isWatchlist();
        if (addColumns) {
            list.add(RequestConstants.WATCHLIST_NOTE);
        }
        list.add(RequestConstants.EXPIRATION);
        list.add(RequestConstants.STRIKE);
        return list;
    }
}
