/*
 * Holds one quote page: its name, type, list of quote items, row layout and persisted identifiers,
 * plus stale and dirty flags that tell when it needs saving. A page is built either from
 * arguments, where the layout comes from the context's automatic layout or from stored table
 * layouts, or from a persisted item. Row edits (add, insert, remove, clear) clear the stale flag;
 * hasChanges combines the dirty flag with the row list's own changed flag, and reset clears both
 * after a save.
 */
package app.quotes.page;

import android.os.Parcelable;

import atws.shared.activity.quotes.QuotePageType;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.RowFilter;
import atws.shared.ui.table.RowRenderer;
import atws.shared.ui.table.TableLayouts;

import l8.ScrollPosition;
import l8.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import quote.QuoteItem;

import app.userdata.WatchlistUtils;

import utils.Logger2;
import utils.QuoteList;

/**
 * QuotePage contains list of contracts with persistable layout.
 */
public class QuotePage {
    public String name;
    public boolean hasMore;
    public final QuoteList rows;
    public RowRenderer layout;
    public final QuotePageType type;
    public boolean stale = false;
    public String filterText;
    public String listId;
    public String subtitle;
    public final boolean pinned;
    public ScrollPosition filter = null;
    public Parcelable scrollState = null;
    public Boolean live;

    /**
     * Set by markDirty and by setHasMore, cleared by reset; read by hasChanges and isDirty.
     */
    public final AtomicBoolean dirty = new AtomicBoolean();
    /**
     * Row cap used by canAddRow; a page at the cap still accepts an instrument it already holds.
     */
    public static int maxRows = 250;

    public QuotePage(String name, boolean hasMore, String uiContext) {
        this(name, hasMore, true, uiContext);
    }

    public QuotePage(String name, boolean hasMore, boolean autoLayout, String uiContext) {
        this(
                name,
                hasMore,
                autoLayout,
                null,
                null,
                false, uiContext);
    }

    public QuotePage(String name, boolean hasMore, boolean autoLayout, String listId, String subtitle, boolean pinned, String uiContext) {
         this(QuotePageType.WATCHLIST, name, hasMore, autoLayout, listId, subtitle, pinned, uiContext);
    }

    public QuotePage(QuotePageType type, String name, boolean hasMore, boolean autoLayout, String listId, String subtitle, boolean pinned, String uiContext) {
        this.type = type;
        this.name = name;
        this.rows = new QuoteList(true);
        this.hasMore = hasMore;
        // With autoLayout the context's default layout for the name is used; otherwise the stored
        // layout for the uiContext and name is looked up.
        this.layout = autoLayout ? LayoutType.byContext(uiContext).layout(name) : TableLayouts.instance().getLayout(uiContext, name);
        this.listId = listId;
        this.subtitle = subtitle;
        this.pinned = pinned;
    }

    /**
     * Creates a page from a persisted item, keeping its layout hash.
     */
    public QuotePage(QuotePagePersistentItem row, String uiContext) {
        QuotePageType type = row.getPageType();
        // A stored item without a page type is treated as a watchlist.
        this.type = type == null ? QuotePageType.WATCHLIST : type;
        this.name = row.getName();
        this.rows = row.getInstruments();
        this.stale = row.isReadOnlyFlag();
        this.listId = row.getId();
        this.subtitle = row.getStoredHash();
        this.pinned = row.isReadOnly();
        this.filterText = row.getScannerJson();
        // setHasMore always marks the page dirty, so a page loaded from storage starts dirty until
        // its change flags are cleared.
        setHasMore(row.isSomeFlag());
        String layoutHash = row.getHash();
        // Without a stored layout hash the page name serves as the layout key.
        if (StringUtils.isEmpty(layoutHash)) {
            layoutHash = name;
        }
        this.layout = TableLayouts.instance().getLayout(uiContext, layoutHash);
        // live may stay null, which isLive reads as false.
        live = row.getLive();
    }

