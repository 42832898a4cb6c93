/*
 * Keeps a list view of the user's scanner pages in step with persistent storage. onViewCreated
 * finds the ListView in the screen's view tree, binds an ArrayAdapter to the model's row list and
 * fills it; bind and each finished save fill it again. A new scanner comes back from the pickers
 * through onActivityResult, which appends a page, and removeScanner drops one; both save the whole
 * page list and refresh on the list's thread once the save is done. Tapping a row runs that
 * scanner once and opens the returned quotes on another screen.
 */
package scanner;

import android.R;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.quotes.page.QuotePage;
import app.userdata.WatchlistUtils;

import atws.activity.scanners.SelectInstrumentActivity;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.ActivityResults;

import java.util.ArrayList;
import java.util.List;

import m.TableRow;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger2;

import ac.ScannerInstruments;
import ac.ScannerQuotesListener;
import atws.activity.quotes.QuotesFromScannerActivity;
import control.AppController;

/**
 * Owns the scanners list: the user's scanners are the scanner pages among the user's quote pages
 * (UserPersistentStorage); the rows shown are in page order, so a list position indexes both.
 */
public class ScannersListLogic {
    /**
     * Bundle key under which the list's selected position is kept across a recreate.
     */
    private static final String SELECTED_KEY = "scanners.selected";

    private final ScannerStore m_store = new ScannerStore();
    /**
     * The model's row list is also the adapter's backing list, so refresh changes it in place and
     * never replaces it.
     */
    private final Model m_model = new Model();
    private ScannersListView m_view;
    private ListView m_listView;
    private ArrayAdapter<ScannerRow> m_adapter;
    /**
     * Position read back from saved state and applied once the list view exists; -1 means none.
     */
    private int m_restoredSelection = -1;

    public void onViewCreated(ScannersListView view, View root) {
        m_view = view;
        // The first ListView found depth-first is used; with none, no adapter, click handler or
        // context menu is set up.
        m_listView = findListView(root);
        if (m_listView != null) {
            // The adapter wraps m_model.m_rows itself, not a copy, and this stock layout shows
            // each row by its toString.
            m_adapter = new ArrayAdapter<>(root.getContext(), R.layout.simple_list_item_1, m_model.m_rows);
            m_listView.setAdapter(m_adapter);
            // The adapter position equals the index into getScanners, because refresh builds the
            // rows in that order.
            m_listView.setOnItemClickListener((parent, v, position, id) -> openResults(position));
            view.registerForContextMenu(m_listView);
            // Rows are filled before setSelection so the restored position exists in the list.
            refresh();
            if (m_restoredSelection >= 0) {
                m_listView.setSelection(m_restoredSelection);
            }
        }
    }

    public void bind() {
        // Rebuilds the rows so pages changed while the screen was away show up.
        refresh();
    }

    public void unbind() {
        // With no view, createScanner does nothing until onViewCreated sets one again.
        m_view = null;
    }

    public ListView getListView() {
        return m_listView;
    }

    public Model getModel() {
        return m_model;
    }

    public ScannerStore getScannerStore() {
        return m_store;
    }

    /**
     * A new scanner starts with the instrument picker, which leads to the scan type picker; the
     * picked pair comes back in onActivityResult.
     */
    public void createScanner() {
        if (m_view != null && m_listView != null) {
            m_view.startActivityForResult(new Intent(m_listView.getContext(), SelectInstrumentActivity.class),
                    ActivityResults.SELECT_INSTRUMENT_FLOW_REQUEST_CODE);
        }
    }

    /**
     * Removes the scanner at the position unless it is read-only.
     */
    public void removeScanner(int position) {
        // Positions index the scanner sublist, not the full page list; an out-of-range position or
        // a read-only scanner makes this a no-op.
        List<QuotePagePersistentItem> scanners = m_store.getScanners();
        if (position < 0 || position >= scanners.size() || scanners.get(position).isReadOnly()) {
            return;
        }
        // A copy of all pages is edited and handed to save whole.
        List<QuotePagePersistentItem> pages = new ArrayList<>(m_store.pages());
        QuotePagePersistentItem removed = scanners.get(position);
        // Matches by identity, so the item from getScanners must be the same object pages() holds;
        // an equal but separate page is kept.
        pages.removeIf(page -> page == removed);
        // The list is rebuilt only once storage reports the save done, via refreshLater.
        m_store.save(pages, this::refreshLater);
    }

    /**
     * The list builds no dialogs of its own.
     */
    public Dialog createDialog(int id) {
        return null;
    }

