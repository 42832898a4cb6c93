/*
 * Callback for the first watchlist sync request sent by getWatchlistFromCcpCloud2. A failure is
 * logged and reported to the listener as onError for the message's action. Received data is not
 * parsed here. Instead, the initial-setup flag is read and cleared, and a WatchlistFetchTask is
 * queued on the app executor to parse and merge the reply.
 */
package atws.shared.ccpcloud;

import cb.MessageProxy;

import ccpcloud.StorageRequests;
import ccpcloud.WatchlistStorageMessage;

import org.json.JSONObject;

import atws.shared.app.AppInstance;

public class WatchlistFetchListener implements StorageRequests.Callback {
    public final WatchlistStorageMessage message;
    public final WatchlistToCcpStorageMgr.WatchlistListener listener;

    public WatchlistFetchListener(WatchlistStorageMessage message, WatchlistToCcpStorageMgr.WatchlistListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onRequestFailed(final String reason) {
        WatchlistToCcpStorageMgr.getLogger().err(".getWatchlistFromCcpCloud failed:" + reason);
        if (listener != null) {
            listener.onError(message.getAction(), reason);
        }
    }

    @Override
    public void onDataReceived(final JSONObject data, final MessageProxy messageProxy) {
        // getAndSet reads and clears the flag in one atomic step, so only the first reply after it
        // was set sees true.
        final boolean wasInitialSetup = WatchlistToCcpStorageMgr.getInitialSetupFlag().getAndSet(false);

        WatchlistToCcpStorageMgr.getLogger().log(".getWatchlistFromCcpCloud onReceiveData wasInitialSetup=" + wasInitialSetup + "; messageProxy=" + messageProxy);

        AppInstance.instance().execute(new WatchlistFetchTask(this, messageProxy, wasInitialSetup));
    }
}
