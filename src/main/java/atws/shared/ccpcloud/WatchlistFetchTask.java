/*
 * Runs on the app executor to parse a watchlist reply into pages and merge them through
 * processCcpWlResponse. Any Exception from parsing or merging is caught, logged and reported to
 * the listener as onError with the exception message, so it does not propagate out of the task.
 */
package atws.shared.ccpcloud;

import atws.shared.activity.quotes.QuotePageType;

import cb.MessageProxy;

public class WatchlistFetchTask implements Runnable {
    public final WatchlistFetchListener owner;
    public final MessageProxy response;
    public final boolean wasInitialSetup;

    public WatchlistFetchTask(WatchlistFetchListener watchlistFetchListener, MessageProxy messageProxy, boolean initialSetup) {
        this.owner = watchlistFetchListener;
        this.response = messageProxy;
        this.wasInitialSetup = initialSetup;
    }

    @Override
    public void run() {
        try {
            // wasInitialSetup is the value captured when the reply arrived, because the shared
            // flag was already cleared at that point.
            WatchlistToCcpStorageMgr.processCcpWlResponse(owner.message.getAction(),
                    WatchlistToCcpStorageMgr.parseWatchlistMessage(QuotePageType.WATCHLIST, response), owner.listener, wasInitialSetup);
        } catch (Exception e) {
            WatchlistToCcpStorageMgr.getLogger().err(".getWatchlistFromCcpCloud", e);
            if (owner.listener != null) {
                owner.listener.onError(owner.message.getAction(), e.getMessage());
            }
        }
    }
}
