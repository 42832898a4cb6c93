package atws.activity.quotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ac.KeyValuePair;

import app.contract.select.ContractSelectedParcelable;
import app.quotes.page.AbstractQuotesAdapter;
import app.quotes.page.QuotesPageProvider;
import app.quotes.page.QuotesRow;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.app.R;
import app.bridge.LoginClient;

import atws.shared.activity.base.DeviceIdentifier;
import atws.shared.activity.base.ExpandedRowSubscription;
import atws.shared.activity.base.MktAvailabilityCallback;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.dialogs.NavigationHolder;
import atws.shared.ui.PageHost;
import atws.shared.ui.PageSwiper;
import atws.shared.ui.table.ExpandedRowData;
import atws.shared.ui.table.OneWayScrollPaceableRecyclerView;
import atws.shared.util.ActivityResults;

import control.MarketDataAvailability;
import control.Record;

import l8.StringUtils;

import quote.QuoteItem;

/**
 * Base of the screens that show quote pages: the subscription holds the pages and their rows, the
 * page swiper the page views. A tap on a contract row opens its details; the search result of the
 * add-row action is added to the current page.
 */
public abstract class BaseQuotesFragment<T extends QuotesSubscription> extends BaseFragment<T> implements PageHost, QuotesPageProvider, QuotesPageView, ExpandedRowSubscription.ExpandedRowReceiver, MktAvailabilityCallback {

    /**
     * Hears the rows of the shown pages (data changes, row changes).
     */
    public QuotesFragmentListener m_tableRowListener;

    /**
     * The page sort waits for the first layout of the page list.
     */
    public boolean m_sortOnFirstLayout;

    /**
     * Set while the subscription restores the page it had (e.g. on reload), so the initial tab
     * index given to the screen is not applied again.
     */
    public boolean m_ignoreInitialTabIndex;

    /**
     * The rows whose market data the open dialog offers, and that dialog (null when none shows).
     */
    public final DeviceIdentifier m_dataAvailabilityStorage = new DeviceIdentifier();
    public androidx.appcompat.app.AlertDialog m_mktDataDialog;

    /**
     * A tap on a row of the page list.
     */
    public final OneWayScrollPaceableRecyclerView.OnRowClickListener m_listItemClick = (position, adapter) -> onListItemClick(position, adapter);

    public abstract PageSwiper pageSwiper();

    /**
     * Whether the screen is the root of its task (the toolbar then shows the menu, not back).
     */
    public abstract boolean isNavigationRoot();

    /**
     * The add-row action: the contract search opens, its result comes back to setActivityResult.
     */
    public void onAddQuote() {
        Activity activity = getActivity();
        if (activity != null) {
            startSearch(activity);
        }
    }

    public abstract void addRowClicked();

    public abstract void contractRowClicked(QuotesRow row, QuotesAdapter adapter, int position);

    public abstract int currentPageIndex();

    public abstract PageSwiper.PageHolder getCurrPageControlHolder();

    public abstract QuotesAdapter getCurrentAdapter();

    public abstract void restoreCurrentPage();

    public abstract boolean startSearch(Activity a);

    public abstract PageSwiper.PageHolder createPageViewHolder(QuotesAdapter adapter);

    @Override
    public PageSwiper.PageHolder createPageViewHolder(AbstractQuotesAdapter adapter) {
        return createPageViewHolder((QuotesAdapter) adapter);
    }

    public QuotesSubscription quotesSubscription() {
        return getSubscription();
    }

    /**
     * The ui context of this screen's table layouts: the screen class.
     */
    public String layoutType() {
        return getClass().getName();
    }

    public IBaseFragment fragment() {
        return this;
    }

    public String getTitle() {
        return pageTracker() == null ? null : pageTracker().getPageTitle(pageTracker().getCurrentPage());
    }

