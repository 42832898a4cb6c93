/*
 * Keeps a quotes screen's rows subscribed to market data records and ties the current page to a
 * watchlist or scanner kept in cloud storage. rows holds every row in screen order, while
 * subscribedVisibleRows and subscribedInvisibleRows record which rows hold a full or a light
 * record subscription; resubscribeRows compares them against rows and sends one batch of records
 * to AppController. subscribe first asks WatchlistToCcpStorageMgr to sync watchlists and scanners,
 * and resubscribeAll runs either at once or from ccpSyncListener.onSyncReady. watchlistListener
 * turns storage events into page updates, posting its work through BaseUIUtil.runLater, and
 * fragment attach and detach bind and release the view, adapter and watchlist key.
 */
package atws.activity.quotes;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.bridge.ActiveSubscription;
import app.quotes.page.AbstractQuotesAdapter;
import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageHost;
import app.quotes.page.QuotesPageTracker;
import app.quotes.page.QuotesRow;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.app.R;
import atws.shared.activity.base.ActivityHelper;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseActivityHost;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.ui.table.RowFilter;
import atws.shared.util.BaseUIUtil;

import ccpcloud.CcpCloudSyncable;
import ccpcloud.ScannerStorageAction;
import ccpcloud.WatchlistStorageMessage;

import atws.shared.sectype.ContractDetailsNavigator;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.ContractRecord;
import control.ControlState;
import control.Record;

import quote.QuoteItem;

import l8.StringUtils;

import resources.StringResources;

import ac.ScannerDefinition;

