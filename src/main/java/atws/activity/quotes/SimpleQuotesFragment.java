/*
 * Base for a quotes screen that shows one page at a time in a page swiper with sliding turned off.
 * Page selection and content live in the subscription's page tracker. The swiper is built on the
 * first resume and switches pages by saving and deactivating the outgoing adapter, then
 * reactivating and resubscribing the incoming one. Subclasses supply the page adapter and the
 * progress bar handling.
 */
package atws.activity.quotes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseActivity;
import atws.activity.main.RootContainerActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.ui.PageHost;
import atws.shared.ui.PageSwiper;
import atws.shared.ui.PageSwiper.PageHolder;
import atws.shared.ui.PageSwiper.PageIndex;
import atws.shared.ui.TwsToolbar;
import atws.shared.ui.table.ExpandedRowData;
import atws.shared.ui.table.FixedColumnTableLayoutManager;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.ui.table.TableDivider;
import atws.shared.util.ActivityResults;
import atws.shared.util.RecyclerUtils;
import atws.shared.util.SelectContractIntents;

import app.bridge.ActiveSubscription;

import control.AppController;
import control.Record;

import quote.QuoteItem;

import quotepage.IQuotesAdapter;
import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageTracker;
import app.quotes.page.QuotesRow;
import quotepage.WatchListBaseQuoteAdapter;

import l8.StringUtils;

import utils.Logger2;
import utils.QuoteList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Displays the quotes page content.
 */
public abstract class SimpleQuotesFragment<T extends QuotesSubscription> extends BaseQuotesFragment<T> implements RootContainerActivity.RootContainerDelegate {
    /**
     * Null until the first onResumeGuarded, which is why most accessors below check it.
     */
    private QuotesPageSwiper m_pageSwiper;

    public SimpleQuotesFragment() {
        if (AppController.isIgnoreErrors()) {
            Logger2.debug("SimpleQuotesFragment()");
        }
    }

    public static SimpleQuotesFragment.QuotesPageSwiper pageSwiperOf(SimpleQuotesFragment fragment) {
        return fragment.m_pageSwiper;
    }

    @Override
    public QuotesPageSwiper pageSwiper() {
        return m_pageSwiper;
    }

    @Override
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // Builds a plain QuotesSubscription with the current layout type and casts it to T
        // unchecked; args are ignored.
        return (T) new QuotesSubscription(key, layoutType());
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    @Override
    public void addRowClicked() {
        QuotePage page = pageTracker().getCurrentPage();
        // Adding works only on a watchlist page that has rows or whose subscription needs a
        // refresh; an empty, up-to-date watchlist or any other kind of page ignores the click.
        if (page.isWatchlist() && (!page.getRows().isEmpty() || ((QuotesSubscription) getSubscription()).isRefreshNeeded())) {
            onAddQuote();
        }
    }

    @Override
    public boolean allowGlobalSearch() {
        return false;
    }

    @Override
    public boolean allowThreeDotMenu() {
        return false;
    }

    @Override
    public void contractRowClicked(QuotesRow row, QuotesAdapter adapter, int position) {
        Record record = row.getRecord();
        // A row without a record only logs an error. Otherwise showRecordAction receives the
        // activity, the record and a callback that opens contract details for this row.
        if (record == null) {
            Logger2.error("SimpleQuotesFragment.contractRowClicked. Attempt to open Contract Details: record is not set into the Row.");
        } else {
            ((QuotesSubscription) getSubscription()).showRecordAction(getActivity(), record, () -> openContractDetails(adapter, row, includeAllContractsInQd()));
        }
    }

    /**
     * Subclass hook read by createSubscriptionKey: true takes the key from the hosting activity
     * via ActiveSubscription, and false uses the parent's key.
     */
    public boolean createSpecificSubscriptionKey() {
        return true;
    }

    @Override
    public final BaseSubscription.SubscriptionKey createSubscriptionKey() {
        if (createSpecificSubscriptionKey()) {
            // If the host is not a BaseActivity, or there is no host, forKey receives null.
            BaseActivity ba = getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
            BaseSubscription.SubscriptionKey saSubKey = ba != null ? ba.createSubscriptionKey() : null;
            return ActiveSubscription.getInstance().forKey(saSubKey);
        }
        return super.createSubscriptionKey();
    }

