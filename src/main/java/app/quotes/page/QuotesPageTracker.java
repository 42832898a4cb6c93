/*
 * Keeps the ordered list of quote pages for one UI context key, loaded from the persistent
 * watchlist store, together with the selected page index. New pages are inserted at the front, the
 * index is set to 0, and everything is saved if the list or any page changed. Saving writes
 * persistent items built from the pages and then clears every change flag; the selected index is
 * written through setMode and read back, clamped, through getQuotePageIndex. isOutOfSync compares
 * the pages with the store's entries and reloads when they differ, and static helpers find rows by
 * contract key and pick default names no stored watchlist uses.
 */
package app.quotes.page;

import atws.shared.activity.quotes.QuotePageType;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.persistent.BasePersistentStore;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.table.RowFilter;
import atws.shared.ui.table.TableLayouts;

import l8.StringUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import quote.QuoteItem;

import res.StringIds;

import resources.StringResources;

import app.userdata.WatchlistUtils;

import utils.Logger2;
import utils.QuoteList;
import utils.ResponseCallback;

public class QuotesPageTracker {
    /**
     * Page cap checked by addPage, selectPage and findPageForRow.
     */
    public static int maxPages = 50;
    public final QuoteList pages = new QuoteList();
    public final BasePersistentStore storage;
    public int currentIndex = 0;
    public final String key;

    public QuotesPageTracker(String key) {
        this.key = key;
        storage = WatchlistUtils.getPersistentStorage();

        loadPages();

        // If storage held no pages, a page with the default name is added and storeIfChanged runs,
        // so the tracker holds at least one page when maxPages is above zero.
        if (pages.isEmpty()) {
            addPage(null);
        }
        clampIndex();
    }

    /**
     * Reports whether the page holds a row with the same contract key.
     */
    public static boolean containsRow(QuotePage page, QuoteItem row) {
        return hasRow(page, row);
    }

    public static void addRowTo(QuotePage page, QuoteItem row) {
        page.addRow(row);
    }

    public static QuoteList toStoredPages(QuoteList quotePages) {
        QuoteList result = new QuoteList();
        for (QuotePage page : (Iterable<QuotePage>) quotePages) {
            result.add( new QuotePagePersistentItem(page) );
        }
        result.setChanged(quotePages.isChanged());
        return result;
    }

    public static boolean hasRow(QuotePage page, QuoteItem row) {
        return indexOfRow(page, row) !=  -1;
    }

    public static void syncPage(QuotePage sl, ResponseCallback callback) {
        WatchlistToCcpStorageMgr.storePage(sl, callback);
    }

    public static String namePrefix() {
        return StringResources.getString(StringIds.default_page_name) + " - ";
    }

    public static int indexOfRow(QuotePage page, final QuoteItem row) {
        return page.indexOfRow(new RowFilter() {
            @Override
            public boolean accept(Object next) {
                return StringUtils.areEqual(((QuoteItem) next).contractKey(), row.contractKey());
            }
        });
    }

    /**
     * checks the changed flag of the list and of every page in it
     */
    public static boolean anyPageChanged(QuoteList pages) {
        if (pages.isChanged()) return true;
        for ( QuotePage page : (Iterable<QuotePage>) pages ) {
            if (page.hasChanges()) return true;
        }
        return false;
    }

    public boolean isStorageEnabled() {
        return true;
    }

    /**
     * Reloads pages from storage. With newCycle the first page is selected and, when the last page
     * already has rows, a fresh default page is added at the front; otherwise the stored index is
     * clamped to the new page count.
     */
    public void reset(boolean newCycle) {
        pages.clear();

        loadPages();
        // An empty store first gets a default page, so getLastPage below has a page to read.
        if (pages.isEmpty()) {
            restoreDefaultPage();
        }
        if (newCycle) {
            currentIndex = 0;
            QuotePage lastPage = getLastPage();
            if (lastPage.getRows().size() > 0) {
                restoreDefaultPage();
            }
        } else {
            clampIndex();
        }
    }

