/*
 * Search subscription for scanner pages that can hand its scanner to the watchlist storage
 * manager.
 */
package atws.activity.quotes;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

public class ScannerQuotesSubscription extends QuotesSearchSubscription {

    public ScannerQuotesSubscription(BaseSubscription.SubscriptionKey subscriptionKey, String layoutType) {
        super(subscriptionKey, layoutType);
    }

    public void addToMonitor(String scannerId, String customName, boolean readOnly, boolean collapseStackOnAdd) {
        // The callback keeps this subscription and the collapse flag for whichever task, success
        // or failure, it starts.
        WatchlistToCcpStorageMgr.addScannerFromLibrary(scannerId, customName, readOnly, new WatchlistResultCallback(this, collapseStackOnAdd));
    }
}