    @Override
    public int currentPageIndex() {
        return pageTracker().getCurrentIndex();
    }

    public TableDivider divider() {
        return new TableDivider(getContext());
    }

    @Override
    public void doPageSortOnFirstLayout() {
        if (m_pageSwiper != null) {
            m_pageSwiper.refreshCurrentPage();
        }
    }

    @Override
    public PageHolder getCurrPageControlHolder() {
        return m_pageSwiper != null ? m_pageSwiper.getCurrentPageHolder() : null;
    }

    @Override
    public QuotesAdapter getCurrentAdapter() {
        if (m_pageSwiper != null) {
            PageHolder h = getCurrPageControlHolder();
            // Each page holder carries that page's QuotesAdapter as its data; the result is null
            // when there is no current holder.
            return h != null ? (QuotesAdapter) h.getData() : null;
        }
        return null;
    }

    @Override
    public IQuotesAdapter getIQuotesAdapter() {
        return getCurrentAdapter();
    }

    @Override
    public boolean isNavigationRoot() {
        // Decides the toolbar icon below: the root drawable when the host activity opened in root,
        // and BACK otherwise or when there is no BaseActivity.
        return getBaseActivity() != null && getBaseActivity().openInRoot();
    }

    @Override
    public boolean isPrivacyModeToggleEnabled() {
        return true;
    }

    @Override
    public TwsToolbar.NavDefaultDrawable navigationType(TwsToolbar toolbar) {
        return isNavigationRoot() ? TwsToolbar.getRootNavDrawable() : TwsToolbar.NavDefaultDrawable.BACK;
    }

