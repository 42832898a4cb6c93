package atws.shared.ccpcloud;

import ccpcloud.WatchlistStorageMessage;

/**
 * Runs when the pages of a finished S3 import (or of a declined one) are saved: drops the cached
 * page data of the storage and tells the import's listener which pages it now has.
 */
public class ImportSaveTask implements Runnable {
    public final ImportListener owner;

    public ImportSaveTask(ImportListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.storage.clearCache();
        WatchlistToCcpStorageMgr.getLogger().log(".finishS3WatchlistsImport: saved localWlList=" + owner.items);
        if (owner.listener != null) {
            // A confirmed import is saved in upgrade mode, as ImportListener.onApply asked.
            owner.listener.onWatchlistUpdate(owner.confirmed
                    ? WatchlistStorageMessage.WatchlistStorageAction.SAVE_ON_UPGRADE
                    : WatchlistStorageMessage.WatchlistStorageAction.SAVE, owner.items);
        }
    }
}
