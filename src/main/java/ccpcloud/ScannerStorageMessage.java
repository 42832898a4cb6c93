package ccpcloud;

import cb.CcpRequest;

import db.IdGenerator;

import java.util.List;

/**
 * A scanner request to the cloud storage. The action goes under the ACTION field, the items as a
 * JSON array under CONTENT.
 */
public class ScannerStorageMessage extends CcpRequest {

    public ScannerStorageMessage(ScannerStorageAction action) {
        super(action.id());
        assignRequestId();
    }

    private static ScannerStorageMessage withContent(ScannerStorageAction action, String content) {
        ScannerStorageMessage msg = new ScannerStorageMessage(action);
        msg.addField(IdGenerator.CONTENT.id(), content);
        return msg;
    }

    /**
     * Stores new keys (id and hash) of scanners.
     */
    public static ScannerStorageMessage update(List<? extends CcpItemKey> keys) {
        return withContent(ScannerStorageAction.UPDATE, StorageContent.keys(keys));
    }

    public static ScannerStorageMessage getAndSubscribe(String id, String hash) {
        ScannerStorageMessage msg = new ScannerStorageMessage(ScannerStorageAction.GET_AND_SUBSCRIBE);
        msg.addField(IdGenerator.WATCHLIST_ID.id(), id);
        msg.addField(IdGenerator.HASH.id(), hash);
        return msg;
    }

    public static ScannerStorageMessage removeById(String id, String hash) {
        return withContent(ScannerStorageAction.REMOVE,
                "[" + StorageContent.key(id, hash).toString() + "]");
    }

    public static ScannerStorageMessage remove(List<? extends CcpItemKey> items) {
        return withContent(ScannerStorageAction.REMOVE, StorageContent.keys(items));
    }

    public static ScannerStorageMessage save(List<? extends CcpStorageItem> scanners) {
        return withContent(ScannerStorageAction.SAVE, StorageContent.items(scanners, true));
    }

    /**
     * Saves the local scanners the first time the cloud storage is used.
     */
    public static ScannerStorageMessage upgrade(List<? extends CcpStorageItem> scanners) {
        return withContent(ScannerStorageAction.UPGRADE, StorageContent.items(scanners, true));
    }

    public static ScannerStorageMessage load(String id) {
        ScannerStorageMessage msg = new ScannerStorageMessage(ScannerStorageAction.LOAD);
        msg.addField(IdGenerator.WATCHLIST_ID.id(), id);
        return msg;
    }

}
