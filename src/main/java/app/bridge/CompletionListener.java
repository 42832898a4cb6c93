/*
 * Adapts the completion of a watchlist and scanner sync into a plain Runnable: when the sync
 * reports ready, the supplied callback runs, whatever the two success flags say.
 */
package app.bridge;

import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;

public class CompletionListener extends WatchlistToCcpStorageMgr.CcpListsSync {

    public final PostLoginTask postLoginTask;
    public final Runnable callback;

    public CompletionListener(PostLoginTask postLoginTask, Runnable callback) {
        this.postLoginTask = postLoginTask;
        this.callback = callback;
    }

    @Override
    public void onSyncReady(boolean isScannersOk, boolean isWatchlistSync2Ok) {
        callback.run();
    }
}
