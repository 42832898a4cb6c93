/*
 * Finishes an import once the final page list is ready. onApply enables every page in items, logs
 * the list and saves it through storage with an ImportSaveTask bound to this listener, then calls
 * the wrapped importCallback's onComplete. onComplete here does nothing, so a flow that only
 * completes leaves storage untouched.
 */
package atws.shared.ccpcloud;

import atws.shared.persistent.UserPersistentStorage;
import atws.shared.persistent.QuotePagePersistentItem;

import java.util.List;

/**
 * Apply watchlist importing at the end of S3 import ot import cancelation.
 */
public class ImportListener implements WatchlistToCcpStorageMgr.ImportCallback {
    /**
     * The page list to save. onApply enables and saves it as it stands, so the caller must finish
     * editing it before onApply runs.
     */
    public final List<QuotePagePersistentItem> items;
    public final UserPersistentStorage storage;
    public final boolean confirmed;
    public final WatchlistToCcpStorageMgr.WatchlistListener listener;
    public final WatchlistToCcpStorageMgr.ImportCallback importCallback;

    public ImportListener(final List<QuotePagePersistentItem> localWlList, final UserPersistentStorage storage, final boolean confirmed, final WatchlistToCcpStorageMgr.WatchlistListener listener, final WatchlistToCcpStorageMgr.ImportCallback importCallback) {
        this.items = localWlList;
        this.storage = storage;
        this.confirmed = confirmed;
        this.listener = listener;
        this.importCallback = importCallback;
    }

    @Override
    public void onComplete() {
        // No operation
    }

    @Override
    public void onApply() {
        for (final QuotePagePersistentItem item : items) {
            item.getSettings().setEnabled(true);
        }
        WatchlistToCcpStorageMgr.getLogger().log(".finishS3WatchlistsImport: to save: localWlList=" + String.valueOf(items));
        // confirmed is passed as the second argument of saveQuotePagesInternal, and the save task
        // receives this listener rather than single fields.
        storage.saveQuotePagesInternal(items, confirmed, new ImportSaveTask(this));
        // This runs as soon as saveQuotePagesInternal returns, not from the save task.
        importCallback.onComplete();
    }
}
