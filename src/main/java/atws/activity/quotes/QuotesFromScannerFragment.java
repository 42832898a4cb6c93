/*
 * Shows scanner results as a quotes page. It plugs in the scanner adapter and subscription, keeps
 * contract details transparent, and ignores clicks on locked rows under restricted trading. Two
 * buttons are wired when present: save-symbols syncs the current page as a watchlist and reports
 * the result in a message, and add-to-monitor reads the launch arguments and hands them to the
 * scanner subscription. showSnackBar is the shared message path, and ShowSnackBarTask also calls
 * it.
 */
package atws.activity.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import branding.BrandingText;

import app.contract.select.ContractSelectedParcelable;

import control.AppController;
import control.Record;

import org.json.JSONException;

import atws.shared.dialogs.ActivityDialogs;

import quote.QuoteItem;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageTracker;
import app.quotes.page.QuotesRow;

import resources.StringResources;

import m.TableRow;

import utils.ResponseCallback;

/**
 * Displays the quotes page content, created from scanner.
 */
public class QuotesFromScannerFragment extends QuotesSearchFragment {

    /**
     * Empty, so this page is never refreshed through this hook.
     */
    @Override
    public void refreshIfNeeded(boolean ignoreInitialTabIndex) {
    }

    @Override
    public QuotesAdapter createQuotesAdapter(QuotePage page, boolean appendSymbolsToHeader) {
        // This fragment is passed twice: once as the enclosing instance of the inner adapter class
        // and once as its owner fragment.
        return new QuotesFromScannerAdapter(this, this, page, appendSymbolsToHeader, m_tableRowListener, quotesSubscription(), layoutType());
    }

    @Override
    public QuotesSearchSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        // The key argument is ignored in favour of createSubscriptionKey(), and saved state is
        // restored from the launch arguments.
        QuotesSearchSubscription subscription = new ScannerQuotesSubscription(createSubscriptionKey(), layoutType());
        subscription.restoreFromBundle(getArguments());
        return subscription;
    }

    @Override
    public Intent createOpenContractDetailsIntent(QuoteItem row, Record record, ContractSelectedParcelable[] qdContracts, boolean isLaunchDepth) {
        Intent ret = super.createOpenContractDetailsIntent(row, record, qdContracts, isLaunchDepth);
        // make sure to use transparent
        ret.putExtra("atws.activity.transparent", true);
        return ret;
    }

    @Override
    public void onListItemClick(int pos, RecyclerView.Adapter adapter) {
        TableRow row = (QuotesRow) ((QuotesAdapter) adapter).getRowAt(pos);
        // Locked rows are ignored only under restricted trading; every other click goes to the
        // parent handling. The adapter must hold a QuotesRow at pos.
        if (AppController.getInstance().getAuthStateInstance().isRestrictedTrading() && row.isLocked()) {
            return;
        }
        super.onListItemClick(pos, adapter);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        BaseUIUtil.setVisible(view.findViewById(R.id.runned_scanner_panel), true);

        // Set Click listener to save Symbols to Watchlist
        View v = view.findViewById(R.id.save_symbols);
        // Either button may be missing from the layout, and then it is simply not wired.
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the result is the watchlist's name as a String. Failure shows the
                    // message with finishActivity false; success shows the added message with
                    // finishActivity true.
                    ResponseCallback resultsCallback = new ResponseCallback() {
                        @Override
                        public void onFail(String message) {
                            showSnackBar(message, false);
                        }

                        @Override
                        public void onSuccess(Object resultItem) {
                            showAddedSnackBar((String) resultItem);
                        }

                        public void showAddedSnackBar(String watchlistName) {
                            String message = BrandingText.format(StringResources.getString(R.string.SCANNER_ADDED_AS_WATCHLIST), watchlistName);
                            showSnackBar(message, true);
                        }
                    };
                    // Syncs the page currently selected in the tracker, and the callback receives
                    // the outcome.
                    QuotesPageTracker.syncPage(pageTracker().getCurrentPage(), resultsCallback);
                }
            });
        }

        // Set Click listener to add the scanner to monitor
        v = view.findViewById(R.id.add_to_monitor);
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the extras written by
                    // QuotesFromScannerActivity.createStartIntent: a missing name gives null and
                    // missing booleans give false.
                    Bundle args = getArguments();
                    String scannerId = args.getString("atws.activity.QuotesFromScannerActivity.scannerId");
                    String customName = args.getString("atws.quotes.pageName");
                    boolean readOnly = args.getBoolean("atws.activity.QuotesFromScannerActivity.scannerReadOnly");
                    boolean collapseStack = args.getBoolean("atws.intent.collapse.stack.on.done");
                    QuotesSubscription subscription = quotesSubscription();
                    // Only a ScannerQuotesSubscription can add to the monitor; with any other
                    // subscription the click does nothing.
                    if (subscription instanceof ScannerQuotesSubscription) {
                        ((ScannerQuotesSubscription) subscription).addToMonitor(scannerId, customName, readOnly, collapseStack);
                    }
                }
            });
        }
    }

    public void showSnackBar(final String message, final boolean finishActivity) {
        // Posted to the UI thread. The message is shown on this fragment's activity when it has a
        // coordinator view, otherwise as a long toast on the current activity, otherwise not at
        // all.
        BaseUIUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity a = activity();
                View rootView = null;
                if (a != null) {
                    rootView = a.findViewById(R.id.coordinator);
                }
                if (rootView != null) {
                    BaseUIUtil.showMessage(a, rootView, message, finishActivity);
                } else if (ActivityDialogs.getCurrentActivity() != null) {
                    Toast.makeText(ActivityDialogs.getCurrentActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
