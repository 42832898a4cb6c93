/*
 * Connects one scanner page to the scanner service. It records the page's list id at construction
 * and registers for scanner-instrument events. On each event it parses the current page's filter
 * text as JSON, cancels the previous scanner request and starts a new one. Quotes and errors from
 * that request go to updateQuotesUI, which on the UI thread syncs rows only if the current page
 * still has the same list id, and shows any errors in a dialog. stopScanner cancels the request
 * and forgets the params, so the next event is requested even when the filter has not changed.
 */
package atws.activity.quotes;

import ac.ScannerCallbacks;
import ac.ScannerInstruments;
import ac.ScannerQuotesListener;

import android.app.Activity;
import android.os.Bundle;

import atws.shared.util.BaseUIUtil;

import app.quotes.page.QuotePage;

import control.AppController;

import e6.EventHub;

import java.util.Collections;
import java.util.List;

import l8.StringUtils;

import org.json.JSONObject;

import utils.Logger2;

/**
 * Holds the subscription that receives incoming scanner instruments and quotes for the current scanner page.
 */
public class QuotesScannerModel {

    public final String pageId;
    public final QuotesSubscription subscription;

    /**
     * Id returned by the latest requestScanner call, and the one the next cancelScanner targets.
     */
    public String scannerId;
    /**
     * Filter text of the last request, kept so an event carrying identical parameters does not
     * start a duplicate scanner.
     */
    public String scannerParams;

    /**
     * This listener receives notifications when scanner instruments change.
     */
    public final ScannerCallbacks.ScannerListener scannerListener = new ScannerCallbacks.ScannerListener() {
        @Override
        public void onScannerInstruments() {
            QuotePage currentPage = subscription.pageTracker().getCurrentPage();
            // Events that arrive after the user has moved to a different page are only logged.
            if (StringUtils.areEqual(currentPage.getListId(), pageId)) {
                // new message could be requested for the same page 'parameters'
                String newParams = currentPage.getFilterText();
                // If the same filter text arrives twice, the second event returns here without
                // cancelling or re-requesting.
                if (StringUtils.areEqual(newParams, scannerParams)) {
                    return;
                }
                scannerParams = newParams;
                ScannerInstruments instruments = null;
                // A parse failure is logged and leaves instruments null. The running request is
                // then kept, although scannerParams already holds the new text.
                try {
                    instruments = ScannerInstruments.parse(currentPage.getName(), new JSONObject(scannerParams));
                } catch (Exception e) {
                    Logger2.error("QuotesScannerModel.onScannerInstruments", e);
                }
                if (instruments != null) {
                    // Pending subscribers are notified before the old request is cancelled and the
                    // new one is made.
                    subscription.notifyIfPending();
                    AppController.getInstance().cancelScanner(scannerId);
                    scannerId = AppController.getInstance().requestScanner(instruments, quotesListener);
                }
            } else {
                Logger2.info("QuotesScannerModel.onScannerInstruments: current page has been already changed");
            }
        }

        @Override
        public void onError(String errMsg) {
            Logger2.info("QuotesScannerModel.error:" + errMsg);
            // An error is shown as an empty quote list plus that single message, posted first here
            // and then again inside updateQuotesUI.
            BaseUIUtil.runLater(new Runnable() {
                @Override
                public void run() {
                    updateQuotesUI(Collections.emptyList(), new String[]{errMsg});
                }
            });
        }
    };

    /**
     * This listener receives notifications when scanner quotes change.
     */
    public final ScannerQuotesListener quotesListener = new ScannerQuotesListener() {
        @Override
        public void onQuotes(final List quotes) {
            updateQuotesUI(quotes, null);
        }

        @Override
        public void onErrors(String[] errors) {
            updateQuotesUI(Collections.emptyList(), errors);
        }
    };

    /**
     * @param subscription instance from which pageId for which scanner quotes will be requested is taken.
     */
    public QuotesScannerModel(QuotesSubscription subscription) {
        // Only scanner pages set up the subscription, page id and event listener. Any other page
        // type leaves all three unset and is logged.
        QuotePage page = subscription.pageTracker().getCurrentPage();
        if (page.isScanner()) {
            this.subscription = subscription;
            this.pageId = subscription.pageTracker().getCurrentPage().getListId();
            subscribeToEvents();
        } else {
            this.subscription = null;
            this.pageId = null;
            Logger2.info("QuotesScannerModel: incorrect page type=" + page.getType());
        }
    }

    public String getPageId() {
        return pageId;
    }

    public void subscribeToEvents() {
        EventHub.getInstance().addScannerListener(scannerListener);
    }

    public void clearScannerParams() {
        scannerParams = null;
    }

    public void updateQuotesUI(final List quotes, final String[] errors) {
        BaseUIUtil.runLater(new Runnable() {
            public void run() {
                String currPageId = subscription.pageTracker().getCurrentPage().getListId();
                // Responses meant for an earlier page do not touch the rows, but their errors are
                // still shown below.
                if (StringUtils.areEqual(currPageId, pageId)) {
                    subscription.syncScannerRows(quotes);
                } else {
                    Logger2.debug(String.format("QuotesScannerModel.onScannerQuotesInUI: skipped update since Scanner was requested for ID=%s, current ID=%s", pageId, currPageId));
                }

                if (!StringUtils.isEmpty(errors)) {
                    // Each error is followed by a newline, so errors "a" and "b" become "a\nb\n".
                    StringBuilder sb = new StringBuilder();
                    for (String err : errors) {
                        sb.append(err).append("\n");
                    }

                    Activity a = subscription.activity();
                    // The dialog is skipped when the subscription has no activity.
                    if (a != null) {
                        Bundle b = new Bundle();
                        b.putString("atws.activity.scanner.rt_errors", sb.toString());
                        a.showDialog(182, b);
                    }
                }
            }
        });
    }

    public void stopScanner() {
        AppController.getInstance().cancelScanner(scannerId);
        clearScannerParams();
    }
}
