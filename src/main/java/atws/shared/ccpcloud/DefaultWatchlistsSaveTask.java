package atws.shared.ccpcloud;

import atws.shared.persistent.UserPersistentStorage;

/**
 * Runs when the region default watchlists are saved in place of the local ones: marks the region
 * defaults imported, so a later start does not import them again, drops the cached page data and
 * completes the import.
 */
public class DefaultWatchlistsSaveTask implements Runnable {
    public final UserPersistentStorage storage;
    public final WatchlistToCcpStorageMgr.ImportCallback importListener;

    public DefaultWatchlistsSaveTask(UserPersistentStorage storage, WatchlistToCcpStorageMgr.ImportCallback importListener) {
        this.storage = storage;
        this.importListener = importListener;
    }

    @Override
    public void run() {
        storage.setRegionDefaultsImported(true);
        storage.clearCache();
        WatchlistToCcpStorageMgr.getLogger().log(".saveDefaultWatchlists: region defaults saved");
        if (importListener != null) {
            importListener.onComplete();
        }
    }
}