    public boolean isOutOfSync() {
        List<QuotePagePersistentItem> cachedPages = getStorage().getEntries();
        // The flag starts true when the counts differ, which skips the page-by-page check.
        AtomicBoolean changed = new AtomicBoolean(cachedPages.size() != pages.size());

        if (!changed.get()) {
            for (QuotePage local : (Iterable<QuotePage>) pages) {
                QuotePagePersistentItem remote;
                // Each local page is looked up in the cached entries through a persistent item
                // built from it, so matching relies on that item's equals; a page with no match
                // counts as a change.
                QuotePagePersistentItem pageItem = new QuotePagePersistentItem(local);
                int cachePageIndex = cachedPages.indexOf(pageItem);
                remote = cachePageIndex >= 0 ? cachedPages.get(cachePageIndex) : null;

                if (remote == null) {
                    changed.set(true);
                    break;
                } else {
                    // updateFromCcpCloudIfNeeded may set changed; if it did the loop stops,
                    // otherwise the local page takes the remote id and stored hash.
                    if (pageItem.updateFromCcpCloudIfNeeded(remote, true, changed)) {
                        if ( changed.get()) break;
                        local.updateFrom(remote);
                    }
                }
            }
        }

        // A detected difference reloads the pages and keeps the clamped selection, so callers see
        // the reloaded pages whenever this returns true.
        if ( changed.get() ) {
            // reload pages from storage
            reset(false);
        }

        return changed.get();
    }

    public void renameCurrentPage(String newName) {
        QuotePage page = getCurrentPage();
        Logger2.log("QuotesPageTracker.renameCurrentPage newName=" + newName + "; currPage=" + page);
        page.setName(newName);
        // setHasMore(true) marks the page dirty, which makes storeIfChanged save the new name.
        page.setHasMore(true);
        storeIfChanged();
    }

    public final void clearPageCaches() {
        pages.clearChanged();
        for (QuotePage quotePage : (Iterable<QuotePage>) pages) {
            quotePage.reset();
        }
    }

    public BasePersistentStore getStorage() {
        return storage;
    }

    public final void storeIfChanged() {
        if (isStorageEnabled()) {
            BasePersistentStore storage = getStorage();
            if (anyPageChanged(pages)) {
                // The save passes no callback and change flags are cleared right after the call;
                // the index below is stored whether or not any page changed.
                storage.saveWithCallback(toStoredPages(new QuoteList(pages)), null);
                clearPageCaches();
            } else if (Logger2.extLogEnabled()) {
                Logger2.log("QuotesPageTracker.store: skipped since NO change found");
            }

            storeCurrentIndex();
        }
    }

    public void storeCurrentIndex() {
        if (isStorageEnabled()) {
            getStorage().setMode(currentIndex);
        }
    }

    public QuotePage selectPage(int newPage) {
        // Valid indices run from 0 to the page count and stay below maxPages; the count itself
        // appends an empty page with a stored layout. Example: with 3 pages, 3 adds and selects a
        // fourth page, 4 throws.
        if (newPage >= maxPages || newPage < 0 || newPage > pages.size()) {
            throw new IllegalArgumentException("QuotesPageTracker: attempt to set illegal pageIndex=" + newPage + "; pageCount=" + pages.size());
        }

        if (newPage == pages.size()) {
            pages.add(new QuotePage("", false, false, key));
        }

        this.currentIndex = newPage;
        storeCurrentIndex();

        return (QuotePage) pages.get(currentIndex);
    }

    public boolean isNameUnusedExceptCurrent(String name) {
        QuotePage currPage = getCurrentPage();
        for (QuotePage other : (Iterable<QuotePage>) this.pages) {
            // Names are compared ignoring case and the current page is skipped by reference, so a
            // page may be renamed to its own name in another case.
            if (currPage != other && StringUtils.equalsIgnoreCase(name, other.getName())) {
                return false;
            }
        }
        return true;
    }

    public boolean isNameUnused(String name) {
        for (QuotePage page : (Iterable<QuotePage>) this.pages) {
            if (StringUtils.equalsIgnoreCase(name, page.getName())) {
                return false;
            }
        }
        return true;
    }

    public boolean restoreDefaultPage() {
        int tmp = currentIndex;
        // addPage resets the index to 0; the saved number is put back afterwards, and the new
        // front page then gets the stored layout for its name.
        if (!addPage(nextPageName(size()))) {
            return false;
        }
        QuotePage newPage = (QuotePage) this.pages.get(0);
        newPage.setLayout(TableLayouts.instance().getLayout(key, newPage.getName()));
        this.currentIndex = tmp;
        return true;
    }

