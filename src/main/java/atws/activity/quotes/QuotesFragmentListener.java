/*
 * Handles quote row changes for a quotes fragment. Rows whose record has no market data type are
 * ignored. When the session is live, an availability check is queued on the UI thread. For
 * real-time data with both exchange and symbol known, the row's record flags are cleared. If
 * availability tracking is on and nothing is stored for that exchange and symbol, the fragment
 * shows the data availability dialog. Other data types just clear the flags.
 */
package atws.activity.quotes;

import ac.KeyValuePair;

import atws.shared.persistent.SharedPersistentStorage;

import app.quotes.page.QuotesRow;
import app.quotes.page.QuotesRowListener;

import control.MarketDataAvailability;

import app.bridge.LoginClient;

import l8.StringUtils;

public class QuotesFragmentListener implements QuotesRowListener {

    public QuotesFragmentListener(BaseQuotesFragment fragment) {
        this.fragment = fragment;
    }

    public BaseQuotesFragment fragment;

    @Override
    public void onRowChanged(final QuotesRow row) {
        String dataType = row.getRecord().getMarketDataType();
        if (dataType != null) {
            if (LoginClient.getInstance2().isLive() && fragment != null) {
                // The same shared refreshRunnable is posted each time, so repeated changes queue
                // repeated checks of one fragment.
                fragment.getActivity().runOnUiThread(refreshRunnable);
            }

            if (MarketDataAvailability.isRealTime(dataType)) {
                final String exchange = row.getQuoteItem().getExchange();
                final String symbol = row.getQuoteItem().getSymbol();

                if (StringUtils.isNotEmpty(exchange) && StringUtils.isNotEmpty(symbol)) {
                    row.clearRecordFlags();

                    if (LoginClient.getInstance2().isDataAvailabilityEnabled()) {
                        // The dialog is offered only when no availability entry has been stored
                        // yet for this exchange and symbol pair.
                        if (SharedPersistentStorage.getInstance().findAvailability(exchange, symbol) == null) {
                            //display a dialog to activate market data
                            if (fragment != null) {
                                fragment.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The field is read again when the runnable runs, so a
                                        // setFragment call made after posting decides which
                                        // fragment, if any, is used.
                                        BaseQuotesFragment current = fragment;
                                        if (current != null) {
                                            current.showDataAvailabilityDialog(row.getContractKey(), new KeyValuePair(symbol, exchange));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }


            } else {
                row.clearRecordFlags();
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (fragment != null) {
            // Adapter-level changes are forwarded only while a fragment is set.
            fragment.onQuotesAdapterChanged();
        }
    }

    /**
     * Reads the fragment field when it runs, so after setFragment(null) the queued check does
     * nothing.
     */
    public Runnable refreshRunnable = new Runnable() {
        public void run() {
            if (fragment != null) {
                fragment.checkDataAvailability();

            }
        }
    };

    public void setFragment(BaseQuotesFragment aFragment) {
        fragment = aFragment;
    }
}