    /**
     * The subscription hears the fragment attach before the first resume makes the page views, so
     * its row listener is there from the start.
     */
    @Override
    public void onAttachGuarded(Context context) {
        super.onAttachGuarded(context);
        QuotesSubscription subscription = quotesSubscription();
        if (subscription != null && subscription.getRowAdapter() == null) {
            subscription.setRowAdapter(new QuotesFragmentListener(this));
        }
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quotes_fragment, container, false);
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        showPageTitle();
    }

    /**
     * The tab over the pages shows the title of the current page.
     */
    public void showPageTitle() {
        View tabs = findViewById(R.id.quotes_tabs);
        if (tabs instanceof TextView && pageTracker() != null) {
            ((TextView) tabs).setText(getTitle());
        }
    }

    /**
     * Dialog 182: the errors of the running scanner (QuotesScannerModel).
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        if (id == 182) {
            return new AlertDialog.Builder(activity).setMessage(args == null ? null : args.getString("atws.activity.scanner.rt_errors"))
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        return super.onCreateDialog(id, args, activity);
    }

    public void onListItemClick(int position, RecyclerView.Adapter adapter) {
        QuotesAdapter quotesAdapter = (QuotesAdapter) adapter;
        QuotesRow row = (QuotesRow) quotesAdapter.getRowAt(position);
        if (row == null) {
            return;
        }
        if (row.isAuxRow()) {
            addRowClicked();
        } else {
            contractRowClicked(row, quotesAdapter, position);
        }
    }

    /**
     * Runs once the contract details of the row were opened: the row becomes the page's selected
     * row (the only one), and the subscription follows the selection.
     */
    public void openContractDetails(QuotesAdapter adapter, QuotesRow row, boolean allContracts) {
        for (Object r : adapter.getRowList()) {
            QuotesRow other = (QuotesRow) r;
            other.setRowState(other == row ? other.rowState() | QuotesRow.SELECTED : other.rowState() & ~QuotesRow.SELECTED);
        }
        quotesSubscription().setRows(adapter.getRowList());
    }

    public boolean includeAllContractsInQd() {
        return true;
    }

    /**
     * The intent of the contract details screen of the row's contract.
     */
    public Intent createOpenContractDetailsIntent(QuoteItem row, Record record, ContractSelectedParcelable[] qdContracts, boolean isLaunchDepth) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, NavigationHolder.getWebNavigation().getContractDetailsActivityClass());
        intent.putExtra("atws.contractdetails.data", new ContractSelectedParcelable(row));
        if (qdContracts != null) {
            intent.putExtra("atws.quotes.contracts", qdContracts);
        }
        return intent;
    }

    /**
     * The search opened by the add-row action returned a contract: it is added to the current
     * page.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ActivityResults.SEARCH_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            ContractSelectedParcelable selected = ContractSelectedParcelable.fromIntent(data);
            QuotesAdapter adapter = getCurrentAdapter();
            if (selected != null && adapter != null) {
                adapter.addRow(selected.getQuoteItem());
            }
        }
    }

    public BaseActivity getBaseActivity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public boolean needMarketDataAvailabilityUpdates() {
        return true;
    }

    /**
     * Offers the market data of a shown real-time row when the user has none stored for it.
     */
    public void checkDataAvailability() {
        QuotesAdapter adapter = getCurrentAdapter();
        if (adapter == null || !LoginClient.getInstance2().isDataAvailabilityEnabled()) {
            return;
        }
        for (Object o : adapter.getRowList()) {
            QuotesRow row = (QuotesRow) o;
            Record record = row.getRecord();
            QuoteItem item = row.getQuoteItem();
            if (record == null || item == null) {
                continue;
            }
            // a row keyed by its conid alone has its exchange from the record's listing exchange
            String exchange = StringUtils.isNotEmpty(item.getExchange()) ? item.getExchange() : record.listingExchange();
            if (MarketDataAvailability.isRealTime(record.getMarketDataType())
                    && StringUtils.isNotEmpty(exchange) && StringUtils.isNotEmpty(item.getSymbol())
                    && SharedPersistentStorage.getInstance().findAvailability(exchange, item.getSymbol()) == null) {
                showDataAvailabilityDialog(row.getContractKey(), new KeyValuePair(item.getSymbol(), exchange));
            }
        }
    }

    /**
     * The dialog that offers the market data (a feed or on demand) of the rows that have none
     * stored; a row offered while it shows joins its message. The answer is stored for each.
     */
    public void showDataAvailabilityDialog(String contractKey, KeyValuePair symbolExchange) {
        Activity activity = getActivity();
        if (activity == null || !m_dataAvailabilityStorage.addEntry(contractKey, symbolExchange)) {
            return;
        }
        if (m_mktDataDialog == null) {
            m_mktDataDialog = DeviceIdentifier.createDataAvailabilityDialog(activity, this);
            m_mktDataDialog.show();
        } else {
            m_mktDataDialog.setMessage(getMdDialogMessage());
        }
    }

    @Override
    public void clearStorage() {
        m_dataAvailabilityStorage.clear();
        m_mktDataDialog = null;
    }

    @Override
    public void onDataAvailabilitySelected(boolean feedOrOnDemand) {
        m_dataAvailabilityStorage.storeAll(feedOrOnDemand);
        clearStorage();
    }

    @Override
    public String getMdDialogMessage() {
        return m_dataAvailabilityStorage.describe().toString();
    }

    public void onQuotesAdapterChanged() {
        QuotesAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onExpandedRowDataUpdate(ExpandedRowData erd) {
    }

    public abstract void onPageContentChanged(String[] tickers);

    public void ignoreInitialTabIndex(boolean ignore) {
        m_ignoreInitialTabIndex = ignore;
    }

    public void hideTabs() {
        View tabs = findViewById(R.id.quotes_tabs);
        if (tabs != null) {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * The page is sorted once its list has been laid out for the first time.
     */
    public void requestPageSortOnFirstLayout() {
        m_sortOnFirstLayout = true;
        View view = getView();
        if (view != null) {
            view.post(() -> {
                if (m_sortOnFirstLayout) {
                    m_sortOnFirstLayout = false;
                    doPageSortOnFirstLayout();
                }
            });
        }
    }

    public void doPageSortOnFirstLayout() {
    }

    /**
     * Keeps the page's scroll position in step with the list while it scrolls.
     */
    public class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                apply(recyclerView, false);
            }
        }

        /**
         * Stores the scroll state of the list in the current page (force: also while the list is
         * not idle).
         */
        public void apply(RecyclerView recyclerView, boolean force) {
            QuotesAdapter adapter = getCurrentAdapter();
            if (adapter != null && recyclerView.getLayoutManager() != null && (force || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
                View first = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0) : null;
                if (first != null) {
                    ScrollHelper.onScrolled(recyclerView.getChildAdapterPosition(first), first.getTop());
                }
                adapter.saveScrollState(recyclerView);
            }
        }
    }
}