    public boolean addPage(String name) {
        // At maxPages this returns false and changes nothing; otherwise the page goes to index 0,
        // is selected and storeIfChanged runs.
        if (pages.size() < maxPages) {
            QuotePage page = new QuotePage(
                    StringUtils.isEmpty(name) ? nextPageName(this.size()) : name, false, key);
            pages.add(0, page);
            this.currentIndex = 0;
            storeIfChanged();
            return true;
        }
        return false;
    }

    public boolean addPageKeepSelection(String name) {
        QuotePage oldCurrent = (QuotePage) pages.get(this.currentIndex);
        if (!addPage(name)) {
            return false;
        }
        QuotePage newPage = (QuotePage) pages.get(0);
        newPage.setLayout(TableLayouts.instance().getLayout(key, newPage.getName()));
        for (int index = 0; index < pages.size(); index++) {
            // The previously selected page is found again by equals after the insert, so the
            // selection follows it to its shifted index; if none matches, the new page at 0 stays
            // selected.
            if (pages.get(index).equals(oldCurrent)) {
                this.currentIndex = index;
            }
        }
        return true;
    }

    public QuotePage getCurrentPage() {
        return (QuotePage) pages.get(currentIndex);
    }

    public int findPageForRow(QuoteItem row) {
        // Searches from the current page forward only. Returns the first page that can take the
        // row, -1 when none can but fewer than maxPages pages exist so selectPage could still
        // append one, or -2 when the count has reached maxPages, e.g. 50 full pages give -2.
        int index = currentIndex;
        while (index < this.pages.size()) {
            if (((QuotePage) pages.get(index)).canAddRow(row)) {
                return index;
            }
            index++;
        }
        return index < maxPages ? -1 : -2;
    }

    public int countRows() {
        int count = 0;
        for (QuotePage page : (Iterable<QuotePage>) pages) {
            count += page.getRows().size();
        }
        return count;
    }

    public int indexOfPageNamed(String name) {
        for (int i = 0; i < pages.size(); i++) {
            if (((QuotePage) pages.get(i)).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public String getPageTitle(QuotePage page) {
        int index = pages.indexOf(page);
        // Unnamed pages are titled by position: index 0 gets the default name, others the prefix
        // plus the index; a page not in the list gets the prefix plus -1.
        return StringUtils.isNotEmpty(page.getName()) ? page.getName() : (index == 0 ? StringResources.getString(StringIds.default_page_name) : (namePrefix() + index));
    }

    public final void clampIndex() {
        // The stored index (storeCurrentIndex) is clamped into 0..pages.size()-1, so with one page
        // the result is always 0.
        currentIndex = Math.max(0, Math.min(pages.size() - 1, ((UserPersistentStorage) getStorage()).getQuotePageIndex()));
    }

    public boolean hasNextPage() {
        return getCurrentIndex() < size() - 1;
    }

    public boolean hasPreviousPage() {
        return getCurrentIndex() > 0;
    }

    public QuotePage getLastPage() {
        return (QuotePage) pages.get(size() - 1);
    }

    public static String nextPageName(int index) {
        List<QuotePagePersistentItem> storedPages = WatchlistUtils.getPersistentStorage().getEntries();
        // Index 0 gives the bare default name and n of 1 or more gives the prefix plus n; a name
        // already used by a stored watchlist, ignoring case, makes it try n+1. Example: with the
        // default name and prefix 1 stored, nextPageName(0) returns prefix 2.
        String newName = index >= 1 ? (namePrefix() + index) : StringResources.getString(StringIds.default_page_name);

        for (QuotePagePersistentItem page : storedPages) {
            if (page.getPageType() == QuotePageType.WATCHLIST && StringUtils.equalsIgnoreCase(page.getName(), newName)) {
                return nextPageName(index + 1);
            }
        }

        return newName;
    }

    public void loadPages() {
        for (QuotePagePersistentItem pageItem : (List<QuotePagePersistentItem>) getStorage().getEntries()) {
            pages.add(new QuotePage(pageItem, key));
        }
        // Pages built from storage start dirty through setHasMore, so change flags are cleared
        // right after loading to avoid saving unchanged pages.
        clearPageCaches();
    }

    public QuotePage getPageAt(int index) {
        // Returns null for an index at or past the end.
        return index < size() ? (QuotePage) pages.get(index) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List getPages() {
        return pages;
    }

    public int size() {
        return pages.size();
    }
}