import utils.Logger2;
import utils.QuoteList;
import utils.ReportType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QuotesSubscription extends BaseActivityHost implements QuotesPageHost {

    /**
     * Screen rows in display order; setRows replaces the list, insertRow and the remove methods
     * edit it in place, and unsubscribe iterates it without a null check, so it must be set before
     * unsubscribe runs.
     */
    public List rows;
    /**
     * Source of the adapter and record listener; resubscribeRows, unsubscribeRow and
     * onFragmentDetached dereference it without a null check, so it must be set before they run.
     */
    public QuotesColumnsProvider pageHolder;
    /**
     * Set as the listener of every row passed to insertRow; it is given the fragment on attach and
     * null on detach.
     */
    public QuotesFragmentListener rowAdapter;
    /**
     * When true, the next unsubscribe keeps AppController's record subscriptions; unsubscribe
     * resets it to false every time it runs.
     */
    public boolean keepRows;
    public boolean paused;
    /**
     * Written only through setChanged; it marks that the pages must be reloaded.
     */
    public boolean reloadPending;
    public boolean loadPending;
    /**
     * The cloud list currently subscribed; subscribeForCurrentWatchlist compares it by id,
     * updateWatchlistKey by identity.
     */
    public CcpCloudSyncable watchlist;
    /**
     * Request key from getAndSubscribe, cancelled and cleared by releaseWatchlistKey.
     */
    public String watchlistKey;
    public boolean pendingSync;
    // this list contains currently subscribed rows from the above list
    public final List subscribedVisibleRows = new ArrayList();
    /**
     * Rows holding a light record subscription; after resubscribeRows each subscribed row is in
     * exactly one of these two lists.
     */
    public final List subscribedInvisibleRows = new ArrayList();
    /**
     * Set once the storage has answered for the current list (or reported no scanner changes),
     * cleared when another list or a new scanner model is taken up; compareAndSet(false, true)
     * lets only the first answer notify the adapter.
     */
    public final AtomicBoolean watchlistPending = new AtomicBoolean();
    /**
     * True while the current page still has rows with an unknown security type; set in
     * resubscribeAll, cleared by reloadOnSecTypesArrived.
     */
    public AtomicBoolean secTypesPending = new AtomicBoolean();
    /**
     * The attached fragment as a view; null while detached, so every use checks it first.
     */
    public QuotesPageView quotesView;
    /**
     * Static, so it is shared by every instance; when true a row moving from visible to invisible
     * has its record's mark cleared.
     */
    public static boolean clearRecordFlags;
    /**
     * Scanner model for the current scanner page; replaced by resubscribeAll when the page's list
     * id no longer matches.
     */
    public QuotesScannerModel scannerSubscription;

    /**
     * The tracker comes from the overridable createPageTracker, which runs here before any
     * subclass field initializers, so an override must not rely on its own fields.
     */
    public QuotesSubscription(BaseSubscription.SubscriptionKey key, String filter) {
        super(key);
        pageTracker = createPageTracker(filter);
        if (shouldRegisterCallbacks()) {
            ActiveSubscription.register(this);
        }
    }

    public boolean getPaused() {
        return this.paused;
    }

    public boolean getReloadPending() {
        return reloadPending;
    }

    public void reloadPagesWithDefault() {
        reloadPages(true);
    }

    @Override
    public ActivityHelper createActivityHelper() {
        return new ExpandedRowSubscription(this);
    }

    public void reloadPages(boolean refreshIfSameType) {
        reloadPagesWithRefresh(refreshIfSameType, false);
    }

    /**
     * Resets the tracker, then marks a reload pending; only when refresh is true and a
     * BaseQuotesFragment is shown is that fragment refreshed later on the main thread, as
     * onSyncReady asks with (false, true).
     */
    public void reloadPagesWithRefresh(boolean refreshIfSameType, final boolean refresh) {
        logger().log(".reLoadPages(addDefPageIfNeeded=" + refreshIfSameType + ")");
        pageTracker().reset(refreshIfSameType);
        setChanged(true);
        final BaseFragment2 fragment = fragment();
        if (refresh && fragment instanceof BaseQuotesFragment) {
            final BaseQuotesFragment quotesFragment = (BaseQuotesFragment) fragment;
            BaseUIUtil.runLater(() -> refreshFragment(quotesFragment));
        }
    }

    public static void refreshFragment(BaseQuotesFragment quotesFragment) {
        quotesFragment.refreshIfNeeded(false);
    }

    /**
     * Waits until every row of the current page has a known type: with five rows of which two are
     * still unknown it returns, and only once both are known are the rows rebuilt and the flag
     * cleared.
     */
    public void reloadOnSecTypesArrived() {
        if (!ControlState.isSecTypeCheckEnabled()) {
            return;
        }
        if (secTypesPending.get()) {
            List visibleRows = getVisibleRows(pageTracker().getCurrentPage());
            if (!Logger2.isEmpty(visibleRows)) {
                return;
            }

            Logger2.log("QuotesSubscription.NO SecTypes: All SecTypes arrived, reloading page", true);
            refreshCurrentRows();
            secTypesPending.set(false);
        }
    }

    public QuotesColumnsProvider getPageHolder() {
        return pageHolder;
    }

    public QuotesFragmentListener getRowAdapter() {
        return rowAdapter;
    }

    /**
     * The cast holds because createActivityHelper always builds an ExpandedRowSubscription.
     */
    public ExpandedRowSubscription getViewAdapter() {
        return (ExpandedRowSubscription) activityHelper();
    }

    public void setPageHolder(QuotesColumnsProvider pageHolder) {
        this.pageHolder = pageHolder;
    }

    public void setRowAdapter(QuotesFragmentListener rowAdapter) {
        this.rowAdapter = rowAdapter;
    }

    /**
     * Checked in the constructor and in resubscribeAll; a subclass returning false stays off
     * ActiveSubscription.
     */
    public boolean shouldRegisterCallbacks() {
        return true;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * Returns false when there is no holder or no adapter yet, which lets syncScannerRows fall
     * back to setChanged(true).
     */
    public final boolean refreshCurrentRows() {
        QuotesAdapter adapter = pageHolder != null ? pageHolder.getAdapter() : null;
        if (adapter != null) {
            adapter.refreshRows(adapter.getPage());
            // the rebuilt rows of a running page hear their records (drawn as their data arrives) and are subscribed
            if (subscribed()) {
                resubscribeRows();
            }
            return true;
        }
        return false;
    }

    @Override
    public List getRows() {
        return rows;
    }

    /**
     * Called before another list is taken up and on fragment detach, so at most one key stays
     * live.
     */
    public final void releaseWatchlistKey() {
        AppController.getInstance().cancelRequest(watchlistKey);
        watchlistKey = null;
    }

    @Override
    public WatchlistToCcpStorageMgr.WatchlistListener getStorage() {
        return watchlistListener;
    }

    /**
     * The quote leaves the stored page only when the page holds it, and markDirty makes the
     * storeIfChanged inside removeRow persist that; the row always leaves the screen list.
     */
    public void removeRowFromPage(QuotePage forPage, QuotesRow row) {
        if (QuotesPageTracker.containsRow(forPage, row.quote())) {
            forPage.getRows().remove(row.quote());
            forPage.markDirty();
        }
        removeRow(row);
    }

    @Override
    public void setChanged(boolean changed) {
        reloadPending = changed;
    }

    /**
     * Order matters: the row leaves the list, loses its record subscription, stops being the
     * expanded selection, and only then is the page stored.
     */
    public void removeRow(QuotesRow row) {
        rows.remove(row);
        unsubscribeRow(row);
        clearRecordSelection(row);
        pageTracker.storeIfChanged();
    }

    /**
     * Collapses the expanded row only when it is this row's contract; a row without a record is
     * left alone.
     */
    public final void clearRecordSelection(QuotesRow row) {
        ContractRecord record = row.record();
        if (record != null) {
            Object currSelectedId = record.getContractId();
            Object tmpSelectedId = activityHelper().getCurrentKey();
            if (StringUtils.areEqual(currSelectedId, tmpSelectedId)) {
                activityHelper().unsubscribe(currSelectedId, true);
            }
        }
    }

    /**
     * An empty list makes no call to AppController.
     */
    public void subscribeRecords(List records) {
        if (!records.isEmpty()) {
            AppController.getInstance().updateRecordSubscriptions(records);
        }
    }

    /**
     * Run by unsubscribe unless keepRows is set and only when there are rows.
     */
    public void clearSubscriptions() {
        AppController.getInstance().clearRecordSubscriptions();
    }

    /**
     * The first selected row wins. With rows A and B, B selected and the helper showing A, A is
     * unsubscribed and B subscribed with B's expand state; if the helper already shows B nothing
     * changes; with no selected row the current one is unsubscribed.
     */
    public void setRows(List rows) {
        this.rows = rows;
        // find the row to select
        QuotesRow newSelected = null;
        for (Object row : rows) {
            if (((QuotesRow) row).isSelected()) {
                newSelected = (QuotesRow) row;
                break;
            }
        }
        ExpandedRowSubscription expandedRowSubscription = getViewAdapter();
        Object currentSelection = expandedRowSubscription.getCurrentKey();
        if (newSelected == null) {
            // select nothing
            expandedRowSubscription.unsubscribe(currentSelection, true);
        } else {
            ContractId contractId = newSelected.contractId();
            if (!StringUtils.areEqual(currentSelection, contractId)) {
                expandedRowSubscription.unsubscribe(currentSelection, true);
                expandedRowSubscription.subscribe(contractId, newSelected.expandState());
            }
        }
    }

    /**
     * Runs 300 ms later and reads the current page at that time, not at the call; a watchlist page
     * is refused with a log, otherwise the scanner's params become the filter text and the page is
     * stored.
     */
    public void saveChangedScanner(final ScannerDefinition scanner) {
        BaseTwsPlatform.runDelayed(new Runnable() {
            @Override
            public void run() {
                QuotePage page = QuotesSubscription.this.pageTracker().getCurrentPage();
                if (page.isWatchlist()) {
                    Logger2.err("QuotesSubscription.saveChangedScanner: got saveScanner for Watchlist=" + page);
                    return;
                }
                page.setFilterText(scanner.params().toString());
                page.markDirty();
                QuotesSubscription.this.pageTracker().storeIfChanged();
            }
        }, 300);
    }

    /**
     * Tracks the cloud sync started by subscribe and finishes the subscription when it is done.
     */
    public final WatchlistToCcpStorageMgr.CcpListsSync ccpSyncListener = new WatchlistToCcpStorageMgr.CcpListsSync() {

        @Override
        public void noScannerChangesFound(ScannerStorageAction action) {
            super.noScannerChangesFound(action);
            // Only the first such report after the flag was cleared notifies the adapter.
            if (watchlistPending.compareAndSet(false, true)) {
                notifyPageChanged();
            }
        }

        @Override
        public void onSyncReady(boolean watchlistChanged, boolean scannersChanged) {
            QuotesSubscription.this.logger().debug(String.format(".m_ccpListSync.onCcpSyncFinished: watchlistChanged=%s, scannersChanged=%s", watchlistChanged, scannersChanged));

            if (!QuotesSubscription.this.isDestroyed()) {
                if (watchlistChanged || scannersChanged) {
                    QuotesSubscription.this.reloadPagesWithRefresh(false, true);
                }
                QuotesSubscription.this.resubscribeAll();
            }
        }
    };

    /**
     * Consumes the flag: it notifies only if the flag was set and leaves it cleared.
     */
    public void notifyIfPending() {
        if (watchlistPending.compareAndSet(true, false)) {
            notifyPageChanged();
        }
    }

    /**
     * Posted to the main thread, where the view may already be gone, hence the null check.
     */
    public final void postShowProgress() {
        BaseUIUtil.runLater(new Runnable() {
            @Override
            public void run() {
                if (quotesView != null) {
                    quotesView.showProgressBar();
                }
            }
        });
    }

    public void enableKeepRows() {
        this.keepRows = true;
    }

    /**
     * True for rows whose row type is absent or not hidden and whose type code maps to an unknown
     * type, so getVisibleRows lists the rows still waiting for a type.
     */
    public static boolean isRowAcceptable(QuoteItem row) {
        WatchlistStorageMessage.WatchlistRowType type = row.rowType();
        return (type == null || !type.isHidden()) && SecurityType.isUnknownType(SecurityType.fromCode(row.getSecType()));
    }

    /**
     * When false, resubscribeRows gives newly invisible rows no light subscription, though it
     * still lists them as subscribed invisible rows.
     */
    public boolean isRecordAddAllowed() {
        return true;
    }

    /**
     * The item goes into the stored page first, then a new screen row is inserted, whose insertRow
     * stores the page.
     */
    public void addRowToPage(QuotePage toPage, QuoteItem item, boolean refreshTable) {
        QuotesPageTracker.addRowTo(toPage, item);
        addRowAtEnd(new QuotesRow(item), refreshTable);
    }

    /**
     * Guards run in order: only the instance whose key matches ActiveSubscription's proceeds, then
     * login, then feature access for watchlist or scanner pages, then the storage flag, then a
     * named list must exist in storage. A non-empty id differing from the held list swaps to it;
     * the same id does nothing; an empty id sets the pending flag and logs.
     */
    public final void subscribeForCurrentWatchlist() {
        if (!isCcpSubscriptionAllowed()) {
            return;
        }
        AppController controller = AppController.getInstance();
        if (!controller.isLoggedIn()) {
            return;
        }

        QuotePage currPage = pageTracker.getCurrentPage();
        boolean pageIsWatchlist = currPage.isWatchlist();
        if (pageIsWatchlist && !controller.features().ccpWatchlists()) { // check that user have access for Watchlist
            return;
        }
        if (currPage.isScanner() && !controller.features().ccpScanners()) { // check that user have access for Scanner
            return;
        }
        boolean subscribe = WatchlistToCcpStorageMgr.isUpgradeInProgress();
        if (!subscribe) {
            Logger2.log("IGNORED subscribeForCurrentWatchlist - ListAction is NOT finished");
            return;
        }

        String listName = currPage.getListId();
        boolean validWatchlist = StringUtils.isNotEmpty(listName);

        if (validWatchlist) {
            List watchlists = WatchlistToCcpStorageMgr.findWatchlistsByName(listName);
            if (Logger2.isEmpty(watchlists)) {
                return;
            }
        }
        final QuotePagePersistentItem currWatchlist = new QuotePagePersistentItem(currPage);
        String listId = currWatchlist.getId();
        boolean doAction = StringUtils.isNotEmpty(listId);

        if (doAction) {
            if (watchlist == null || !StringUtils.areEqual(listId, watchlist.getId())) {
                // The old list's key is cancelled before the new list replaces it, and the flag is
                // cleared until the storage answers for the new list.
                releaseWatchlistKey();
                watchlist = currWatchlist;
                watchlistPending.set(false);
                // getAndSubscribe is handed to AppInstance.execute; updateWatchlistKey posts the
                // key back with runLater.
                AppInstance.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateWatchlistKey();
                    }
                });

                notifyPageChanged();
            }
        } else {
            watchlistPending.set(true);
            if (pageIsWatchlist) {
                notifyPageChanged();
            }
            if (StringUtils.isEmpty(currWatchlist.getId())) { // check that the current watchlist is valid
                Logger2.err("QuotesSubscription.subscribeForCurrentWatchlist: failed to subscribe for CCP Watchlist since ID is missing ");
            }
        }
    }

    public void addRow(QuotesRow row) {
        addRowAtEnd(row, false);
    }

    /**
     * Both import outcomes re-run subscribeForCurrentWatchlist on the main thread so the page
     * picks up the imported list.
     */
    public void syncWatchlist(final boolean onLogin) {
        AppInstance.execute(new Runnable() {
            @Override
            public void run() {
                WatchlistToCcpStorageMgr.finishS3WatchlistsImport(onLogin, watchlistListener, new WatchlistToCcpStorageMgr.ImportCallback() {
                    @Override
                    public void onComplete() {
                        BaseUIUtil.runLater(new Runnable() {
                            @Override
                            public void run() {
                                subscribeForCurrentWatchlist();
                            }
                        });
                    }

                    @Override
                    public void onApply() {
                        BaseUIUtil.runLater(new Runnable() {
                            @Override
                            public void run() {
                                subscribeForCurrentWatchlist();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Order: check unknown types, resubscribe the rows, register, subscribe the base, take up the
     * watchlist, then handle the scanner.
     */
    public void resubscribeAll() {
        QuotePage currPage = pageTracker().getCurrentPage();
        if (ControlState.isSecTypeCheckEnabled()) {
            List visibleRows = getVisibleRows(currPage);
            secTypesPending.set(!Logger2.isEmpty(visibleRows));
            if (secTypesPending.get()) {
                Logger2.log("QuotesSubscription.NO SecTypes: detected rows with NO SecTypes", true);
            }
        }
        List list = getRows();
        if (list != null) {
            Integer.toString(list.size());
        }
        resubscribeRows();

        if (shouldRegisterCallbacks()) {
            ActiveSubscription.register(this);
        }
        super.subscribe();
        boolean canSubscribeWatchlist = isCcpSubscriptionAllowed();
        if (canSubscribeWatchlist) {
            subscribeForCurrentWatchlist();
        }
        // A scanner page gets a new model when there is none or its page id differs from the
        // page's list id, and then the flag is cleared; a matching model only rebinds its events;
        // any other page stops the scanner.
        if (currPage.isScanner()) {
            if (scannerSubscription == null || !StringUtils.areEqual(scannerSubscription.getPageId(), currPage.getListId())) {
                scannerSubscription = new QuotesScannerModel(QuotesSubscription.this);
                watchlistPending.set(false);
                notifyPageChanged();
            } else {
                scannerSubscription.subscribeToEvents();
            }
        } else {
            refreshScannerRows();
        }
        Logger2.log("QuotesSubscription  subscribed quotes", true);
        list = getRows();
        if (list != null) {
            Integer.toString(list.size());
        }
    }

    /**
     * True when the account has no cloud watchlists or the storage has already answered for the
     * current list.
     */
    public boolean isRefreshNeeded() {
        boolean noWatchlistUpdates = !AppController.getInstance().features().ccpWatchlists();
        boolean isWatchlistStorageSubscribed = watchlistPending.get();
        return noWatchlistUpdates || isWatchlistStorageSubscribed;
    }

    /**
     * An empty list gives index 0; with three rows the index is 2, and insertRow places the row at
     * position 2.
     */
    public void addRowAtEnd(QuotesRow row, boolean refreshTable) {
        int newSize = getRows().size();
        int index = newSize > 0 ? newSize - 1 : 0;
        insertRow(row, refreshTable, index);
    }

    /**
     * Diffs rows against the two subscribed lists. Say A and B were visible and C invisible; now A
     * and C are visible, D is invisible and B is gone: A keeps its subscription and sends nothing;
     * C gets a full record and drops its light one (both records sent); D gets a light record; B
     * is left over and collectRecords unsubscribes it. All records go in one call.
     */
    public void resubscribeRows() {
        List records = new ArrayList();
        // Working copies; the fields are rebuilt below, and whatever stays in the copies is no
        // longer on screen.
        List tmpSubscribedVisible = new ArrayList(subscribedVisibleRows);
        List tmpSubscribedInvisible = new ArrayList(subscribedInvisibleRows);
        subscribedVisibleRows.clear();
        subscribedInvisibleRows.clear();

        List newInvisibleRows = new ArrayList();
        List newVisibleRows = new ArrayList();
        // A null row list is treated as empty, so every earlier subscription ends up unsubscribed.
        List newRows = (rows == null) ? new ArrayList() : new ArrayList(rows);

        int newRowsSize = newRows.size();

        boolean doLogging = Logger2.extLogEnabled() && ReportType.isDetailed();
        if (doLogging) {
            Logger2.log("subscribeRows() ----- allRows.num=" + newRowsSize +
                    ";" + " subscribedVisibleRows.num=" + tmpSubscribedVisible.size() +
                    "; subscribedInvisibleRows.num=" + tmpSubscribedInvisible.size());
        }

        for (int i = 0; i < newRowsSize; i++) {
            QuotesRow row = (QuotesRow) newRows.get(i);
            if (row != null && row.quote() != null) {
                Boolean rowIsVisible = row.isVisible();
                // A row whose visibility is still null joins neither list; if it was subscribed
                // before, it stays in the copies and is unsubscribed below.
                if (rowIsVisible != null) {
                    // if row already subscribed, then WE NEED NOT RESUBSCRIBE IT !!!!
                    boolean isVisible = tmpSubscribedVisible.remove(row);
                    boolean isInvisible = tmpSubscribedInvisible.remove(row);
                    if (rowIsVisible) {
                        if (!isVisible) {
                            row.subscribeVisible(pageHolder, true);
                            Record data2Record = row.dataRecord();
                            records.add(data2Record);
                            newVisibleRows.add(row);

                            // A row that was invisible drops its light subscription once the full
                            // one is in place.
                            if (isInvisible) {
                                row.unsubscribeInvisible(pageHolder.getRecordListener(), true);
                                records.add(data2Record.lightRecord());
                            }

                        }

                        subscribedVisibleRows.add(row);

                    } else {
                        if (!isInvisible) {
                            Record data2Record = row.dataRecord();
                            if (isRecordAddAllowed()) {
                                row.subscribeInvisible(pageHolder.getRecordListener(), true);
                                records.add(data2Record.lightRecord());
                                newInvisibleRows.add(row);
                            }

                            // A row that was visible drops its full subscription after the light
                            // one is set up.
                            if (isVisible) {
                                row.unsubscribeVisible(pageHolder, true);
                                records.add(data2Record);
                                if (clearRecordFlags) {
                                    data2Record.setMarked(false);
                                }
                            }
                        }

                        subscribedInvisibleRows.add(row);
                    }
                }
            }
        }
        if (doLogging) {
            int tmpVisibleSize = tmpSubscribedVisible.size();
            int tmpInVisibleSize = tmpSubscribedInvisible.size();
            Logger2.log(" subscribedVisibleRows.num=" + tmpVisibleSize +
                    "; subscribedInvisibleRows.num=" + tmpInVisibleSize);
            if (tmpVisibleSize > 0) {
                Logger2.log("  subscribedVisibleRows=" + tmpSubscribedVisible);
            }
            if (tmpInVisibleSize > 0) {
                Logger2.log("  subscribedInvisibleRows=" + tmpSubscribedInvisible);
            }
        }
        // Leftover rows are unsubscribed and their records added to the same batch.
        collectRecords(records, tmpSubscribedVisible);
        collectRecords(records, tmpSubscribedInvisible);

        int newVisibleSize = newVisibleRows.size();
        int newInvisibleSize = newInvisibleRows.size();
        int recordsSize = records.size();
        if (doLogging) {
            Logger2.log("  newVisibleRows.num=" + newVisibleSize + "; newInvisibleRows.num=" + newInvisibleSize +
                    "; recordsToSubscribe.num=" + recordsSize);
            if (newVisibleSize > 0) {
                Logger2.log("  newVisibleRows=" + newVisibleRows);
            }
            if (newInvisibleSize > 0) {
                Logger2.log("  newInvisibleRows=" + newInvisibleRows);
            }
            if (recordsSize > 0) {
                Logger2.log("   records[num=" + recordsSize + "]=" + records);
            }
        }
        subscribeRecords(records);
    }

    @Override
    public void setActivity(Activity host) {
        attachActivity((BaseActivity) host);
    }

    /**
     * An index outside 0..size appends the row and logs; the listener is set in either case, the
     * row attaches to the holder only while attached, and the page is stored last.
     */
    public void insertRow(QuotesRow row, boolean refreshTable, int index) {
        if (index > rows.size() || index < 0) {
            rows.add(row);
            Logger2.err(String.format("QuotesSubscription: error during added row's index=%s calculation, list size=%s", index, rows.size()));
        } else {
            rows.add(index, row);
        }
        row.setRowListener(rowAdapter);
        if (isAttached()) {
            row.attach(pageHolder, refreshTable);
        }
        pageTracker.storeIfChanged();
    }

    /**
     * blockPage is true only when this call moved the flag from false to true; the page must be a
     * scanner, and the diff is computed through AppInstance.execute with changes applied on the
     * main thread.
     */
    public void syncScannerRows(final List scannerIds) {
        final QuotePage page = pageTracker().getCurrentPage();
        final boolean blockPage = watchlistPending.compareAndSet(false, true);
        if (!page.isScanner()) {
            Logger2.log(String.format("QuotesSubscription.syncScannerRows: ignored sine page type=%s", page.getType()));
            return;
        }
        AppInstance.execute(new Runnable() {
            @Override
            public void run() {
                final QuoteList quotes = page.getRows();

                // toRemove and toAdd serve only the log line below.
                final List toRemove = BaseUIUtil.filter(quotes, new RowFilter() {
                    @Override
                    public boolean accept(Object item) {
                        return !scannerIds.contains(((QuoteItem) item).getContractId());
                    }
                });

                final List toAdd = BaseUIUtil.filter(scannerIds, new RowFilter() {
                    @Override
                    public boolean accept(Object id) {
                        return !quotes.contains(new QuoteItem((ContractId) id));
                    }
                });
                Logger2.log(String.format("QuotesSubscription.syncScannerRows: toRemove=%s, toAdd=%s, income=%s", toRemove.size(), toAdd.size(), scannerIds), true);

                // the page takes the scan's order: its rows for the ids it holds, new rows for the others
                final List<QuoteItem> ranked = new ArrayList<>();
                for (Object id : scannerIds) {
                    QuoteItem item = new QuoteItem((ContractId) id);
                    int index = quotes.indexOf(item);
                    ranked.add(index == -1 ? item : (QuoteItem) quotes.get(index));
                }
                boolean allDataInSync = ranked.equals(quotes);
                if (allDataInSync) {
                    if (blockPage) {
                        BaseUIUtil.runLater(new Runnable() { //post in main thread
                            @Override
                            public void run() {
                                refreshCurrentRows();
                            }
                        });

                    }
                    return;
                }

                BaseUIUtil.runLater(new Runnable() { //post in main thread
                    @Override
                    public void run() {
                        // Runs on the main thread: the page is rewritten in scanner order, stored,
                        // then reset before the screen rows are rebuilt.
                        page.getRows().clear();
                        for (QuoteItem item : ranked) {
                            QuotesPageTracker.addRowTo(page, item);
                        }
                        pageTracker.storeIfChanged();
                        page.reset();
                        if (pageHolder != null) {
                            pageHolder.getAdapter();
                        }

                        //update UI
                        boolean updated = refreshCurrentRows();
                        // Without an adapter the rows cannot be rebuilt now, so a reload is marked
                        // for later.
                        if (!updated) {
                            setChanged(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Attaching a fragment stops any running scanner.
     */
    @Override
    public void setFragment(BaseFragment2 host) {
        super.setFragment(host);
        refreshScannerRows();
    }

    public void attachActivity(BaseActivity host) {
        super.setActivity(host);
        refreshScannerRows();
    }

    public final void stopScannerSubscription() {
        if (scannerSubscription != null) {
            scannerSubscription.stopScanner();
        }
    }

    /**
     * Each row is unsubscribed, removed and deselected, and all records go to AppController in one
     * call; a row that held no subscription contributes its full data record.
     */
    public void removeRows(List toRemove) {
        if (!toRemove.isEmpty()) {
            List records = new ArrayList();
            Iterator iterator = toRemove.iterator();
            while (iterator.hasNext()) {
                QuotesRow row = (QuotesRow) iterator.next();

                Record record = unsubscribeRow(row);
                this.rows.remove(row);
                clearRecordSelection(row);
                records.add(record != null ? record : row.dataRecord());
            }
            AppController controller = AppController.getInstance();
            controller.updateRecordSubscriptions(records);
        }
    }

    /**
     * Unique ids in insertion order, cleared by unsubscribe.
     */
    public List scannerIds = new ArrayList();

    public void addScannerId(String scannerId) {
        if (!scannerIds.contains(scannerId)) {
            scannerIds.add(scannerId);
        }
    }

    /**
     * Returns the full record for a visible row, the light record for an invisible one (the light
     * one wins if the row was in both), and null for a row that held no subscription.
     */
    public final Record unsubscribeRow(QuotesRow row) {
        Record record = null;
        if (subscribedVisibleRows.remove(row)) {
            row.unsubscribeVisible(pageHolder, true);
            record = row.dataRecord();
        }
        if (subscribedInvisibleRows.remove(row)) {
            row.unsubscribeInvisible(pageHolder.getRecordListener(), true);
            record = row.dataRecord() != null ? row.dataRecord().lightRecord() : null;
        }
        return record;
    }

    public List getScannerIds() {
        return scannerIds;
    }

    /**
     * Unsubscribes each row and adds the records of those that were subscribed.
     */
    public final void collectRecords(List records, List allRows) {
        Iterator iterator = allRows.iterator();
        while (iterator.hasNext()) {
            QuotesRow row = (QuotesRow) iterator.next();
            Record dataRecord = unsubscribeRow(row);
            if (dataRecord != null) {
                records.add(dataRecord);
            }
        }
    }

    /**
     * Called from the constructor; subclasses may return their own tracker.
     */
    public QuotesPageTracker createPageTracker(String filter) {
        return new QuotesPageTracker(filter);
    }

    /**
     * Assigned once in the constructor.
     */
    public final QuotesPageTracker pageTracker;

    @Override
    public QuotesPageTracker pageTracker() {
        return pageTracker;
    }

    public final void refreshScannerRows() {
        if (scannerSubscription != null) {
            scannerSubscription.stopScanner();
        }
    }

    /**
     * Requires this instance's key to be active and the region's default watchlists to be
     * imported.
     */
    public boolean canUseWatchlist() {
        return isCcpSubscriptionAllowed() && WatchlistToCcpStorageMgr.isRegionDefaultWatchlistsImported();
    }

    /**
     * Requires this instance's key to be active and the reserved-id watchlists to be imported.
     */
    public boolean canSyncWatchlist() {
        return isCcpSubscriptionAllowed() && WatchlistToCcpStorageMgr.isReservedIdWatchlistsImported();
    }

    public void disableKeepRows() {
        this.keepRows = false;
    }

    /**
     * Captures the list, fetches its key, then on the main thread keeps the key only if the same
     * list is still held. If A is taken up and then B before A's key arrives, A's key is
     * cancelled.
     */
    public final void updateWatchlistKey() {
        final CcpCloudSyncable list = watchlist;
        if (list != null) {
            final String key = WatchlistToCcpStorageMgr.getAndSubscribe(list, watchlistListener);
            BaseUIUtil.runLater(() -> {
                if (list == watchlist) {
                    watchlistKey = key;
                } else {
                    AppController.getInstance().cancelRequest(key);
                }
            });
        }
    }

    /**
     * Filters the page's stored items with isRowAcceptable, so the result holds the rows still
     * missing a known type.
     */
    public final List getVisibleRows(QuotePage page) {
        List items = page.getRows();
        List acceptableRows = BaseUIUtil.filter(items, new RowFilter() {
            @Override
            public boolean accept(Object item) {
                return isRowAcceptable((QuoteItem) item);
            }
        });
        return acceptableRows;
    }

    /**
     * Always true without the cloud watchlist feature; with it, true only once the storage flag is
     * set.
     */
    public boolean canSubscribeWatchlist() {
        boolean hasWatchlists = AppController.getInstance().features().ccpWatchlists();
        if (hasWatchlists) {
            boolean watchlistLoaded = WatchlistToCcpStorageMgr.isUpgradeInProgress();
            if (!watchlistLoaded) {
                return false;
            }
        }
        return true;
    }

    public boolean getLoadPending() {
        return loadPending;
    }

    public void setLoadPending(boolean pending) {
        this.loadPending = pending;
    }

    public void setPendingSync(boolean pendingSync) {
        this.pendingSync = pendingSync;
    }

    public boolean getPendingSync() {
        return this.pendingSync;
    }

    /**
     * Only the instance whose key matches ActiveSubscription's static key may talk to cloud
     * storage.
     */
    public final boolean isCcpSubscriptionAllowed() {
        return StringUtils.areEqual(ActiveSubscription.subscriptionKey, key());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public String loggerName() {
        return "QuotesSubscription";
    }

    // Watchlist support
    public final WatchlistToCcpStorageMgr.WatchlistListener watchlistListener = new WatchlistToCcpStorageMgr.WatchlistListener() {

        @Override
        public void onWatchlistUpdate(WatchlistStorageMessage.WatchlistStorageAction action, List data) {
            Logger2.log(String.format("QuotesSubscription.onWatchlistUpdate: action=%s, data:%s", action, data));

            final List finalData = data;
            final WatchlistStorageMessage.WatchlistStorageAction finalAction = action;

            BaseUIUtil.runLater(new Runnable() {
                @Override
                public void run() {
                    // For an initial list action the storage flag is set before onWatchlistAction,
                    // so the later subscribeForCurrentWatchlist passes its guard.
                    postHideProgress();

                    boolean importing = finalAction.initialListAction();
                    if (importing) {
                        WatchlistToCcpStorageMgr.setUpgradeInProgress(true);
                    }
                    onWatchlistAction(finalAction, finalData);
                    if (importing) {
                        subscribeForCurrentWatchlist();
                    }
                }
            });
        }

        // Hides progress in any case. A failed initial action still sets the flag and subscribes
        // so the screen does not wait; a failed GET_AND_SUBSCRIBE compares sizes, so 4 remote
        // against 3 local instruments rebuilds the rows while equal sizes only notify, and either
        // way the flag is set.
        @Override
        public void onError(WatchlistStorageMessage.WatchlistStorageAction action, String error) {
            final WatchlistStorageMessage.WatchlistStorageAction finalAction = action;
            postHideProgress();
            if (action != null && (action.initialListAction() || action == WatchlistStorageMessage.WatchlistStorageAction.GET_AND_SUBSCRIBE)) {
                BaseUIUtil.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (finalAction.initialListAction()) {
                            WatchlistToCcpStorageMgr.setUpgradeInProgress(true);
                            subscribeForCurrentWatchlist();
                        } else if (finalAction == WatchlistStorageMessage.WatchlistStorageAction.GET_AND_SUBSCRIBE) {
                            CcpCloudSyncable currentList = QuotesSubscription.this.watchlist;
                            QuotePage currentPage = pageTracker().getCurrentPage();

                            List remote = null;
                            List local = null;
                            if (currentList != null) {
                                remote = currentList.getInstruments();
                            }
                            if (currentPage != null) {
                                local = currentPage.getRows();
                            }
                            boolean changed = remote != null && local != null && remote.size() != local.size();
                            if (changed) {
                                refreshCurrentRows();
                            } else {
                                notifyPageChanged();
                            }
                            watchlistPending.set(true);
                        }
                    }
                });
            }
            if (StringUtils.isNotEmpty(error)) {
                Logger2.err("QuotesSubscription.IWatchlistFromCcpListener failed" + error);
            }
        }

        // indexOf finds the current list among the updated scanners by equality; a match updates
        // the page, takes the title as filter text and rebinds the scanner; no match sets the flag
        // once and notifies.
        @Override
        public void onScannersUpdate(final ScannerStorageAction action, final List data) {
            BaseUIUtil.runLater(new Runnable() {
                @Override
                public void run() {
                    int index = data.indexOf(watchlist);
                    if (Logger2.extLogEnabled()) {
                        Logger2.log(String.format("QuotesSubscription.onScannersUpdate:%s/data=%s/page index=%s", action, data, index));
                    }
                    if (index >= 0) {
                        QuotePage page = pageTracker().getCurrentPage();
                        QuotePagePersistentItem item = (QuotePagePersistentItem) data.get(index);
                        page.updateFrom(item);

                        String scannerTitle = item.getTitle();
                        if (StringUtils.isNotEmpty(scannerTitle)) {
                            page.setFilterText(scannerTitle);
                        }
                        if (scannerSubscription != null) {
                            scannerSubscription.subscribeToEvents();
                        }
                    } else if (watchlistPending.compareAndSet(false, true)) {
                        notifyPageChanged();
                    }
                }
            });
        }

        // The message needs both an activity and a fragment view; with either missing the error
        // passes silently.
        @Override
        public void onScannerError(ScannerStorageAction action, String cause) {
            BaseActivity activity = (BaseActivity) activity();
            BaseFragment2 fragment = fragment();
            if (activity != null && fragment != null) {
                String msg = StringResources.getString(R.string.SCANNER_SYSTEM_ERROR);
                BaseUIUtil.showMessage(activity, fragment.getFragment().getView(), msg, false);
            }
        }

        @Override
        public void onSyncStarted() {
            onImportFinished();
        }

        // Pages are reloaded before the view opens the library tab.
        @Override
        public void openWatchlistLibrary(final WatchlistToCcpStorageMgr.LibraryTab libraryTab) {
            BaseUIUtil.runLater(new Runnable() {
                @Override
                public void run() {
                    reloadPages(false);
                    if (quotesView != null) {
                        quotesView.openWatchlistLibrary(libraryTab);
                    }
                }
            });
        }

        @Override
        public void onImportFinished() {
            postShowProgress();
        }

        @Override
        public void noScannerChangesFound(final ScannerStorageAction action) {
            if (watchlistPending.compareAndSet(false, true)) {
                notifyPageChanged();
            }
        }
    };

    /**
     * A reload is marked only when the tracker is out of sync and the action is an initial one or
     * a hash-saving one carrying data; GET_AND_SUBSCRIBE also sets the flag and notifies.
     */
    public final void onWatchlistAction(final WatchlistStorageMessage.WatchlistStorageAction action, final List data) {
        if ((action.initialListAction() || (action.saveHashValue() && (!Logger2.isEmpty(data)))) && pageTracker().isOutOfSync()) {
            setChanged(true);
        }
        if (action.equals(WatchlistStorageMessage.WatchlistStorageAction.GET_AND_SUBSCRIBE)) {
            watchlistPending.set(true);
            notifyPageChanged();
        }
        if (quotesView != null) {
            quotesView.refreshIfNeeded(true);
        }
    }

    public final void postHideProgress() {
        BaseUIUtil.runLater(new Runnable() {
            @Override
            public void run() {
                if (quotesView != null) {
                    quotesView.hideProgressBar();
                }
            }
        });
    }

    /**
     * Does nothing while there is no holder or adapter.
     */
    public final void notifyPageChanged() {
        AbstractQuotesAdapter adapter = pageHolder != null ? pageHolder.getAdapter() : null;
        if (adapter != null) {
            adapter.notifyChange();
        }
    }

    @Override
    public void onFragmentAttached(BaseFragment2 fragment) {
        // A screen shown again takes the pages stored while it was away (such as a scanner added
        // from the library), so that its next store does not drop them; a tracker that stores no
        // pages (search and scanner results) keeps its own.
        if (pageTracker().isStorageEnabled() && pageTracker().isOutOfSync()) {
            setChanged(true);
        }
        // The fragment must be a BaseQuotesFragment; an adapter already on the holder is kept, and
        // the watchlist is taken up before the base class handles the attach.
        BaseQuotesFragment quotesFragment = (BaseQuotesFragment) fragment;
        quotesView = quotesFragment;
        rowAdapter.setFragment(quotesFragment);
        if (pageHolder != null && pageHolder.getAdapter() == null) {
            pageHolder.setAdapter(quotesFragment.getCurrentAdapter());
        }
        subscribeForCurrentWatchlist();

        super.onFragmentAttached(quotesFragment);
    }

    @Override
    public void onFragmentDetached(BaseFragment2 fragment) {
        if (watchlist != null) {
            // The list as its page holds it now: the rows added since it was subscribed (a copy
            // made then) go to the cloud too, or the next open would take the old rows back.
            QuotePage page = pageTracker().getCurrentPage();
            if (page != null && StringUtils.areEqual(page.getListId(), watchlist.getId())) {
                watchlist = new QuotePagePersistentItem(page);
            }
            // The list is sent even when the page no longer matches it, then dropped so the next
            // attach takes it up again.
            WatchlistToCcpStorageMgr.sendWatchlistUpdate(watchlist);
            watchlist = null;
        }
        // After releasing the key, columns are saved through loadColumns before the adapter is
        // cleared, and the scanner stops before the base class detaches.
        releaseWatchlistKey();
        rowAdapter.setFragment(null);
        pageHolder.loadColumns();
        pageHolder.setAdapter(null);
        quotesView = null;
        stopScannerSubscription();
        super.onFragmentDetached(fragment);
    }

    /**
     * Opens contract details for the record's conidEx and security type with a default loading
     * state, passing clearChartPage on.
     */
    public void showRecordAction(FragmentActivity activity, Record record, Runnable clearChartPage) {
        ContractDetailsNavigator navigator = new ContractDetailsNavigator();
        ActivityHolder.DefaultLoadingState loading = new ActivityHolder.DefaultLoadingState();
        navigator.openContractThen(loading, activity, record.conidEx(), record.secType(), clearChartPage);
    }

    /**
     * keepRows makes the unsubscribe keep AppController's record subscriptions while rows are
     * released and subscribed again.
     */
    @Override
    public void resubscribe() {
        keepRows = true;
        unsubscribe();
        refreshScannerRows();
        subscribe();
    }

    @Override
    public void subscribe() {

        // |= runs both sync calls even when the first returns true. When neither starts a sync,
        // resubscribeAll runs now; otherwise a retry is scheduled and onSyncReady calls it.
        boolean subscriptionOp = false;
        subscriptionOp |= WatchlistToCcpStorageMgr.getWatchlistFromCcpCloud2(WatchlistToCcpStorageMgr.createWatchlistSyncTask2(ccpSyncListener));
        subscriptionOp |= WatchlistToCcpStorageMgr.updateScannersInCcpCloud(ccpSyncListener);
        if (!subscriptionOp) {
            ccpSyncListener.markSyncBusyAsync();
            resubscribeAll();
        } else {
            ccpSyncListener.scheduleSyncRetry();
        }
    }

    @Override
    public void unsubscribe() {
        if (Logger2.extLogEnabled()) {
            Logger2.log("QuotesSubscription.unsubscribe() subscribedVisible " + subscribedVisibleRows.size() +
                    "; subscribedInvisible " + subscribedInvisibleRows.size());
        }
        // Each row's subscription is released and both subscribed lists emptied; all records are
        // cleared unless keepRows is set or there are no rows.
        super.unsubscribe();
        Iterator iterator = rows.iterator();
        while (iterator.hasNext()) {
            QuotesRow row = (QuotesRow) iterator.next();
            unsubscribeRow(row);
        }

        if (!keepRows && !rows.isEmpty()) {
            clearSubscriptions();
        }
        keepRows = false;

        // Sync state, the held list and scanner ids are reset so the next subscribe starts fresh.
        ccpSyncListener.resetSyncState();
        watchlist = null;
        scannerIds.clear();

        Logger2.log("QuotesSubscription unsubscribed quotes", true);
    }

}