    public static QuotePage createScanner(
            String listId,
            String title,
            boolean pinned,
            String subtitle,
            String filterText,
            String uiContext) {
        // Scanner pages always start with hasMore false and the automatic layout for their title.
        QuotePage page = new QuotePage(
                QuotePageType.SCANNER,
                title,
                false,
                true,
                listId,
                subtitle,
                pinned, uiContext);
        page.setFilterText(filterText);
        return page;
    }

    public boolean isStale() {
        return stale;
    }

    public QuoteList getRows() {
        return rows;
    }

    public boolean removeRow(final QuoteItem row) {
        // Rows match by contract key, so only the first row with that key is removed.
        int index = indexOfRow(new RowFilter() {
            @Override
            public boolean accept(Object item) {
                return StringUtils.areEqual(((QuoteItem) item).contractKey(), row.contractKey());
            }
        });
        if (index != -1) {
            rows.remove(index);
            markFresh();
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        // Clears both sources that hasChanges reads.
        rows.clearChanged();
        dirty.set(false);
    }

    public final void markFresh() {
        this.stale = false;
    }

    public String getFilterText() {
        return filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void markDirty() {
        dirty.set(true);
    }

    public void updateFrom(QuotePagePersistentItem pageItem) {
        listId = pageItem.getId();
        subtitle = pageItem.getStoredHash();
    }

    public void addRow(final QuoteItem row) {
        rows.add(row);
        markFresh();
    }

    public boolean isLive() {
        return live != null && live;
    }

    public boolean canAddRow(final QuoteItem instrument) {
        // Example: with maxRows 250, a page of 249 rows accepts any instrument; at 250 rows only
        // an instrument already on the page passes.
        if (rows.size() < maxRows) {
            return true;
        } else {
            return WatchlistUtils.containsInstrument(instrument, rows);
        }
    }

    public void clearRows() {
        this.rows.clear();
        markFresh();
    }

    public ScrollPosition getFilter() {
        return filter;
    }

    public void setFilter(ScrollPosition filter) {
        this.filter = filter;
    }

    public String[] getSymbols() {
        CopyOnWriteArrayList<QuoteItem> rows = getRows();
        String[] result = new String[rows.size()];

        int index = 0;
        for (QuoteItem row : rows) {
            result[index++] = row.symbol();
        }

        return result;
    }

    /**
     * Returns row index based on the matcher.
     * @param filter - condition based on row
     * @return row index. -1 means not row found
     */
    public int indexOfRow(RowFilter filter) {
        for (int i = 0; i < rows.size(); i++) {
            if (filter.accept(rows.get(i))) return i;
        }
        return -1;
    }

    public void insertRow(QuoteItem newRow, int index) {
        // An index outside 0..size appends at the end and logs an error instead of throwing; index
        // equal to size is valid and also appends.
        if (index > rows.size() || index < 0) {
            rows.add(newRow);
            Logger2.err(String.format("QuotePage: error during added row's index=%s calculation, list size=%s", index, rows.size()));
        } else {
            rows.add(index, newRow);
        }
        markFresh();
    }

    public boolean hasChanges() {
        return dirty.get() || rows.isChanged();
    }

    public boolean isDirty() {
        return dirty.get();
    }

    public boolean isScanner() {
        return getType() == QuotePageType.SCANNER;
    }

    public boolean isWatchlist() {
        return getType() == QuotePageType.WATCHLIST;
    }

    public RowRenderer getLayout() {
        return layout;
    }

    public void setLayout(RowRenderer layout) {
        this.layout = layout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // True also clears stale; either value marks the page dirty.
        if ( hasMore )
            this.markFresh();
        this.dirty.set(true);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        Object pageType = getType();
        // A null type prints as an empty string and an empty list id as NONE.
        return String.format("QuotePage [ %s name=%s, id=%s]", pageType == null ? "" : pageType, name, StringUtils.isNotEmpty(listId) ? listId : "NONE");
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getListId() {
        return listId;
    }

    public boolean isPinned() {
        return pinned;
    }

    public QuotePageType getType() {
        return type;
    }

    public Parcelable getScrollState() {
        return scrollState;
    }

    public void setScrollState(Parcelable state) {
        this.scrollState = state;
    }
}