    /**
     * The pickers' result (instrument and scan type) becomes a new scanner page: named after the scan
     * type and the instrument, its filter the scan code, instrument and location as JSON.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from another request, or one with no scan code (no type picked), only refreshes
        // the list.
        String scanCode = data.getStringExtra(ScannerTypeLogic.SCAN_CODE);
        if (requestCode != ActivityResults.SELECT_INSTRUMENT_FLOW_REQUEST_CODE || scanCode == null) {
            refresh();
            return;
        }
        ScannerParams params = new ScannerParams(scanCode, data.getStringExtra(InstrumentSelectorLogic.INSTRUMENT),
                data.getStringExtra(InstrumentSelectorLogic.LOCATION));
        // Example: scan name "Top Gainers" and instrument name "US Stocks" give "Top Gainers (US
        // Stocks)"; a missing extra shows as "null".
        String name = data.getStringExtra(ScannerTypeLogic.SCAN_NAME) + " (" + data.getStringExtra(InstrumentSelectorLogic.INSTRUMENT_NAME) + ")";
        String filter;
        try {
            // Example filter: {"scanCode":"...","instrument":"...","location":"..."}; org.json
            // drops a key whose value is null.
            filter = new JSONObject().put("scanCode", params.scanCode()).put("instrument", params.instrument())
                    .put("location", params.location()).toString();
        } catch (JSONException e) {
            // When the filter can't be built, no page is added and the list is left as it was.
            Logger2.err("ScannersListLogic: scanner filter not built: " + e.getMessage());
            return;
        }
        List<QuotePagePersistentItem> pages = new ArrayList<>(m_store.pages());
        // The new page goes at the end of the page list, so after refresh it is the last scanner
        // row.
        pages.add(new QuotePagePersistentItem(QuotePage.createScanner(null, name, false, null, filter, WatchlistUtils.PAGE_DEFAULTS)));
        m_store.save(pages, this::refreshLater);
    }

    /** Runs the scanner at the position once and opens its results as a quotes page. */
    void openResults(int position) {
        // Same indexing as the rows: the position-th scanner page in page order.
        QuotePagePersistentItem page = m_store.getScanners().get(position);
        // A one-element array lets the listener read the request id that requestScanner returns
        // after the listener is created.
        final String[] request = new String[1];
        try {
            // The page's name and stored scanner JSON become the scan's instruments; bad JSON is
            // logged and nothing is requested.
            ScannerInstruments instruments = ScannerInstruments.parse(page.getName(), new JSONObject(page.getScannerJson()));
            request[0] = AppController.getInstance().requestScanner(instruments, new ScannerQuotesListener() {
                @Override
                public void onQuotes(List quotes) {
                    // Cancelled on the first quotes, so the scan runs once instead of staying
                    // subscribed.
                    AppController.getInstance().cancelScanner(request[0]);
                    // The results carry the page's id, name and read-only flag along with the
                    // quotes.
                    ScannerParams params = new ScannerParams(page.getId(), page.getName(), page.isReadOnly(), quotes);
                    // The intent is built and started on the list view's thread through post, as
                    // Android view work belongs on the UI thread.
                    m_listView.post(() -> {
                        Intent intent = QuotesFromScannerActivity.createStartIntent(m_listView.getContext(), params, false);
                        // A null intent opens nothing.
                        if (intent != null) {
                            m_listView.getContext().startActivity(intent);
                        }
                    });
                }

                @Override
                public void onErrors(String[] errors) {
                    // On errors the request is cancelled too and no screen is opened.
                    AppController.getInstance().cancelScanner(request[0]);
                    Logger2.err("ScannersListLogic.openResults: " + String.join(" ", errors));
                }
            });
        } catch (JSONException e) {
            Logger2.err("ScannersListLogic.openResults: " + e.getMessage());
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null && m_listView != null) {
            // getSelectedItemPosition gives -1 (INVALID_POSITION) when nothing is selected, which
            // restore treats as no selection.
            bundle.putInt(SELECTED_KEY, m_listView.getSelectedItemPosition());
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Only stored here; onViewCreated applies it, so it takes effect only when restore
            // runs before that.
            m_restoredSelection = bundle.getInt(SELECTED_KEY, -1);
        }
    }

    private void refreshLater() {
        // A local copy keeps the null check and the post on the same list view.
        ListView listView = m_listView;
        if (listView != null) {
            // Runs refresh on the list's thread; with no list view, no refresh is done.
            listView.post(this::refresh);
        }
    }

    private void refresh() {
        // Rebuilt from scratch in page order each time, so row i is always scanner i.
        m_model.m_rows.clear();
        for (QuotePagePersistentItem scanner : m_store.getScanners()) {
            m_model.m_rows.add(new ScannerRow(scanner.getName(), scanner.isReadOnly(), false));
        }
        // Before onViewCreated there is no adapter, but the rows are still filled so the model is
        // current.
        if (m_adapter != null) {
            m_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pre-order depth-first: the view itself if it is a ListView, otherwise the first match among
     * its children in child order, or null.
     */
    static ListView findListView(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findListView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The rows shown.
     */
    public static class Model {
        /**
         * Shared with the adapter and every Rows view; only the outer class refills it.
         */
        private final List<ScannerRow> m_rows = new ArrayList<>();

        public Rows getRows() {
            // Rows wraps the same list, not a copy, so a Rows taken earlier shows later refreshes.
            return new Rows(m_rows);
        }
    }

    /**
     * A read view of the shown rows.
     */
    public static class Rows {
        private final List<ScannerRow> m_rows;

        Rows(List<ScannerRow> rows) {
            m_rows = rows;
        }

        /**
         * An out-of-range position throws IndexOutOfBoundsException.
         */
        public TableRow getRow(int position) {
            return m_rows.get(position);
        }

        public int size() {
            return m_rows.size();
        }
    }

    /**
     * The user's scanners: the scanner pages of the user's quote pages, saved with them.
     */
    public static class ScannerStore {
        /**
         * Keeps only SCANNER pages, in page order, in a new list on each call.
         */
        public List<QuotePagePersistentItem> getScanners() {
            List<QuotePagePersistentItem> scanners = new ArrayList<>();
            for (QuotePagePersistentItem page : pages()) {
                if (page.getPageType() == QuotePageType.SCANNER) {
                    scanners.add(page);
                }
            }
            return scanners;
        }

        List<QuotePagePersistentItem> pages() {
            // With no storage instance there are no pages, so the list is empty.
            UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
            return storage == null ? new ArrayList<>() : storage.getEntries();
        }

        void save(List<QuotePagePersistentItem> pages, Runnable done) {
            UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
            // With no storage nothing is saved and done never runs, so the list is not refreshed.
            if (storage != null) {
                storage.saveQuotePagesInternal(pages, false, done);
            }
        }
    }
}
