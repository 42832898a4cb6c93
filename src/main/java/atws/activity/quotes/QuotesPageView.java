package atws.activity.quotes;

import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

/**
 * What the quotes subscription asks of the screen that shows its pages.
 */
public interface QuotesPageView {
    void showProgressBar();

    void hideProgressBar();

    void openWatchlistLibrary(WatchlistToCcpStorageMgr.LibraryTab libraryTab);

    /**
     * Rebuilds the pages when the subscription marked a reload as pending.
     */
    void refreshIfNeeded(boolean ignoreInitialTabIndex);
}