    @Override
    public boolean needMarketDataAvailabilityUpdates() {
        return false;
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        // Every result, including a contract picked through startSearch, goes to
        // setActivityResult.
        setActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExpandedRowDataUpdate(ExpandedRowData erd) {
    }

    @Override
    public void onPageContentChanged(String[] tickers) {
        // Reorders the current page's rows in place to follow tickers. A copy is iterated so the
        // live list can be edited. Each row with a symbol is removed and reinserted at its index
        // in tickers. Rows with empty symbols stay where they are, and symbols not found in
        // tickers are dropped.
        QuoteList originalList = getCurrentAdapter().getPage().getRows();
        List<QuoteItem> rows = new ArrayList<>(originalList);
        List<String> tickerList = Arrays.asList(tickers);
        for (QuoteItem p : rows) {
            String currRow = p.getSymbol();
            if (StringUtils.isNotEmpty(currRow)) originalList.remove(p);
            // Example: rows A,B,C and tickers [C,A]. A goes to index 1, giving B,A,C. B is removed
            // and not reinserted, giving A,C. C goes to index 0, giving C,A.
            final int idx = StringUtils.isNotEmpty(currRow) ? tickerList.indexOf(currRow) : -1;
            if (idx >= 0) {
                originalList.add(idx, p);
            }
        }
        // The tracker stores only if it sees a change, and then the adapter is redrawn.
        pageTracker().storeIfChanged();
        getCurrentAdapter().refresh();
    }

    @Override
    public void onResumeGuarded() {
        boolean firstResume = false;
        // First resume: if the subscription has a load pending, its stored row listener is reused
        // and pointed at this fragment; otherwise a new listener is created and stored there. The
        // view must already exist here, since the swiper wraps its flipper.
        if (m_pageSwiper == null) {
            firstResume = true;
            if (quotesSubscription().getLoadPending()) {
                m_tableRowListener = quotesSubscription().getRowAdapter();
                m_tableRowListener.setFragment(this);
            } else {
                m_tableRowListener = new QuotesFragmentListener(this);
                quotesSubscription().setRowAdapter(m_tableRowListener);
            }
            m_pageSwiper = new QuotesPageSwiper(this, (ViewFlipper) getView().findViewById(R.id.swiper));
        }

        // Runs on every resume, before the parent resume; the sort on first layout is requested
        // only once, after it.
        restoreCurrentPage();
        super.onResumeGuarded();
        if (firstResume) {
            requestPageSortOnFirstLayout();
        }
    }

    @Override
    public void openWatchlistLibrary(final WatchlistToCcpStorageMgr.LibraryTab requestTab) {
    }

    @Override
    public abstract void hideProgressBar();

    @Override
    public abstract WatchListBaseQuoteAdapter createQuotesAdapter(QuotePage page, boolean appendSymbolsToHeader);

    @Override
    public QuotesPageTracker pageTracker() {
        return quotesSubscription() == null ? null : quotesSubscription().pageTracker();
    }

    public RecyclerView.OnScrollListener quotePageScrollListener() {
        return null;
    }

    @Override
    public void refreshIfNeeded(boolean ignoreInitialTabIndex) {
        QuotesSubscription subscription = quotesSubscription();
        // Acts only on a pending reload and needs the swiper from the first resume. Order: clear
        // the changed flag, unsubscribe, drop the page holder, rebuild the swiper pages, subscribe
        // again, recheck data availability, restore scroll, then pass on ignoreInitialTabIndex.
        if (subscription.getReloadPending()) {
            subscription.setChanged(false);
            subscription.unsubscribe();
            subscription.setPageHolder(null);
            m_pageSwiper.refresh();
            subscription.subscribe();
            checkDataAvailability();
            restoreCurrentPage();
            ignoreInitialTabIndex(ignoreInitialTabIndex);
        }
    }

    @Override
    public int resolveIndex(PageIndex pi) {
        // Ignores the given index and always returns the tracker's current page.
        return this.currentPageIndex();
    }

    @Override
    public void restoreCurrentPage() {
        PageHolder h = getCurrPageControlHolder();
        if (h != null) {
            // A non-null holder means the swiper exists, so the current adapter restores its saved
            // scroll into that page's recycler.
            getCurrentAdapter().restoreScrollState(h.getRecyclerView());
        }
    }

    @Override
    public abstract void showProgressBar();

    @Override
    public boolean startSearch(Activity a) {
        // Starts contract search under ActivityResults.SEARCH_REQUEST and always returns true.
        Intent intent = SelectContractIntents.createBaseIntent(a);
        // The pick is returned to this page (RESULT_OK), not opened as contract details.
        intent.putExtra("atws.form.selectcontract.returnToParent", true);
        startActivityForResult(intent, ActivityResults.SEARCH_REQUEST);
        return true;
    }

    /**
     * Swiper with both slide directions disabled; page switches are handled by the notify hooks
     * below, which manage adapter activation and scroll state.
     */
    public class QuotesPageSwiper extends PageSwiper {
        public QuotesPageSwiper(PageHost pageHost, ViewFlipper vi) {
            super(pageHost, vi, true);
        }

        @Override
        public boolean canSlideBackward() {
            return false;
        }

        @Override
        public boolean canSlideForward() {
            return false;
        }

        @Override
        public void notifyPageChanged(final PageIndex pageIndex) {
            // Makes the resolved page current in the tracker; if no holder exists yet, the missing
            // page views are added and the holder is fetched again.
            final int pageIdx = resolveIndex(pageIndex);
            pageTracker().selectPage(pageIdx);
            PageHolder holder = getCurrentPageHolder();
            if (holder == null) {
                addMissingPageViews();
                holder = getCurrentPageHolder();
            }
            final QuotesAdapter adapter = (QuotesAdapter) holder.getData();
            // Reactivation order: refresh rows from the adapter's page, attach the fragment's
            // current row listener, activate, then recheck data availability.
            adapter.refreshRows(adapter.getPage());
            adapter.updateRowListener(m_tableRowListener);
            adapter.activateFull();
            checkDataAvailability();
            final RecyclerView recyclerView = holder.getRecyclerView();
            FixedColumnTableLayoutManager lm = (FixedColumnTableLayoutManager) recyclerView.getLayoutManager();
            // The layout manager is locked while the saved scroll is restored and is unfrozen
            // afterwards; the page's recycler must use FixedColumnTableLayoutManager.
            lm.setLocked(true);
            adapter.restoreScrollState(recyclerView);
            lm.setFrozen(false);
            scheduleRowUpdate(adapter);
            quotesSubscription().resubscribeRows();
        }

        private void scheduleRowUpdate(final QuotesAdapter adapter) {
            // With an active query, the sort state is refreshed 600 ms later on the current page's
            // recycler, which is skipped if no page is current; without a query, the query is
            // reset at once.
            if (adapter.isQueryActive()) {
                PageHolder ho = pageSwiperOf(SimpleQuotesFragment.this).getCurrentPageHolder();
                if (ho != null) {
                    ho.getRecyclerView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshRow(adapter);
                        }
                    }, 600);
                }
            } else {
                adapter.resetQuery();
            }
        }

        private static void refreshRow(final QuotesAdapter a) {
            a.refreshSortState();
        }

        @Override
        public void notifyPageChanging(PageIndex pi) {
            // For the outgoing page: save its scroll, deactivate it, reset its rows and unlock the
            // layout manager that notifyPageChanged locked. With no tracker, only a warning is
            // logged.
            if (pageTracker() != null) {
                PageHolder h = getCurrentPageHolder();
                if (h != null) {
                    QuotesAdapter adapter = (QuotesAdapter) h.getData();
                    adapter.saveScrollState(h.getRecyclerView());
                    adapter.deactivate();
                    adapter.resetRows();
                    FixedColumnTableLayoutManager lm = (FixedColumnTableLayoutManager) h.getRecyclerView().getLayoutManager();
                    lm.setLocked(false);
                }
            } else {
                Logger2.warning("onBeforeChange with no current page");
            }
        }

        @Override
        public void onSwitchStart() {
        }

        /**
         * Called from doPageSortOnFirstLayout; does nothing without a current holder.
         */
        public void refreshCurrentPage() {
            PageHolder ph = getCurrentPageHolder();
            if (ph != null) {
                QuotesAdapter adapter = (QuotesAdapter) ph.getData();
                scheduleRowUpdate(adapter);
            }
        }
    }

    /**
     * Wires one page's recycler once: a divider, no item animator, no horizontal scroll, the
     * fragment's row click listener, a page scroll listener, the optional subclass listener, and
     * the recycler as the view's tag.
     */
    public class PageViewHolder extends PageHolder {
        public final OneWayScrollPaceableRecyclerView recyclerView;
        public final BaseQuotesFragment.PageScrollListener scrollListener;

        public PageViewHolder(QuotesAdapter adapter, View v, OneWayScrollPaceableRecyclerView rv, TableDivider tableDivider) {
            super(adapter, v, rv);
            recyclerView = rv;
            rv.addItemDecoration(tableDivider);
            rv.setItemAnimator(null);
            rv.allowHorizontalScroll(false);
            rv.setOnRowClickListener(m_listItemClick);
            scrollListener = new PageScrollListener();
            rv.addOnScrollListener(scrollListener);
            if (quotePageScrollListener() != null) {
                rv.addOnScrollListener(quotePageScrollListener());
            }
            v.setTag(rv);
            RecyclerUtils.setup(rv);
        }

        @Override
        public void release() {
            // Detaches the row click listener and the page scroll listener after the parent
            // release.
            super.release();
            OneWayScrollPaceableRecyclerView rec = getRecyclerView();
            rec.setOnRowClickListener(null);
            rec.removeOnScrollListener(scrollListener);
        }

        @Override
        public void onRecycle() {
            super.onRecycle();
            // After the parent recycle, the page scroll listener is applied to the recycler again
            // with true as its flag.
            scrollListener.apply(recyclerView, true);
        }
    }

    @Override
    public PageViewHolder createPageViewHolder(QuotesAdapter adapter) {
        // Each page gets a fresh view inflated from simple_quote_page without a parent, and a
        // divider of its own.
        View v = getLayoutInflater().inflate(R.layout.simple_quote_page, null, false);
        OneWayScrollPaceableRecyclerView rv = v.findViewById(R.id.quotes_list);
        return new PageViewHolder(adapter, v, rv, divider());
    }
}
