package app.quotes.page;

import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

import java.util.List;

/**
 * QuotesPageHost contains operations on the quote pages which are delegated to the host subscription.
 */
public interface QuotesPageHost {
    /**
     * Same tracker type the provider exposes, giving access to the pages and the current index.
     */
    QuotesPageTracker pageTracker();
    default List getPages() {
        return pageTracker().getPages();
    }
    void setChanged(boolean changed);
    boolean getReloadPending();
    WatchlistToCcpStorageMgr.WatchlistListener getStorage();
}
