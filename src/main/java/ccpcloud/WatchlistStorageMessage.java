package ccpcloud;

import cb.CcpRequest;

import db.IdGenerator;

import java.util.List;

/**
 * A watchlist request to the cloud storage. The action goes under the ACTION field, the pages as a
 * JSON array under CONTENT.
 */
public class WatchlistStorageMessage extends CcpRequest {
    /**
     * The hash the cloud gives a page that was deleted elsewhere.
     */
    public static final String DELETED_HASH = "-";

    /**
     * The actions of watchlist requests, by their wire id.
     */
    public enum WatchlistStorageAction {
        INIT_SETUP("WI", true, true),
        LIST_WATCHLIST("WL", true, true),
        GET_AND_SUBSCRIBE("WG", true, false),
        SNAPSHOT("WN", false, false),
        SAVE("WS", true, false),
        SAVE_ON_UPGRADE("WP", true, true),
        UPDATE("WU", true, false),
        REMOVE("WR", false, false),
        UNSUBSCRIBE("WX", false, false);

        private final String m_id;
        private final boolean m_saveHashValue;
        private final boolean m_initialList;

        WatchlistStorageAction(String id, boolean saveHashValue, boolean initialList) {
            m_id = id;
            m_saveHashValue = saveHashValue;
            m_initialList = initialList;
        }

        public String id() {
            return m_id;
        }

        /**
         * Whether the reply's hash is stored on the local page.
         */
        public boolean saveHashValue() {
            return m_saveHashValue;
        }

        /**
         * Whether the reply carries the whole list of the user's watchlists.
         */
        public boolean initialListAction() {
            return m_initialList;
        }
    }

    /**
     * The kinds of rows of a stored watchlist; hidden rows are kept but not shown.
     */
    public enum WatchlistRowType {
        CONTRACT(false), HEADER(false), EMPTY(false), HIDDEN(true);

        private final boolean m_hidden;

        WatchlistRowType(boolean hidden) {
            m_hidden = hidden;
        }

        public boolean isHidden() {
            return m_hidden;
        }
    }

    private final WatchlistStorageAction m_action;

    public WatchlistStorageMessage(WatchlistStorageAction action) {
        super(action.id());
        m_action = action;
        assignRequestId();
    }

    public WatchlistStorageAction getAction() {
        return m_action;
    }

    /**
     * The action with this wire id, or null.
     */
    public static WatchlistStorageAction findAction(String id) {
        for (WatchlistStorageAction a : WatchlistStorageAction.values()) {
            if (a.id().equals(id)) {
                return a;
            }
        }
        return null;
    }

    public static boolean isDeleted(CcpItemKey item) {
        return item != null && DELETED_HASH.equals(item.getHash());
    }

    /**
     * Whether a stored list is pinned (read-only: not the user's own) by the owner UID the server
     * gives it: a negative UID marks a list of the system; 0 (absent) or a user's UID is the
     * user's own list.
     */
    public static boolean formatUid(long uid) {
        return uid < 0;
    }

    private static WatchlistStorageMessage withItems(WatchlistStorageAction action,
            List<? extends CcpStorageItem> items, boolean withContent) {
        WatchlistStorageMessage msg = new WatchlistStorageMessage(action);
        msg.addField(IdGenerator.CONTENT.id(), StorageContent.items(items, withContent));
        return msg;
    }

    private static WatchlistStorageMessage withItem(WatchlistStorageAction action, CcpStorageItem item,
            boolean withContent) {
        WatchlistStorageMessage msg = new WatchlistStorageMessage(action);
        msg.addField(IdGenerator.WATCHLIST_ID.id(), item.getId());
        msg.addField(IdGenerator.HASH.id(), item.getHash());
        msg.addField(IdGenerator.CONTENT.id(), "[" + StorageContent.item(item, withContent) + "]");
        return msg;
    }

    /**
     * The first request of a user that has no cloud watchlists yet.
     */
    public static WatchlistStorageMessage initialSetup() {
        return new WatchlistStorageMessage(WatchlistStorageAction.INIT_SETUP);
    }

    /**
     * Lists the cloud watchlists; the keys of the local ones go along so unchanged ones come back
     * without content.
     */
    public static WatchlistStorageMessage listWatchlists(List<? extends CcpStorageItem> local) {
        return withItems(WatchlistStorageAction.LIST_WATCHLIST, local, false);
    }

    public static WatchlistStorageMessage saveOnUpgrade(List<? extends CcpStorageItem> local) {
        return withItems(WatchlistStorageAction.SAVE_ON_UPGRADE, local, true);
    }

    public static WatchlistStorageMessage save(List<? extends CcpStorageItem> watchlists) {
        return withItems(WatchlistStorageAction.SAVE, watchlists, true);
    }

    public static WatchlistStorageMessage remove(List<? extends CcpStorageItem> watchlists) {
        return withItems(WatchlistStorageAction.REMOVE, watchlists, false);
    }

    public static WatchlistStorageMessage getAndSubscribe(CcpStorageItem watchlist) {
        return withItem(WatchlistStorageAction.GET_AND_SUBSCRIBE, watchlist, false);
    }

    public static WatchlistStorageMessage snapshot(CcpStorageItem watchlist) {
        return withItem(WatchlistStorageAction.SNAPSHOT, watchlist, false);
    }

    public static WatchlistStorageMessage update(CcpStorageItem watchlist) {
        return withItem(WatchlistStorageAction.UPDATE, watchlist, true);
    }
}
