/*
 * Keeps local quote pages, both watchlists and scanners, in step with cloud storage through static
 * methods and shared static state. Requests go out through AppController. Replies are parsed by
 * parseWatchlistResponse into QuotePagePersistentItem rows, then merged into UserPersistentStorage
 * by processWatchlistResponse or processCcpScannersResponse, which save and then notify a
 * WatchlistListener. Atomic flags track initial setup, upgrade, watchlist sync and scanner sync,
 * next to a list of subscribed ids, and onLogout resets them for the next session. A first sync
 * without reserved-id pages falls back to predefined or region default watchlists, numbered from
 * nextWatchlistId, while CcpListsSync joins watchlist and scanner results and
 * PendingWatchlistLoader fetches snapshots one by one.
 */
package atws.shared.ccpcloud;

import aa.JsonResponseHandler;
import aa.MessageResponseHandler;

import ac.ScannerDefinition;
import ac.ScannerParser;

import atws.shared.activity.quotes.QuotePageType;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.BasePersistentStore;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.ui.table.RowFilter;
import atws.shared.util.BaseUIUtil;

import app.quotes.page.QuotePage;
import app.quotes.page.QuotesPageHost;
import app.quotes.page.QuotesPageTracker;

import bb.ConstantsHolder;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.ContractId;

import cb.CcpRequest;
import cb.MessageParser;
import cb.MessageProxy;
import cb.MessageRow;

import ccpcloud.CcpStorageItem;
import ccpcloud.ScannerStorageAction;
import ccpcloud.ScannerStorageMessage;
import ccpcloud.StorageRequests;
import ccpcloud.WatchlistStorageMessage;

import control.AppController;
import control.LinksCache;
import control.SessionConfig;

import db.IdGenerator;

import app.userdata.WatchlistUtils;

import quote.QuoteItem;

import res.StringIds;

import l8.StringUtils;

import utils.Logger;
import utils.Logger2;
import utils.QuoteList;
import utils.ResponseCallback;

import resources.StringResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import links.AccountManagementLink;
import links.CostReportListener;

import ssoserver.RestWebAppSsoParamsMgr;

/**
 * Make transparent conversation between local and CCP cloud storage
 */

public abstract class WatchlistToCcpStorageMgr {

    /**
     * Set by loadRegionDefaults when the session allows region defaults and does not suppress
     * them. applyPendingRegionDefaults clears it and fetches once, or only completes when it is
     * false.
     */
    public static boolean importPending;
    /**
     * Pages that replace local watchlists in finishS3WatchlistsImport when the import is
     * confirmed. When it is null, the confirmed path falls back to loadRegionDefaults.
     */
    public static List<QuotePagePersistentItem> pendingWatchlists;
    /**
     * Flag to control that we use brand new user and didn't get watchlists from CCP cloud.
     */
    public static final AtomicBoolean initialSetup = new AtomicBoolean();
    /**
     * Interface for callback about async. operations result.
     */
    public interface WatchlistListener {
        /**
         * Called after a scanner merge changed local pages and the save has run its task. list
         * holds all parsed reply items, not only the changed ones.
         */
        void onScannersUpdate(ScannerStorageAction scannerStorageAction, List<QuotePagePersistentItem> list);

        /**
         * Does nothing by default. Scanner merges call it when the reply changed nothing, and
         * scanner SAVE replies in updateScannersInCcpCloud call it too.
         */
        default void noScannerChangesFound(ScannerStorageAction scannerStorageAction) {
            //actions if no changes found on cloud side
        }

        void onScannerError(ScannerStorageAction scannerStorageAction, String reason);

        /**
         * list is the changed pages. It can be null when createLocalWatchlist2 finds no user
         * storage.
         */
        void onWatchlistUpdate(WatchlistStorageMessage.WatchlistStorageAction watchlistStorageAction, List<QuotePagePersistentItem> list);

        void onError(WatchlistStorageMessage.WatchlistStorageAction watchlistStorageAction, String reason);

        /**
         * Treating no changes as an error with a null reason lets implementers that only override
         * onError still hear about it.
         */
        default void noChangesFound(WatchlistStorageMessage.WatchlistStorageAction watchlistStorageAction) {
            onError(watchlistStorageAction, null);
        }

        void onSyncStarted();

        void onImportFinished();

        /**
         * loadRegionDefaults calls this with SYSTEM only when a listener is given and reservedId
         * is true.
         */
        void openWatchlistLibrary(LibraryTab libraryTab);
    }

    /**
     * Flag to control that we're synced with CCP Cloud storage
     */
    public static final AtomicBoolean ccpWatchlistsSynced = new AtomicBoolean();
    /**
     * Set true only when updateScannersInCcpCloud gets a non-empty request id back. While true,
     * further scanner updates are refused. onLogout clears it.
     */
    public static final AtomicBoolean scannerSyncInProgress = new AtomicBoolean();

    /**
     * Ids of watchlists treated as subscribed. trackSubscription adds to it, removeLocalWatchlists
     * removes from it and onLogout clears it. The copy-on-write list lets pool threads and reply
     * threads read and change it without extra locking.
     */
    public static final List<String> subscribedWatchlistIds = new CopyOnWriteArrayList<>();

    /**
     * Base id for default watchlists: the i-th page gets nextWatchlistId + i, so three pages get
     * "10", "11" and "12". This class never changes it, so each default load starts again from the
     * same value, which with 10 lies inside the 1..99 range that isReservedId accepts.
     */
    public static int nextWatchlistId = 10;

    /**
     * Listener whose callbacks do nothing. It serves fire-and-forget sends and is the fallback in
     * getWatchlistListener.
     */
    public static final WatchlistListener emptyListener = new WatchlistListenerAdapter();

    /**
     * Set by the upgrade paths and by markInitial in createWatchlistSyncTask2. Cleared by
     * onLogout.
     */
    public static final AtomicBoolean upgradeInProgress = new AtomicBoolean();

    public static void setInitialSetup(final boolean isNew) {
        initialSetup.set(isNew);
    }

    public static void setUpgradeInProgress(boolean upgradeInProgress) {
        WatchlistToCcpStorageMgr.upgradeInProgress.set(upgradeInProgress);
    }

    /**
     * Save task for RENAME in doActionInLocalStorage, where nothing has to follow the save.
     */
    public static final Runnable noOpRunnable = new Runnable() {
        @Override
        public void run() {
            // No Operation
        }
    };

    /**
     * Send message to CCP cloud to get the watchlist and parse the response.
     */

    public static void getWatchlistSnapshot(final CcpStorageItem watchlist, final WatchlistListener listener) {
        // The reply goes through processWatchlistMessage, which parses and merges it on the app
        // executor. listener must not be null, because both callbacks call it directly.
        final WatchlistStorageMessage message = WatchlistStorageMessage.snapshot(watchlist);
        getController().sendWatchlistMessage(message, new StorageRequests.Callback() {
            @Override
            public void onRequestFailed(String reason) {
                logger.err(".getWatchlistSnapshot failed:" + reason);
                listener.onError(message.getAction(), reason);
            }

            @Override
            public void onDataReceived(JSONObject data, MessageProxy messageProxy) {
                processWatchlistMessage(listener, messageProxy);
            }
        });
    }

    /**
     * Merges a cloud watchlist reply into the local page list. INIT_SETUP goes to
     * processWatchlistResponseInit. Every other action merges item by item once migration is done;
     * otherwise the whole local list is pushed as an upgrade. storage must exist here because
     * getEntries is called without a null check. wasInitialSetup is only logged. Synchronized with
     * processCcpScannersResponse: the two change the live page list and save it from different
     * threads (a pool thread and the connection's reader), and a save taken between the other's
     * change and its swap would drop that change.
     */
    public static synchronized void processWatchlistResponse(final WatchlistStorageMessage.WatchlistStorageAction action, final List<QuotePagePersistentItem> respItems, final WatchlistListener listener, final boolean wasInitialSetup) {

        logger.log(".processCcpWlResponse: wasInitialSetup=" + wasInitialSetup + "; wlAction=" + action + "; respItems=" + respItems);

        final UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        final QuoteList localWlList = storage.getEntries();

        // Defaults to true when no settings object exists, so the item-by-item merge runs rather
        // than the upgrade push.
        boolean ccpCloudMigrateDone = true;
        PersistentSettings3 userStorage = UserPersistentStorage.getInstance();
        if (userStorage != null) {
            ccpCloudMigrateDone = userStorage.isCcpCloudMigrateDone();
        }

        logger.log(".processCcpWlResponse: ccpCloudMigrateDone=" + ccpCloudMigrateDone + "; localWlList=" + localWlList);

        final List<QuotePagePersistentItem> changedWls = new ArrayList<>();
        final List<QuotePagePersistentItem> deletedWls = new ArrayList<>();

        if (action == WatchlistStorageMessage.WatchlistStorageAction.INIT_SETUP) {

            if (debugLogging) {
                logger.log(".processCcpWlResponse: process INIT_SETUP message");
            }

            processWatchlistResponseInit(respItems, localWlList, new ImportCallback() {
                @Override
                public void onApply() {
                    // By now processWatchlistResponseInit has rebuilt localWlList, so the listener
                    // is told that every page changed, and instruments are kept.
                    changedWls.addAll(localWlList);
                    applyWatchlistChanges(listener, action, storage, localWlList, changedWls, deletedWls, true, false);
                }

                @Override
                public void onComplete() {
                    notifyListener(listener, action);
                }
            });

        } else {

            if (debugLogging) {
                logger.log(".processCcpWlResponse: process other message: " + action.name() + ";  ccpCloudMigrateDone=" + ccpCloudMigrateDone);
            }

            if (ccpCloudMigrateDone) {
                boolean performUpdate;
                // Each reply item is handled on its own. A changed item triggers a full save and
                // listener call, and changedWls and deletedWls keep growing across iterations, so
                // a reply with three changed items saves three times, and the last call reports
                // all three.
                for (QuotePagePersistentItem item : respItems) {
                    performUpdate = false;

                    // binarySearch with idComparator looks for a page with the same id. On a miss,
                    // indexOf falls back to the item's equals.
                    int pos = localWlList.binarySearch(item, idComparator);
                    if (pos < 0) {
                        pos = localWlList.indexOf(item);
                    }
                    if (pos >= 0) {
                        final QuotePagePersistentItem watchlistItem = (QuotePagePersistentItem) localWlList.get(pos);
                        // A deleted marker from the cloud removes the local page instead of
                        // updating it.
                        if (WatchlistStorageMessage.isDeleted(item)) {
                            performUpdate = true;
                            deletedWls.add(watchlistItem);
                        } else if (watchlistItem.updateFromCcpCloudIfNeeded(item, action.saveHashValue(), null)) {
                            performUpdate = true;
                            changedWls.add(watchlistItem);
                        }
                        // Subscription is tracked for every matched item, changed or not, after
                        // the update step has run on the local page.
                        trackSubscription(watchlistItem, item, action);

                        if (performUpdate) {
                            applyWatchlistChanges(listener, action, storage, localWlList, changedWls, deletedWls, false, false);
                        } else {
                            // An unchanged item still reaches the listener through noChangesFound.
                            notifyListener(listener, action);
                        }
                    } else {
                        // Reply items without a local match are only logged here and are never
                        // added, unlike scanner SAVE replies.
                        logger.err(
                                String.format(".processCcpWlResponse: failed to find watchlist with name='%s', id='%s'", item.getName(), item.getId()));
                    }
                }
            } else {
                logger.log(".processCcpWlResponse: upgrading to CCP watchlists");

                // In upgrade mode the whole local list counts as changed and is saved with
                // upgradeMode true. Setting migrate-done first makes later replies take the
                // item-by-item branch, as long as user settings exist.
                changedWls.addAll(localWlList);

                setCcpMigrateDone(true);
                setUpgradeInProgress(true);

                applyWatchlistChanges(listener, action, storage, localWlList, changedWls, deletedWls, true, true);
            }
        }
    }

    /**
     * Apply reserved ID's watchlists from CCP cloud.
     */

    public static void processWatchlistResponseInit(final List<QuotePagePersistentItem> respItems, final List<QuotePagePersistentItem> localWlList, final ImportCallback callback) {

        logger.log(".processCcpWlResponseInit - processCcpWlResponseInit");

        final List<QuotePagePersistentItem> reservedIdPages = new ArrayList<>();

        // Only ids that parse as integers from 1 to 99 count as reserved. Every other reply page
        // is dropped here.
        for (final QuotePagePersistentItem item : respItems) {
            logger.log(" page=" + item);
            if (isReservedId(item.getId())) {
                reservedIdPages.add(item);
            }
        }

        logger.log(".processCcpWlResponseInit reservedIdPages=" + reservedIdPages);

        PersistentSettings3 userStorage = UserPersistentStorage.getInstance();

        // With no reserved-id pages, predefined watchlists replace the local ones. Because
        // listener is null here, loadRegionDefaults stores the region-defaults-imported flag
        // instead of opening the library.
        if (reservedIdPages.isEmpty()) {
            loadRegionDefaults(localWlList, null, true, callback);

        } else {

            // Local watchlist pages are replaced by the reserved ones, which go first, and other
            // page types stay after them. Example: local [W1, S1, W2] with reserved [R1, R2]
            // becomes [R1, R2, S1].
            localWlList.removeAll(getLocalWatchlists(QuotePageType.WATCHLIST));

            localWlList.addAll(0, reservedIdPages);

            logger.log(".processCcpWlResponseInit added watchlists with reserved IDs from CCP cloud " + reservedIdPages);

            setCcpMigrateDone(true);

            if (userStorage != null) {
                userStorage.setReservedIdImported(true);
            }

            callback.onApply();
        }
    }

    /**
     * Removes deleted pages from localWlList, resets instruments on every remaining page unless
     * keepInstruments is set, then saves the list with upgradeMode as the save flag. The storage
     * cache is cleared and the listener gets changedWls only inside the save's completion task, so
     * listener calls come after the save.
     */
    public static void applyWatchlistChanges(final WatchlistListener listener, final WatchlistStorageMessage.WatchlistStorageAction action, final UserPersistentStorage storage, final List<QuotePagePersistentItem> localWlList, final List<QuotePagePersistentItem> changedWls, final List<QuotePagePersistentItem> deletedWls, boolean keepInstruments, boolean upgradeMode) {

        if (!Logger2.isEmpty(deletedWls)) {
            localWlList.removeAll(deletedWls);
            logger.log(".changed: removed watchlist:" + deletedWls, true);
        }

        // resetInstruments runs on all remaining pages, not only the changed ones.
        if (!keepInstruments) {
            for (QuotePagePersistentItem item : localWlList) {
                item.resetInstruments();
            }
        }

        storage.saveQuotePagesInternal(localWlList, upgradeMode, new Runnable() {
            @Override
            public void run() {

                // The cache is cleared before the listener is told, inside the same task.
                storage.clearCache();

                if (listener != null) {
                    listener.onWatchlistUpdate(action, changedWls);
                }
            }
        });
    }

    /**
     * Parses and merges a watchlist reply inside a task handed to AppInstance's executor. The
     * action comes from the reply's ACTION field. An unknown action reports onError with a null
     * action, UNSUBSCRIBE replies are dropped, and an empty parse reports the reply's ERROR text.
     * Anything else is merged with wasInitialSetup false. listener must not be null.
     */
    public static void sendUpdate(final WatchlistListener listener, final MessageProxy messageProxy) {

        AppInstance.instance().execute(new Runnable() {
            @Override
            public void run() {
                final String actionId = messageProxy.getString(IdGenerator.ACTION.id());
                final WatchlistStorageMessage.WatchlistStorageAction action = WatchlistStorageMessage.findAction(actionId);
                if (action == null) {
                    logger.err(".sendUpdate: unknown action =" + actionId);
                    listener.onError(null, "unknown action =" + actionId);
                } else {

                    if (action == WatchlistStorageMessage.WatchlistStorageAction.UNSUBSCRIBE) {
                        // Unsubscribe replies produce no listener call at all.
                        return;
                    }

                    try {

                        final List<QuotePagePersistentItem> respItems = parseWatchlistMessage(QuotePageType.WATCHLIST, messageProxy);

                        // An empty item list is reported as an error with the server's text, not
                        // as noChangesFound.
                        if (Logger2.isEmpty(respItems)) {
                            listener.onError(action, messageProxy.getString(IdGenerator.ERROR.id()));

                        } else {
                            processCcpWlResponse(action, respItems, listener, false);
                        }
                    } catch (Exception e) {
                        logger.err(".sendUpdate", e);
                        listener.onError(action, e.getMessage());
                    }
                }
            }
        });

    }

    public static boolean isWatchlistsAllowed() {
        return getController().getAuthStateInstance().ccpWatchlists();
    }

    public static AtomicBoolean getInitialSetupFlag() {
        return initialSetup;
    }

    public static boolean isUpgradeInProgress() {
        return upgradeInProgress.get();
    }

    /**
     * Returns false both when the flag is unset and when no user settings exist. Only the log
     * tells the two cases apart.
     */
    public static boolean isRegionDefaultWatchlistsImported() {
        final PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (settings != null) {
            final boolean imported = settings.isRegionDefaultsImported();
            logger.log(".isRegionDefaultWatchlistsImported: watchlistRegionDefaultsImported=" + imported);
            return imported;
        }
        logger.err(".isRegionDefaultWatchlistsImported: Can't get user persistence");
        return false;
    }

    /**
     * Same as the region-defaults check, but for the reserved-id import flag. Missing settings
     * also give false.
     */
    public static boolean isReservedIdWatchlistsImported() {
        final PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (settings != null) {
            final boolean imported = settings.isReservedIdImported();
            logger.log(".isReservedIdWatchlistsImported watchlistReservedIdImported=" + imported);
            return imported;
        }
        logger.err(".isReservedIdWatchlistsImported Can't get user persistence");
        return false;
    }

    /**
     * Example: "7" and "99" are reserved. "0", "100", "-3", "07x", "" and null are not. "05"
     * parses as 5 and counts.
     */
    public static boolean isReservedId(final String id) {
        boolean isReservedId = false;

        if (StringUtils.isNotEmpty(id)) {
            try {
                final int idAsNumber = Integer.parseInt(id);
                isReservedId = idAsNumber >= 1 && idAsNumber <= 99;

            } catch (NumberFormatException ignored) {
            }
        }
        return isReservedId;
    }

    /**
     * Starts the first watchlist sync of a session. It sets initialSetup only on a first run for a
     * user allowed cloud watchlists whose migration is not done, and it clears the first-run state
     * in every case. The request goes out at most once per session because ccpWatchlistsSynced is
     * flipped with getAndSet. Later calls, or calls while disconnected or not allowed, report
     * noChangesFound instead. Returns true only when a non-empty request id came back.
     */
    public static boolean getWatchlistFromCcpCloud2(final WatchlistListener listener) {

        PersistentSettings3 storage = UserPersistentStorage.getInstance();

        boolean watchListsAllowed = isWatchlistsAllowed();
        logger.log(".getWatchlistFromCcpCloud() ccpWatchListsAllowed=" + watchListsAllowed + " ccpWatchlistStorageSynced=" + ccpWatchlistsSynced.get() + "; storage=" + storage);

        // Migration flag
        if (storage != null) {
            boolean ccpCloudMigrateDone = storage.isCcpCloudMigrateDone();
            boolean isNewUserState = storage.isFirstRun();
            boolean markInitialSetup = watchListsAllowed && !ccpCloudMigrateDone && isNewUserState;

            if (debugLogging) {
                logger.log(".getWatchlistFromCcpCloud isNewUserState=" + isNewUserState + "; ccpCloudMigrateDone=" + ccpCloudMigrateDone + ";  markInitialSetup: " + markInitialSetup);
            }

            setInitialSetup(markInitialSetup);

            // The first-run state is cleared whatever markInitialSetup turned out to be.
            storage.clearNewUserState();
        }

        boolean connected = getController().isConnected();
        String requestId = null;
        // getAndSet is evaluated last, so a call while disconnected or not allowed leaves the flag
        // unset and a later call can still sync.
        if (connected && watchListsAllowed && !ccpWatchlistsSynced.getAndSet(true)) {

            if (debugLogging) {
                logger.log(".getWatchlistFromCcpCloud ccpWatchlistStorage not Synced");
            }

            final WatchlistStorageMessage message = createLocalWatchlist2();
            // Without user storage the listener gets a LIST_WATCHLIST update with a null list. The
            // sync flag is already set by now, so later calls in this session go to
            // noChangesFound.
            if (message == null) {
                listener.onWatchlistUpdate(WatchlistStorageMessage.WatchlistStorageAction.LIST_WATCHLIST, null);
                return false;
            }
            requestId = getController().sendWatchlistMessage(message, new WatchlistFetchListener(message, listener));

            if (listener != null) {
                listener.onSyncStarted();
            }

        } else {
            if (listener != null) {
                listener.noChangesFound(WatchlistStorageMessage.WatchlistStorageAction.LIST_WATCHLIST);
            }
        }

        // requestId stays null when nothing was sent, which gives false.
        return !StringUtils.isEmpty(requestId);
    }

    /**
     * Chooses the first sync message. It sends INIT_SETUP when initialSetup is set, a
     * saveOnUpgrade of the local watchlists when none of them carries a cloud id or hash, and a
     * plain list request otherwise. Returns null only when no user storage exists.
     */
    public static WatchlistStorageMessage createLocalWatchlist2() {
        final UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        if (storage == null) {
            return null;
        }

        final boolean isInitialSetup = initialSetup.get();
        logger.log("createLocalWatchlist() initialSetup=" + isInitialSetup);
        if (isInitialSetup) {
            logger.log("fresh setup: client starts from scratch");
            return WatchlistStorageMessage.initialSetup();
        }

        if (debugLogging) {
            logger.log("non fresh run.");
        }

        final List<QuotePagePersistentItem> localWatchLists = getLocalWatchlists(QuotePageType.WATCHLIST);
        final List<QuotePagePersistentItem> emptyWatchLists = new ArrayList<>();
        for (QuotePagePersistentItem watchlist : localWatchLists) {
            // Empty pages are left out of both the upgrade message and the list message built
            // below.
            if (watchlist.isEmptyPage()) {
                emptyWatchLists.add(watchlist);
            }
        }
        if (!Logger2.isEmpty(emptyWatchLists)) {
            localWatchLists.removeAll(emptyWatchLists);
        }

        // After the migration marker, ids and hashes are cleared on the local pages, and the
        // marker is removed so this step runs once.
        if (storage.hasValue("PAPER_PROD_MIGRATION_APPLIED")) {
            logger.log("createLocalWatchlist: migrated watchlists, reset CCP Cloud attributes", true);
            for (QuotePagePersistentItem watchlist : localWatchLists) {
                watchlist.setId("");
                watchlist.setHash("");
            }
            storage.removeWebSections("PAPER_PROD_MIGRATION_APPLIED");
        }

        // hasCcpCloudAttribute checks all local watchlists, empty ones included, while the message
        // carries only the non-empty ones.
        final boolean hasCcpCloudAttribute = hasCcpCloudAttribute(QuotePageType.WATCHLIST);
        if (debugLogging) {
            logger.log("hasCppCloudAttribute=" + hasCcpCloudAttribute);
        }

        // Example: two non-empty local watchlists without id or hash give a saveOnUpgrade message,
        // and the migrate-done and upgrade flags are set before any reply. A single page with an
        // id gives listWatchlists instead.
        if (!hasCcpCloudAttribute && !Logger2.isEmpty(localWatchLists)) {
            if (debugLogging) {
                logger.log("have watchlists but without CppCloudAttribute - upgrade case = saveWatchlistOnUpgrade");
            }
            setCcpMigrateDone(true);
            setUpgradeInProgress(true);
            return WatchlistStorageMessage.saveOnUpgrade(localWatchLists);
        }

        if (debugLogging) {
            logger.log("no watchlists or have CppCloudAttribute - just normal listWatchlist");
        }
        return WatchlistStorageMessage.listWatchlists(localWatchLists);
    }

    /**
     * Get and subscribe for watchlist or scanner by ID.
     */
    public static String getAndSubscribe(final CcpStorageItem watchlistToSubscribe, final WatchlistListener listener) {
        // Scanner items go to scanner storage with their id and hash, and other pages go to
        // watchlist storage. The reply is merged by the matching processor, and scanners keep the
        // reply hash.
        final boolean isScanner = watchlistToSubscribe.getPageType() == QuotePageType.SCANNER;
        final CcpRequest message;
        if (isScanner) {
            message = ScannerStorageMessage.getAndSubscribe(watchlistToSubscribe.getId(), watchlistToSubscribe.getHash());
        } else {
            message = WatchlistStorageMessage.getAndSubscribe(watchlistToSubscribe);
        }

        return getController().getAndSubscribe(message, new StorageRequests.Callback() {
            @Override
            public void onRequestFailed(String reason) {
                logger.err(".getAndSubscribeForWatchlist failed:" + reason);
                // The action reported with the error is the one the outgoing request carried,
                // mapped to the scanner or the watchlist action type.
                final String action = IdGenerator.ACTION.get(message);
                if (isScanner) {
                    listener.onScannerError(ScannerStorageAction.findActionById(action), reason);
                } else {
                    listener.onError(WatchlistStorageMessage.findAction(action), reason);
                }
            }

            @Override
            public void onDataReceived(final JSONObject data, final MessageProxy messageProxy) {

                if (isScanner) {
                    processScannersResponse(messageProxy, listener, true);
                } else {
                    processWatchlistMessage(listener, messageProxy);
                }
            }
        });
    }

    /**
     * Removes given watchlists from CCP cloud storage
     */
    public static void removeLocalWatchlists(final List<? extends CcpStorageItem> watchlistsToRemove) {
        // Nothing is sent and no subscription is dropped when cloud watchlists are not allowed or
        // the list is empty.
        if (!isWatchlistsAllowed() || Logger2.isEmpty(watchlistsToRemove)) {
            return;
        }

        // The reply is still parsed and merged, but its listener calls do nothing. Subscribed ids
        // are dropped right away, without waiting for it.
        sendWatchListMessage2(WatchlistStorageMessage.remove(watchlistsToRemove), emptyListener);
        for (CcpStorageItem watchlistToRemove : watchlistsToRemove) {
            subscribedWatchlistIds.remove(watchlistToRemove.getId());
        }
        logger.log(".removeLocalWatchList: from local storage " + watchlistsToRemove);
    }

    /**
     * Removes a page locally first, then asks the cloud to remove it. The name for the callback is
     * looked up before the removal. onSuccess runs even when no page was found, and then it gets a
     * null name.
     */
    public static void removeWatchlistById(final String watchlistId, final ResponseCallback calllback) {
        String removedWatchlistName = null;
        final List<QuotePagePersistentItem> watchlists = findWatchlistsByName(watchlistId);
        if (!Logger2.isEmpty(watchlists)) {
            removedWatchlistName = watchlists.get(0).getName();
        }

        final QuotePagePersistentItem removedWatchList = removeLocalWatchlist(watchlistId, null);
        if (removedWatchList != null) {
            final List<QuotePagePersistentItem> removeList = new ArrayList<>(Arrays.asList(removedWatchList));
            removeLocalWatchlists(removeList);
        }
        if (calllback != null) {
            calllback.onSuccess(removedWatchlistName);
        }
    }

    /**
     * Local removal happens only after the server replies. A request error is passed to the
     * callback's onFail.
     */
    public static void removeLocalWatchlistById(final String watchlistId, final ResponseCallback callback) {

        getController().sendCcpRequest(ScannerStorageMessage.removeById(watchlistId, null), new JsonResponseHandler() {
            @Override
            public void onRequestError(String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onJson(JSONObject data, MessageProxy messageProxy) {
                String removedWatchlistName = null;
                // The name has to be read before the local removal, because afterwards the page is
                // gone.
                final List<QuotePagePersistentItem> watchlists = findWatchlistsByName(watchlistId);
                if (!Logger2.isEmpty(watchlists)) {
                    removedWatchlistName = watchlists.get(0).getName();
                }

                removeLocalWatchlist(watchlistId, null);

                if (callback != null) {
                    callback.onSuccess(removedWatchlistName);
                }
            }
        });
    }

    /**
     * Matches each page by id when it has one, and by name only when its id is empty. Example: the
     * key "12" matches a page with id "12" and an id-less page named "12", but not a page with id
     * "5" named "12".
     */
    public static List<QuotePagePersistentItem> findWatchlistsByName(final String watchlistName) {

        final List<QuotePagePersistentItem> watchlists = BaseUIUtil.filter(WatchlistUtils.getPersistentStorage().getEntries(), new RowFilter<QuotePagePersistentItem>() {
            @Override
            public boolean accept(final QuotePagePersistentItem object) {
                final String id = object.getId();
                if (StringUtils.isNotEmpty(id)) {
                    return StringUtils.areEqual(id, watchlistName);
                } else {
                    return StringUtils.areEqual(object.getName(), watchlistName);
                }
            }
        });
        return watchlists;

    }

    /**
     * Linear scan in storage order. Returns the index of the first page whose id equals
     * watchlistId, or -1 when none matches or no storage exists.
     */
    public static int indexOfWatchlistId(final String watchlistId) {

        int position = 0;

        final BasePersistentStore storage = WatchlistUtils.getPersistentStorage();
        if (storage != null) {
            for (final QuotePagePersistentItem itowatchlistsm : (List<QuotePagePersistentItem>) storage.getEntries()) {
                if (StringUtils.areEqual(itowatchlistsm.getId(), watchlistId)) {
                    return position;
                }
                position++;
            }
        }

        return -1;
    }

    /**
     * True while the count of all pages, of every type together, is below
     * QuotesPageTracker.maxPages. Missing storage or an empty list counts as zero. Example: with
     * maxPages at 10, nine pages leave one slot and ten leave none.
     */
    public static boolean hasFreeWatchlistSlots() {

        final BasePersistentStore storage = UserPersistentStorage.getInstance();
        final List<QuotePagePersistentItem> watchlists = storage != null ? storage.getEntries() : null;

        return (Logger2.isEmpty(watchlists) ? 0 : watchlists.size()) < QuotesPageTracker.maxPages;
    }

    /**
     * @return local pages of the given type
     */

    public static List<QuotePagePersistentItem> getLocalWatchlists(final QuotePageType type) {
        final BasePersistentStore storage = UserPersistentStorage.getInstance();
        if (storage == null) {
            return new ArrayList<>();
        }

        final QuoteList entries = (QuoteList) storage.getEntries();
        return BaseUIUtil.filter(entries, new RowFilter<QuotePagePersistentItem>() {
            @Override
            public boolean accept(QuotePagePersistentItem object) {
                // Only the page type is compared, so empty pages are included.
                return object.getPageType() == type;
            }
        });
    }

    /**
     * True when any local page of the type has a non-empty hash or id. No pages, or empty
     * attributes on every page, give false.
     */
    public static boolean hasCcpCloudAttribute(final QuotePageType type) {
        List<QuotePagePersistentItem> scanners = getLocalWatchlists(type);
        for (final QuotePagePersistentItem scanner : scanners) {
            final String conid = scanner.getHash();
            final String iId = scanner.getId();
            if (StringUtils.isNotEmpty(conid) || StringUtils.isNotEmpty(iId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a watchlist message and routes the reply through processWatchlistMessage, so replies
     * are parsed and merged like pushed updates. Failures call listener.onError with the message's
     * action, so listener must not be null.
     */
    public static void sendWatchListMessage2(final WatchlistStorageMessage message, final WatchlistListener listener) {

        logger.log(".sendWatchListMessage() message=" + message);

        getController().sendWatchlistMessage(message, new StorageRequests.Callback() {

            @Override
            public void onRequestFailed(String reason) {
                logger.err(".saveWatchList failed:" + reason);
                listener.onError(message.getAction(), reason);
            }

            @Override
            public void onDataReceived(JSONObject data, MessageProxy messageProxy) {
                processWatchlistMessage(listener, messageProxy);
            }
        });
    }

    /**
     * Pass-through to sendUpdate, which does the parsing and merging on the app executor.
     */
    public static void processWatchlistMessage(WatchlistListener listener, MessageProxy messageProxy) {
        sendUpdate(listener, messageProxy);
    }

    /**
     * Stores the CCP cloud migration flag
     *
     * @param ccpCloudMigrateDone The new value of flag
     */

    public static void setCcpMigrateDone(final boolean ccpCloudMigrateDone) {
        // Skipped without notice when user storage is not loaded.
        final UserPersistentStorage settings = UserPersistentStorage.getInstanceOrNull();
        if (settings != null) {
            settings.setCcpCloudMigrateDone(ccpCloudMigrateDone);
        }
    }

    /**
     * Called when S3 watchlists were imported or user decided not to do it.
     */

    public static void finishS3WatchlistsImport(final boolean confirmed, final WatchlistListener listener, final ImportCallback importCallback) {

        logger.log(".finishS3WatchlistsImport: confirmed=" + confirmed, true);

        // The listener hears that the import finished before any saving starts, so listener must
        // not be null.
        listener.onImportFinished();

        final UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        // A copy of the entries is edited, so storage changes only when ImportListener.onApply
        // saves it. Storage must exist here.
        final List<QuotePagePersistentItem> localWlList = new ArrayList<>(storage.getEntries());

        final ImportCallback importListener = new ImportListener(localWlList, storage, confirmed, listener, importCallback);

        // When confirmed with pending pages, those pages replace the local watchlists at the front
        // and are saved at once. Otherwise predefined watchlists are loaded with this non-null
        // listener and reservedId false, so the library does not open and the region-defaults flag
        // is not stored.
        if (confirmed && pendingWatchlists != null) {
            final List<QuotePagePersistentItem> changedWls = pendingWatchlists;
            localWlList.removeAll(getLocalWatchlists(QuotePageType.WATCHLIST));
            localWlList.addAll(0, changedWls);

            setCcpMigrateDone(true);
            importListener.onApply();

        } else {
            loadRegionDefaults(localWlList, listener, false, importListener);
        }

    }

    /**
     * Builds a name of the form "(n) name", where n is one more than the largest number already
     * used with that name, and at least pageNumber + 1. Names longer than 32 characters are cut
     * and end with an ellipsis. Example: existing "(1) Tech" and "(3) Tech" with pageNumber 0 give
     * "(4) Tech", and no match gives "(1) Tech".
     */
    public static String generateUniqueName(final List<QuotePagePersistentItem> items, final String name, Integer pageNumber) {
        // \Q and \E quote name so that regex characters in it match literally. find searches
        // anywhere in a page name, so "(2) Tech Stocks" also counts for "Tech".
        final Matcher m = Pattern.compile("\\(([0-9]*)\\) \\Q" + name + "\\E").matcher("");
        for (final QuotePagePersistentItem item : items) {
            m.reset(item.getName());
            if (m.find()) {
                final String pageNumStr = m.group(1);
                // Empty digits, as in "() Tech", count as 0.
                final int pageNum = pageNumStr.isEmpty() ? 0 : Integer.parseInt(pageNumStr);
                if (pageNumber < pageNum) {
                    pageNumber = pageNum;
                }
            }
        }

        final String pageNumberStr = "(" + (pageNumber + 1) + ") ";
        final int length = pageNumberStr.length() + name.length();
        if (length <= 32) {
            return pageNumberStr + name;
        } else {
            // Trimming example: with prefix "(1) " of 4 characters, a 40-character name is cut to
            // 32 - 5 = 27 characters plus the ellipsis. The recursive call checks the 32 limit
            // again and may find a higher number for the shortened name.
            if (pageNumberStr.length() > 32) {
                logger.err(".generateUniqueNameForPageCopy: can not generate correct length page name. (Huge number)");
            }

            return generateUniqueName(items, name.substring(0, 32 - (pageNumberStr.length() + 1)) + "\u2026", pageNumber);
        }
    }

    /**
     * Finds a page by passing a probe QuotePagePersistentItem to indexOf, so the match follows the
     * item's equals. REMOVE takes the page out and RENAME sets newName on it, and both then save
     * the full list. Returns the removed or renamed page, or null when storage is missing, no page
     * matches or the action is unknown.
     */
    public static QuotePagePersistentItem doActionInLocalStorage(final PageAction action, final String id, final String newName) {
        final PersistentSettings3 storage = UserPersistentStorage.getInstance();
        if (storage == null) {
            logger.err(".doActionInLocalStorage: user storage isn't initialized");
            return null;
        }

        final List<QuotePagePersistentItem> items = storage.getEntries();

        // The RENAME probe has a null name, while the REMOVE probe carries newName as its name.
        // savePageIntoPersistence relies on that when it removes a page by name with a null id.
        final QuotePage watchlistToIdentify = (action == PageAction.RENAME) ?
                new QuotePage(null, false, false, id, null, false, WatchlistUtils.PAGE_DEFAULTS)
                : new QuotePage(newName, false, false, id, null, false, WatchlistUtils.PAGE_DEFAULTS);
        int position = items.indexOf(new QuotePagePersistentItem(watchlistToIdentify));
        if (position < 0) {
            logger.warning(String.format(".doActionInLocalStorage: watchlist with ID=%s wasn't found in storage",
                    id));
            return null;
        }

        final QuotePagePersistentItem result;
        if (action == PageAction.REMOVE) {
            result = items.remove(position);

        } else if (action == PageAction.RENAME) {
            result = items.get(position);
            result.setName(newName);

        } else {
            logger.err(".doActionInLocalStorage: unknown action=" + action);
            return null;
        }

        // After a removal the mode moves to the last remaining index, so three pages left give
        // mode 2. With no pages left the mode is not touched.
        storage.saveWithCallback(items, action == PageAction.REMOVE ? new Runnable() {
            @Override
            public void run() {
                int lastPosition = storage.getEntries().size();
                if (lastPosition > 0) {
                    storage.setMode(lastPosition - 1);
                }
            }
        } : noOpRunnable);

        return result;
    }

    // ########################## Scanners part ##########################

    /**
     * Get scanners from given IServer message
     */
    public static void processScannersResponse(final MessageProxy messageProxy, final WatchlistListener listener, final boolean saveHashValue) {

        processCcpScannersResponse(messageProxy, listener, saveHashValue);
    }

    /**
     * Merges a scanner reply into local pages. Deleted markers remove pages and changed pages are
     * updated in place. Unknown pages are added only for SAVE; other actions just log them. Any
     * change resets instruments of all pages before saving, and the listener is called only after
     * the save. storage must exist. Synchronized with processWatchlistResponse.
     */
    public static synchronized void processCcpScannersResponse(MessageProxy messageProxy, final WatchlistListener listener, final boolean saveHashValue) {
        final ScannerStorageAction action = ScannerStorageAction.findActionById(messageProxy.getString(IdGenerator.ACTION.id()));
        // Scanner replies are always parsed with the SCANNER type, so each row's CONTENT becomes
        // the page's filter text.
        final List<QuotePagePersistentItem> respItems = parseWatchlistResponse(QuotePageType.SCANNER, messageProxy);

        logger.debug(".processCcpScannersResponse:" + action + ":" + respItems);

        final UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
        final List<QuotePagePersistentItem> localWlList = storage.getEntries();

        boolean hasWatchlistsChanges = false;
        final List<QuotePagePersistentItem> deletedWls = new ArrayList<>();

        for (final QuotePagePersistentItem item : respItems) {

            // The lookup uses equals only. There is no id search here, unlike the watchlist merge.
            final int pos = localWlList.indexOf(item);
            if (pos >= 0) {
                final QuotePagePersistentItem serverPage = (QuotePagePersistentItem) localWlList.get(pos);
                if (WatchlistStorageMessage.isDeleted(item)) {
                    hasWatchlistsChanges = true;
                    deletedWls.add(serverPage);

                } else if (serverPage.updateFromCcpCloudIfNeeded(item, saveHashValue, null)) {
                    hasWatchlistsChanges = true;
                }
            } else {
                if (action == ScannerStorageAction.SAVE) {
                    if (!saveHashValue) { // After saving we have to clear attributes to be sure it was not saved new scanner with same name as deleted one.
                        item.setHash("");
                    }
                    // New pages are appended at the end of the local list.
                    localWlList.add(item);
                    hasWatchlistsChanges = true;
                } else {
                    logger.err(String.format(".processCcpScannersResponse: failed to find %s with name='%s', id='%s'",
                            item.getPageType(), item.getName(), item.getId()));
                }
            }
        }
        if (!Logger2.isEmpty(deletedWls)) {
            localWlList.removeAll(deletedWls);
            logger.log(".processCcpWlResponse: removed watchlist:" + deletedWls, true);
        }

        if (hasWatchlistsChanges) {
            for (final QuotePagePersistentItem qp : localWlList) {
                qp.resetInstruments();
            }

            storage.saveQuotePagesInternal(localWlList, false, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScannersUpdate(action, respItems);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.noScannerChangesFound(action);
            }
        }
    }

    /**
     * Saves given scanners to CCP cloud
     */
    public static void saveScanners(final List<QuotePagePersistentItem> scanners) {

        // Empty input is logged and dropped even before the permission check.
        if (Logger2.isEmpty(scanners)) {
            logger.warning(".saveScanners: nothing to to send to IServer");
            return;
        }

        logger.log(".saveScanners scanners: " + scanners);

        if (!isScannersAllowed()) {
            return;
        }

        final ScannerStorageMessage request = ScannerStorageMessage.save(scanners);
        MessageResponseHandler listener = new MessageResponseHandler() {
            @Override
            public void onFailure(String error) {
                logger.log(".saveScanners failed: " + error);
            }

            @Override
            public void onMessage(MessageProxy messageProxy) {
                // The reply is merged with hashes kept. The current tab's listener is looked up
                // when the reply arrives, not when the request is sent.
                processScannersResponse(messageProxy, getWatchlistListener(), true);
            }
        };
        getController().sendCcpRequest(request, listener);
    }

    /**
     * Starts a scanner sync unless disconnected, scanners are not allowed or a sync is already
     * running. When no local scanner page has a cloud id or hash, isWaiting() on settings is false
     * and the registry holds scanners, it sends an upgrade built from the parsed registry.
     * Otherwise it sends the local scanner pages as an update. A non-SAVE reply is merged without
     * keeping hashes, and cloud opt-in is set when isWaiting() was false.
     */
    public static boolean updateScannersInCcpCloud(final WatchlistListener listener) {
        AppController controller = getController();
        if (!controller.isConnected() || !controller.getAuthStateInstance().ccpScanners() || scannerSyncInProgress.get()) {
            return false;
        }
        final QuotePageType scannerType = QuotePageType.SCANNER;
        boolean isScannerWatchListPresent = hasCcpCloudAttribute(scannerType);
        final UserPersistentStorage settings = UserPersistentStorage.getInstanceOrNull();
        // Missing settings count the same as isWaiting() returning false.
        final boolean migrateScannersToCcpDone = settings != null && settings.isWaiting();

        logger.log(String.format("updateScannersInCcpCloud: %s, Scanners migration flag=%s",
                isScannerWatchListPresent ? "Some scanner already is as Watchlist" : "No any scanners as Watchlist",
                migrateScannersToCcpDone ? "DONE" : "Not Performed"), true);

        CcpRequest request;
        if (!isScannerWatchListPresent && !migrateScannersToCcpDone && !StringUtils.isEmpty(
                PersistentSettings2.registry.getScanners())) {

            // No scanner in CCP cloud yet: move local scanners there
            final List<ScannerDefinition> scanList = ScannerParser.parse(PersistentSettings2.registry.getScanners());

            List<CcpStorageItem> watchlistScannerList = new ArrayList<>();
            for (ScannerDefinition scanner : scanList) {
                watchlistScannerList.add(new ScannerWatchlistItem(scanner));
            }
            request = ScannerStorageMessage.upgrade(watchlistScannerList);

        } else {
            // Otherwise send the local scanners as an update
            request = ScannerStorageMessage.update(getLocalWatchlists(scannerType));
        }
        // The action is read back from the request it just built, so the reply handler can tell
        // SAVE apart from the other actions.
        final ScannerStorageAction action = ScannerStorageAction.findActionById(request.getString(IdGenerator.ACTION.id()));
        boolean isScannerSyncInProgress = false;
        isScannerSyncInProgress = StringUtils.isNotEmpty(controller.sendCcpRequest(request, new MessageResponseHandler() {

            @Override
            public void onMessage(MessageProxy messageProxy) {
                if (action != ScannerStorageAction.SAVE) {
                    processScannersResponse(messageProxy, listener, false);
                } else {
                    // A SAVE reply is not merged. It only reports no changes, so listener must not
                    // be null.
                    listener.noScannerChangesFound(action);
                }
                if (!migrateScannersToCcpDone && settings != null) {
                    settings.setCloudOptIn(true);
                }
            }

            @Override
            public void onFailure(String error) {
                logger.err(".sendScannersInCcpCloudListOrUpgrade error = " + error);
                listener.onScannerError(action, error);
            }
        }));
        // A null or empty request id leaves the flag false, so a later call can try again.
        scannerSyncInProgress.set(isScannerSyncInProgress);
        return isScannerSyncInProgress;
    }

    /**
     * Fire-and-forget: both outcomes are only logged, and local pages are not touched.
     */
    public static void sendRemoveScanners(final List<QuotePagePersistentItem> scannersToRemove) {
        if (!isScannersAllowed() || Logger2.isEmpty(scannersToRemove)) {
            return;
        }

        final CcpRequest request = ScannerStorageMessage.remove(scannersToRemove);
        getController().sendCcpRequest(request, new MessageResponseHandler() {
            @Override
            public void onFailure(String error) {
                logger.err(".sendRemoveScannersMsg FAIL: " + error);
            }

            @Override
            public void onMessage(MessageProxy messageProxy) {
                logger.err(".sendRemoveScannersMsg OK: " + messageProxy);
            }
        });
    }

    /**
     * saveHashValue goes into ScannerRunListener in its isNew position and ends up in the
     * ScannerResult.
     */
    public static void runScanner(final String scannerId, final boolean saveHashValue, final ResponseCallback callback) {
        final CcpRequest request = ScannerStorageMessage.load(scannerId);
        JsonResponseHandler listener = new ScannerRunListener(scannerId, callback, saveHashValue);
        getController().sendCcpRequest(request, listener);
    }

    public static boolean isScannersAllowed() {
        return getController().getAuthStateInstance().ccpScanners();
    }

    // ########################## END OF Scanners part #####################

    public static void sendWatchlistUpdate(final CcpStorageItem watchlist) {
        // Skip if there is no watchlist or watchlist without id
        if (watchlist == null || StringUtils.isEmpty(watchlist.getId())) {
            return;
        }

        // A scanner page is updated in the scanner storage: the watchlists know no such id and
        // would answer it as deleted, which removed the scanner page.
        if (watchlist instanceof QuotePagePersistentItem && ((QuotePagePersistentItem) watchlist).getPageType() == QuotePageType.SCANNER) {
            getController().sendCcpRequest(ScannerStorageMessage.update(Collections.singletonList(watchlist)), new MessageResponseHandler() {
                @Override
                public void onMessage(MessageProxy messageProxy) {
                    // The scanner reply is merged without keeping the hash and reported to the
                    // current tab's listener.
                    processScannersResponse(messageProxy, getWatchlistListener(), false);
                }

                @Override
                public void onFailure(String error) {
                    logger.err(".sendWatchlistUpdate failed: " + error);
                }
            });
            return;
        }
        // Watchlist pages take the normal watchlist path, and the reply is merged with
        // emptyListener.
        final WatchlistStorageMessage message = WatchlistStorageMessage.update(watchlist);
        sendWatchListMessage2(message, emptyListener);
    }

    public static List<QuotePagePersistentItem> parseWatchlistMessage(final QuotePageType type, final MessageProxy messageProxy) {
        return parseWatchlistResponse(type, messageProxy);
    }

    /**
     * Runs at most one pending region-default import. The flag is cleared before the asynchronous
     * fetch, so a second call made while the fetch is in flight only completes. Loaded pages go
     * through saveDefaultWatchlists, which completes or saves by itself.
     */
    public static void applyPendingRegionDefaults(final ImportCallback callback) {
        if (!importPending) {
            callback.onComplete();

        } else {
            importPending = false;

            fetchRegionDefaults(new RegionDefaultsCallback() {
                @Override
                public void onLoaded(List<QuotePagePersistentItem> pages) {
                    saveDefaultWatchlists(callback, pages);
                }
            });
        }
    }

    /**
     * Replaces the local watchlist pages with the given defaults at the front of a copy of the
     * entries, numbers them from nextWatchlistId, enables every page and saves.
     * DefaultWatchlistsSaveTask gets the storage and the callback. An empty list saves nothing and
     * only completes. Storage must exist.
     */
    public static void saveDefaultWatchlists(final ImportCallback importListener, final List<QuotePagePersistentItem> watchlists) {
        if (!watchlists.isEmpty()) {
            final UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
            final List<QuotePagePersistentItem> localWlList = new ArrayList<>(storage.getEntries());

            localWlList.removeAll(getLocalWatchlists(QuotePageType.WATCHLIST));
            localWlList.addAll(0, watchlists);

            // Ids are set after the insertion, but the list holds the same objects, so the saved
            // copy carries them. Three defaults get "10", "11" and "12".
            for (int i = 0; i < watchlists.size(); i++) {
                watchlists.get(i).setId(String.valueOf(nextWatchlistId + i));
            }

            // Enable watchlist even if it was disabled previously
            for (final QuotePagePersistentItem item : localWlList) {
                // Every page is enabled, scanners included, not just the new defaults.
                item.getSettings().setEnabled(true);
            }

            storage.saveWithCallback(localWlList, new DefaultWatchlistsSaveTask(storage, importListener));
        } else {
            importListener.onComplete();
        }
    }

    public static QuotePagePersistentItem renameLocalWatchlist(final String id, final String name) {
        return doActionInLocalStorage(PageAction.RENAME, id, name);
    }

    public static QuotePagePersistentItem removeLocalWatchlist(final String id, final String name) {
        return doActionInLocalStorage(PageAction.REMOVE, id, name);
    }

    /**
     * Applies the controller's predefined watchlists right away through fetchPredefinedWatchlists.
     * When the session allows region defaults and does not suppress them, it also sets
     * importPending, so that applyPendingRegionDefaults fetches those later. The loaded pages
     * replace the local watchlist pages at the front of localWlList, get ids from nextWatchlistId
     * and mark the migration as done. importListener.onApply runs last.
     */
    public static void loadRegionDefaults(final List<QuotePagePersistentItem> localWlList, final WatchlistListener listener, final boolean reservedId, final ImportCallback importListener) {

        RegionDefaultsCallback callback = new RegionDefaultsCallback() {
            @Override
            public void onLoaded(List<QuotePagePersistentItem> regionWatchlists) {
                localWlList.removeAll(getLocalWatchlists(QuotePageType.WATCHLIST));
                localWlList.addAll(0, regionWatchlists);

                for (int i = 0; i < regionWatchlists.size(); i++) {
                    regionWatchlists.get(i).setId(String.valueOf(nextWatchlistId + i));
                }

                logger.log(String.format("applyRegionDefaults:added RegionDefaults watchlists %s", regionWatchlists));

                setCcpMigrateDone(true);

                if (listener == null) {
                    PersistentSettings3 storage = UserPersistentStorage.getInstance();
                    if (storage != null) {
                        storage.setRegionDefaultsImported(true);
                    }
                } else {
                    if (reservedId) {
                        listener.openWatchlistLibrary(LibraryTab.SYSTEM);
                    }
                }

                importListener.onApply();
            }
        };

        if (SessionConfig.allowsRegionDefaults() && !SessionConfig.suppressesRegionDefaults()) {
            // Set before fetchPredefinedWatchlists, whose callback runs synchronously, so the flag
            // is already in place when onApply runs.
            importPending = true;
        }

        fetchPredefinedWatchlists(callback);
    }

    /**
     * Synchronous: reads the predefined watchlist string from the controller, parses it and hands
     * the pages to processor.onLoaded on the calling thread.
     */
    public static void fetchPredefinedWatchlists(final RegionDefaultsCallback processor) {

        final String value = getController().getPredefinedWatchlists();

        logger.log("applyRegionDefaultsInt() predefined=" + value);

        final List<QuotePagePersistentItem> predefinedWatchlists = WatchlistUtils.parseWatchlists(value);
        logger.log(" predefinedWatchlists=" + predefinedWatchlists);
        processor.onLoaded(predefinedWatchlists);
    }

    /**
     * Adds a reply item's id to subscribedWatchlistIds at most once. GET_AND_SUBSCRIBE always adds
     * it, and LIST_WATCHLIST adds it only when the local and reply hashes are equal. Empty ids and
     * ids already present are skipped, so this method adds no duplicates.
     */
    public static void trackSubscription(CcpStorageItem existingItem, CcpStorageItem watchlistItem, WatchlistStorageMessage.WatchlistStorageAction action) {
        String id = watchlistItem.getId();
        if (StringUtils.isEmpty(id) || subscribedWatchlistIds.contains(id)) {
            return;
        }

        // Other actions, such as UPDATE or SAVE replies, never add an id.
        if (action == WatchlistStorageMessage.WatchlistStorageAction.GET_AND_SUBSCRIBE
                || (action == WatchlistStorageMessage.WatchlistStorageAction.LIST_WATCHLIST && Logger2.areEqual(existingItem.getHash(), watchlistItem.getHash()))) {
            subscribedWatchlistIds.add(id);
        }
    }

    /**
     * Requests a single-sign-on web session and lets CheckScanParser fetch watchlistUrl. It then
     * builds one read-only watchlist from the "contracts" array of the JSON reply. A failed
     * request, bad JSON, or a missing or empty contracts array all report an empty Vector to
     * regionCallback.
     */
    public static void requestWatchlistsViaSso(final String watchlistUrl, final RegionDefaultsCallback regionCallback) {
        RestWebAppSsoParamsMgr.request(
                NavigationHolder.getAppServices().getApplication(),
                RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2,
                new CheckScanParser(watchlistUrl, new ResponseCallback() {

                    @Override
                    public void onFail(String reason) {
                        regionCallback.onLoaded(new Vector<QuotePagePersistentItem>());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        parseResponse((String) data);
                    }

                    public void parseResponse(String json) {
                        try {
                            Vector<QuotePagePersistentItem> watchlists = new Vector<>();
                            JSONObject wlJson = new JSONObject(json);
                            // no_settings defaults to false when absent and is copied onto the
                            // page.
                            boolean noSettings = wlJson.optBoolean("no_settings", false);
                            JSONArray conidsAr = wlJson.optJSONArray("contracts");
                            if (conidsAr == null || conidsAr.length() == 0) {
                                regionCallback.onLoaded(new Vector<QuotePagePersistentItem>());
                                return;
                            }
                            QuotePage quotePage = new QuotePage(StringResources.getString(StringIds.DEFAULT_WATCHLIST_NAME), false, false, WatchlistUtils.PAGE_DEFAULTS);
                            for (int i = 0; i < conidsAr.length(); i++) {
                                JSONObject contractJson = conidsAr.optJSONObject(i);
                                // Entries that are not objects or that lack "conid" are skipped,
                                // so the page can end up with no rows even when the array was
                                // non-empty.
                                if (contractJson == null || !contractJson.has("conid")) {
                                    continue;
                                }
                                quotePage.addRow(new QuoteItem(new ContractId(contractJson.getString("conid"))));
                            }
                            QuotePagePersistentItem quotePagePersistentItem = new QuotePagePersistentItem(quotePage);
                            quotePagePersistentItem.setIsReadOnly(true);
                            quotePagePersistentItem.setNoSettings(noSettings);
                            watchlists.add(quotePagePersistentItem);
                            regionCallback.onLoaded(watchlists);
                        } catch (JSONException e) {
                            regionCallback.onLoaded(new Vector<QuotePagePersistentItem>());
                        }
                    }
                }));
    }

    /**
     * Looks up the watchlists link and passes the first link's URL to requestWatchlistsViaSso. A
     * lookup error, or no links, passes a null URL instead.
     */
    public static void fetchRegionDefaults(final RegionDefaultsCallback regionCallback) {
        LinksCache.getInstance().requestLinks(ConstantsHolder.WATCHLISTS_LINK, new CostReportListener() {
            @Override
            public void onError(String message) {
                requestWatchlistsViaSso(null, regionCallback);
            }

            @Override
            public void onLinks(Map entries) {
                List<AccountManagementLink> links = (List<AccountManagementLink>) entries.get(ConstantsHolder.WATCHLISTS_LINK.key());
                AccountManagementLink link = Logger2.isNotEmpty(links) ? links.get(0) : null;
                String watchlistUrl = link != null ? link.getUrl() : null;
                requestWatchlistsViaSso(watchlistUrl, regionCallback);
            }
        });
    }

    public interface RegionDefaultsCallback {
        void onLoaded(List<QuotePagePersistentItem> list);
    }

    /**
     * Two-step import result: onApply gets the page list once it is ready for saving, and
     * onComplete ends the flow.
     */
    public interface ImportCallback {
        void onComplete();

        void onApply();
    }

    /**
     * Public and mutable. When true, the branches below log extra details.
     */
    public static boolean debugLogging = true;

    public static final Logger logger = new Logger("WatchlistToCcpStorageMgr");

    /**
     * Orders pages by id string, with null treated as empty, so null and "" compare equal.
     * Comparison is textual, so "10" sorts before "9".
     */
    public static final Comparator<QuotePagePersistentItem> idComparator = new Comparator<QuotePagePersistentItem>() {
        @Override
        public int compare(QuotePagePersistentItem item1, QuotePagePersistentItem item2) {
            return StringUtils.nullToEmpty(item1.getId()).compareTo(StringUtils.nullToEmpty(item2.getId()));
        }
    };


    public static AppController getController() {
        return AppController.getInstance();
    }

    /**
     * desc and body are used only for non-watchlist types, where they become the scanner
     * description and content.
     */
    public static void savePageWithExtras(final QuotePageType type, final String id, final String name, final boolean isReadOnly, ResponseCallback callback, final boolean create, final String desc, final Object body) {
        savePageIntoPersistence(type, id, name, isReadOnly, callback, create, desc, body);
    }

    public static void saveWatchlistPage(final QuotePageType type, final String id, final String name, final boolean isReadOnly, ResponseCallback callback, final boolean create) {
        savePageIntoPersistence(type, id, name, isReadOnly, callback, create, null, null);
    }

    public enum PageAction {
        REMOVE,
        RENAME
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Turns a reply's data into one page per row. Rows are split on the WATCHLIST_ID field when
     * the reply has it, otherwise on SERVER_NAME. Each row's id, hash, name, uid and CONTENT build
     * a QuotePage of the given type.
     */
    public static List<QuotePagePersistentItem> parseWatchlistResponse(final QuotePageType type, final MessageProxy messageProxy) {
        final String lastServerAction = messageProxy.getData();

        // Parse data
        final int CCP_TICKET_ID_IDX = IdGenerator.WATCHLIST_ID.id();
        final int CCP_TICKET_ID = messageProxy.fields().has(CCP_TICKET_ID_IDX)
                ? CCP_TICKET_ID_IDX
                : IdGenerator.SERVER_NAME.id();

        final List<MessageRow> respData = MessageParser.parseRows(CCP_TICKET_ID, lastServerAction);

        final List<QuotePagePersistentItem> items = new ArrayList<>();

        MessageParser.parseColumns(new int[]{IdGenerator.SERVER_NAME.id()}, lastServerAction, false);

        for (final MessageRow row : respData) {
            final String watchlistId = row.getString(CCP_TICKET_ID_IDX);
            final String watchlistHash = row.getString(IdGenerator.HASH.id());
            final String serverName = row.getString(IdGenerator.SERVER_NAME.id());
            final long uid = row.getLong(IdGenerator.UID.id());
            final String watchlistDescription = row.getString(IdGenerator.CONTENT.id());

            final QuotePage quotePage = new QuotePage(type, serverName, false, false, watchlistId, watchlistHash, WatchlistStorageMessage.formatUid(uid), WatchlistUtils.PAGE_DEFAULTS);
            if (StringUtils.isNotEmpty(watchlistDescription)) {
                if (type == QuotePageType.SCANNER) {
                    quotePage.setFilterText(watchlistDescription);
                } else {
                    try {
                        final JSONObject json = new JSONObject(watchlistDescription);
                        final JSONArray sArray = json.optJSONArray("I");
                        for (int i = 0; sArray != null && i < sArray.length(); i++) {
                            quotePage.addRow(QuoteItem.fromJson(sArray.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        logger.err(".parseWatchlistResponse", e);
                    }
                }
            }
            items.add(new QuotePagePersistentItem(quotePage));
        }
        return items;
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public static List<String> getSubscribedIds() {
        return subscribedWatchlistIds;
    }

    /**
     * Clears only the two import flags. The cloud-migrate-done flag keeps its value.
     */
    public static void resetMigrationFlags() {
        final PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (settings != null) {
            settings.setRegionDefaultsImported(false);
            settings.setReservedIdImported(false);
        }
    }

    /**
     * Resets the per-session flags and the subscription list, so the next login syncs again.
     * Persisted settings such as migrate-done are left as they are.
     */
    public static void onLogout() {
        WatchlistToCcpStorageMgr.setInitialSetup(false);
        WatchlistToCcpStorageMgr.setUpgradeInProgress(false);

        WatchlistToCcpStorageMgr.ccpWatchlistsSynced.set(false);
        WatchlistToCcpStorageMgr.scannerSyncInProgress.set(false);
        subscribedWatchlistIds.clear();
    }

    /**
     * The current quotes tab's storage acts as the listener. With no tab, or no storage,
     * emptyListener is returned, so this never returns null.
     */
    public static WatchlistListener getWatchlistListener() {
        QuotesPageHost tab = NavigationHolder.getSubscriptionNavigation().quotesSubscription();
        WatchlistListener listener = tab != null ? tab.getStorage() : null;
        if (listener == null) {
            return emptyListener;
        } else {
            return listener;
        }
    }

    /**
     * Called to init watchlist listener logic.
     */
    public static WatchlistListener createWatchlistSyncTask2(final WatchlistListener listener) {

        // The returned adapter posts update and error callbacks to the UI thread, while
        // noChangesFound is passed on in the calling thread. In all three, an action whose
        // initialListAction() is true first sets upgradeInProgress. Scanner callbacks fall to the
        // adapter's empty methods.
        logger.log("createWatchlistSyncTask()");

        return new WatchlistListenerAdapter() {
            @Override
            public void onWatchlistUpdate(final WatchlistStorageMessage.WatchlistStorageAction action, final List<QuotePagePersistentItem> watchlists) {
                getLogger().log(String.format("onWatchlistUpdate: action=%s, data:%s", action, watchlists));

                BaseUIUtil.runOnUiThread(() -> updateWithListener(action, listener, watchlists));
            }

            @Override
            public void onError(final WatchlistStorageMessage.WatchlistStorageAction action, final String error) {
                Logger2.logError("IWatchlistFromCcpListener.onError: action=" + action + ", error: " + error);

                BaseUIUtil.runOnUiThread(() -> errorWithListener(action, listener, error));
            }

            @Override
            public void noChangesFound(WatchlistStorageMessage.WatchlistStorageAction action) {
                // Unlike the other two callbacks, this one is not posted to the UI thread.
                markInitial(action);
                listener.noChangesFound(action);
            }

            public final void errorWithListener(WatchlistStorageMessage.WatchlistStorageAction action, WatchlistListener listener, String reason) {
                markInitial(action);
                listener.onError(action, reason);
            }

            public final void updateWithListener(WatchlistStorageMessage.WatchlistStorageAction action, WatchlistListener listener, List<QuotePagePersistentItem> watchlists) {
                markInitial(action);
                listener.onWatchlistUpdate(action, watchlists);
            }

            public void markInitial(WatchlistStorageMessage.WatchlistStorageAction action) {
                if (action.initialListAction()) {
                    setUpgradeInProgress(true);
                }
            }
        };
    }

    public static void processCcpWlResponse(WatchlistStorageMessage.WatchlistStorageAction action, List<QuotePagePersistentItem> respItems, WatchlistListener listener, boolean wasInitialSetup) {
        processWatchlistResponse(action, respItems, listener, wasInitialSetup);
    }

    public static void notifyListener(WatchlistListener listener, WatchlistStorageMessage.WatchlistStorageAction action) {
        if (listener != null) {
            listener.noChangesFound(action);
        }
    }

    /**
     * Saves a new scanner page in the cloud, then adds the server's copy locally through
     * addScannerFromLibrary using the returned id and name. A reply without an id is handled as a
     * request error carrying the reply's ERROR text.
     */
    public static void createWatchlistOnServer(final String serverId, final boolean isReadOnly, final String serverName, final String serverContent, final ResponseCallback resultCallback) {

        final List<QuotePagePersistentItem> list = new ArrayList<>();
        list.add(new QuotePagePersistentItem(QuotePage.createScanner(null, serverId, isReadOnly, serverName, serverContent, WatchlistUtils.PAGE_DEFAULTS)));

        getController().sendCcpRequest(ScannerStorageMessage.save(list), new JsonResponseHandler() {
            @Override
            public void onJson(JSONObject data, MessageProxy messageProxy) {
                String id = messageProxy.getString(IdGenerator.WATCHLIST_ID.id());
                String name = messageProxy.getString(IdGenerator.SERVER_NAME.id());
                if (StringUtils.isNotEmpty(id)) {
                    addScannerFromLibrary(id, name, isReadOnly, resultCallback);

                } else {
                    // Routes the missing-id case through the same callback path as a transport
                    // error.
                    onRequestError(messageProxy.getString(IdGenerator.ERROR.id()));
                }
            }

            @Override
            public void onRequestError(String error) {
                if (resultCallback != null) {
                    resultCallback.onFail(error);
                }
            }
        });
    }

    /**
     * Checks for a free page slot first, and callback must not be null on that path. Otherwise it
     * starts the two-step get-and-subscribe, then update, flow handled by ScannerLibraryListener
     * and ScannerLibraryResponse.
     */
    public static void addScannerFromLibrary(String scannerId, String scannerServerName, boolean isNew, ResponseCallback callback) {
        if (!hasFreeWatchlistSlots()) {
            callback.onFail(StringResources.getString(StringIds.TOO_MANY_PAGES, Integer.toString(QuotesPageTracker.maxPages)));
            return;
        }

        getController().sendCcpRequest(ScannerStorageMessage.getAndSubscribe(scannerId, null), new ScannerLibraryListener(scannerId, scannerServerName, isNew, callback));
    }

    /**
     * Adds a copy of page at the top of the local list under a unique "(n) name" and saves. After
     * the save the mode moves to 0, the new first page, and the callback gets the final name.
     * Example: storing "Tech" when "(1) Tech" exists saves "(2) Tech".
     */
    public static void storePage(final QuotePage page, final ResponseCallback callback) {
        if (!hasFreeWatchlistSlots()) {
            callback.onFail(StringResources.getString(StringIds.TOO_MANY_PAGES, Integer.toString(QuotesPageTracker.maxPages)));
            return;
        }

        final QuotePagePersistentItem copy = QuotePagePersistentItem.copyOf(page);
        final String name = copy.getName();
        final PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (settings == null) {
            logger.err(".storePage: user storage isn't initialized");
            if (callback != null) {
                callback.onFail("User storage isn't initialized");
            }
            return;
        }

        final List<QuotePagePersistentItem> localWlList = settings.getEntries();
        // The name is made unique against all local pages, scanners included.
        copy.setName(generateUniqueName(localWlList, name, 0));
        localWlList.add(0, copy);

        settings.saveWithCallback(localWlList, new Runnable() {
            @Override
            public void run() {
                settings.setMode(0);
                if (callback != null) {
                    callback.onSuccess(copy.getName());
                }
            }
        });
    }

    /**
     * Saves the page locally with a null callback, and it is reset because create is false. When
     * cloud watchlists are allowed, its snapshot is fetched through PendingWatchlistLoader before
     * doAfter runs. Otherwise doAfter runs at once.
     */
    public static void createWatchlist(final String watchlistId, final String watchlistName, final boolean isNew, final Runnable doAfter) {
        saveWatchlistPage(QuotePageType.WATCHLIST, watchlistId, watchlistName, isNew, null, false);
        runWhenWatchlistsAllowed(
                Collections.singletonList(
                        new QuotePagePersistentItem(new QuotePage(watchlistName, false, false, watchlistId, null, isNew, WatchlistUtils.PAGE_DEFAULTS))), doAfter);
    }

    public static void saveNewWatchlist(final String watchlistName, ResponseCallback resultCallback) {
        saveWatchlistPage(QuotePageType.WATCHLIST, null, watchlistName, false, resultCallback, true);
    }

    /**
     * When cloud watchlists are not allowed, the current tab's listener gets onError for SAVE with
     * a null reason, and nothing is sent.
     */
    public static void saveWatchlists(final List<QuotePagePersistentItem> watchlists, final boolean saveOnUpgrade) {
        if (Logger2.isEmpty(watchlists)) {
            logger.warning(".saveWatchList: nothing to to send to IServer");
            return;
        }

        logger.log(".saveWatchlists() saveOnUpgrade=" + saveOnUpgrade + "; watchlist=" + watchlists);

        final WatchlistListener listener = getWatchlistListener();
        if (!isWatchlistsAllowed()) {
            listener.onError(WatchlistStorageMessage.WatchlistStorageAction.SAVE, null);
            return;
        }

        sendWatchListMessage2(saveOnUpgrade ? WatchlistStorageMessage.saveOnUpgrade(watchlists) : WatchlistStorageMessage.save(watchlists), listener);
    }

    /**
     * Inserts a page at the top of the local list, saves, then sets the mode to 0 and calls
     * onSuccess(null). A probe page built from the arguments finds any equal page already present.
     * An empty page found that way is removed by name and replaced, and a non-empty one fails with
     * the duplicate-watchlist message.
     */
    public static void savePageIntoPersistence(final QuotePageType type, final String id, final String name, boolean readOnly, final ResponseCallback callback, final boolean create, final String desc, Object body) {
        final PersistentSettings3 settings = UserPersistentStorage.getInstance();
        if (settings == null) {
            logger.err(".savePageIntoPersistence: user storage isn't initialized");
            if (callback != null) {
                callback.onFail("User storage isn't initialized");
            }
            return;
        }

        final List<QuotePagePersistentItem> localWlList = settings.getEntries();

        final QuotePage watchlistToCheck = type == QuotePageType.WATCHLIST ? new QuotePage(name, false, false, id, null, readOnly, WatchlistUtils.PAGE_DEFAULTS) : QuotePage.createScanner(id, name, readOnly, desc, (String) body, WatchlistUtils.PAGE_DEFAULTS);
        int pos = localWlList.indexOf(new QuotePagePersistentItem(watchlistToCheck));
        if (pos > -1) {
            final QuotePagePersistentItem existing = (QuotePagePersistentItem) localWlList.get(pos);
            if (existing.isEmptyPage()) {
                logger.warning(String.format(".saveWatchlistIntoPersistence: replaced local empty watchlist by [id=%s, name=%s]", id, name));
                // The removal goes through doActionInLocalStorage with a null id and the existing
                // page's name, and it saves on its own.
                removeLocalWatchlist(null, existing.getName());

            } else {
                logger.err(".saveWatchlistIntoPersistence: Attempt to add duplicated watchlist " + watchlistToCheck);

                if (callback != null) {
                    callback.onFail(StringResources.getString(StringIds.DUPLICATE_WATCHLIST));
                }

                return;
            }
        }

        // A page saved from the cloud (create false) is reset before insertion, while a newly
        // created page is kept as built.
        if (!create) {
            watchlistToCheck.reset();
        }

        localWlList.add(0, new QuotePagePersistentItem(watchlistToCheck));

        settings.saveWithCallback(localWlList, new Runnable() {
            @Override
            public void run() {
                settings.setMode(0);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * onSuccess runs at once on the calling thread when cloud watchlists are not allowed or there
     * are no items. Otherwise it runs after PendingWatchlistLoader has worked through all items on
     * the app executor.
     */
    public static void runWhenWatchlistsAllowed(final List<? extends CcpStorageItem> items, final Runnable onSuccess) {
        if (getController().getAuthStateInstance().ccpWatchlists() && !Logger2.isEmpty(items)) {
            new PendingWatchlistLoader(items, onSuccess);
        } else {
            onSuccess.run();
        }
    }

    public enum LibraryTab {USER, SYSTEM}

    /**
     * Base class with only empty methods. noChangesFound keeps the interface default, so it still
     * ends in this class's empty onError.
     */
    public static class WatchlistListenerAdapter implements WatchlistListener {

        @Override
        public void onScannersUpdate(ScannerStorageAction action, List<QuotePagePersistentItem> list) {
        }

        @Override
        public void onScannerError(ScannerStorageAction action, String reason) {
        }

        @Override
        public void onWatchlistUpdate(WatchlistStorageMessage.WatchlistStorageAction action, List<QuotePagePersistentItem> watchlists) {
        }

        @Override
        public void onError(WatchlistStorageMessage.WatchlistStorageAction action, String error) {
        }

        @Override
        public void onSyncStarted() {
            // No operation
        }

        @Override
        public void onImportFinished() {
            // No operation
        }

        @Override
        public void openWatchlistLibrary(LibraryTab tab) {
            // No operation
        }
    }

    /**
     * Joins one watchlist result and one scanner result into a single onSyncReady call. Each
     * callback posts a Boolean to the UI thread: TRUE for an update, FALSE for no changes or an
     * error, and null for the kind it does not concern. applySyncResult stores the value, and
     * trySync fires once both are known, or at once when forced, with missing values counted as
     * false.
     */
    public abstract static class CcpListsSync extends WatchlistListenerAdapter {
        /**
         * null until a result arrives. Each result replaces it with a new AtomicBoolean instead of
         * setting the old one.
         */
        public AtomicBoolean watchlistsSynced;
        public AtomicBoolean scannersSynced;
        public AtomicBoolean syncBusy = new AtomicBoolean();

        @Override
        public void onScannersUpdate(final ScannerStorageAction action, final List<QuotePagePersistentItem> list) {
            getLogger().debug(".CcpListsSync.onScannersUpdate: " + action);
            postSyncResult(null, Boolean.TRUE);
        }

        @Override
        public void noScannerChangesFound(final ScannerStorageAction action) {
            getLogger().debug(".CcpListsSync.noChangesFound: " + action);
            postSyncResult(null, Boolean.FALSE);
        }

        @Override
        public void onScannerError(final ScannerStorageAction action, final String error) {
            getLogger().debug(".CcpListsSync.noChangesFound: " + action);
            postSyncResult(null, Boolean.FALSE);
        }

        @Override
        public void onWatchlistUpdate(final WatchlistStorageMessage.WatchlistStorageAction action, final List<QuotePagePersistentItem> watchlists) {
            getLogger().debug(".CcpListsSync.onWatchlistUpdate: " + action);
            postSyncResult(Boolean.TRUE, null);
        }

        @Override
        public void onError(final WatchlistStorageMessage.WatchlistStorageAction action, final String error) {
            getLogger().debug(".CcpListsSync.onError: " + action);
            postSyncResult(Boolean.FALSE, null);
        }

        @Override
        public void noChangesFound(final WatchlistStorageMessage.WatchlistStorageAction action) {
            getLogger().debug(".CcpListsSync.noChangesFound: " + action);
            postSyncResult(Boolean.FALSE, null);
        }

        /**
         * Both values are applied on the UI thread, so the stores and the trySync check happen in
         * posting order.
         */
        public final void postSyncResult(final Boolean watchlistSynced, final Boolean scannersSynced) {
            BaseUIUtil.runOnUiThread(() -> applySyncResult(watchlistSynced, scannersSynced));
        }

        public final void trySync(boolean force) {
            if (syncBusy.get()) {
                return; // previous run is still in progress
            }
            if (force || (watchlistsSynced != null && scannersSynced != null)) {
                // The busy flag is set at once, before onSyncReady starts, so results already
                // queued on the UI thread do not run it again.
                markSyncBusy();
                onSyncReady(
                        Logger2.isTrue(watchlistsSynced), Logger2.isTrue(scannersSynced)
                );
            }
        }

        public final void applySyncResult(Boolean watchlistSynced, Boolean scannersSynced) {
            if (watchlistSynced != null) {
                this.watchlistsSynced = new AtomicBoolean(watchlistSynced);
            }
            if (scannersSynced != null) {
                this.scannersSynced = new AtomicBoolean(scannersSynced);
            }
            trySync(false);
        }

        public final void resetSyncValues() {
            // Clears both results and the busy flag, so the next two results start a new round.
            watchlistsSynced = scannersSynced = null;
            syncBusy.set(false);
        }

        public final void markSyncBusy() {
            syncBusy.set(true);
        }

        public final void retrySync() {
            trySync(true);
        }

        public abstract void onSyncReady(boolean watchlistsSynced,
                                         boolean scannersSynced);

        public void resetSyncState() {
            BaseUIUtil.runOnUiThread(() -> resetSyncValues());
        }

        public void markSyncBusyAsync() {
            BaseUIUtil.runOnUiThread(() -> markSyncBusy());
        }

        public void scheduleSyncRetry() {
            // retrySync forces trySync with missing results counted as false, after the runDelayed
            // delay of 5000L. A run still marked busy blocks it.
            BaseTwsPlatform.runDelayed(() -> retrySync(), 5000L);
        }
    }

    /**
     * Fetches snapshots for a list of items one at a time, using itself as the listener. Each
     * update or error schedules the next item on the app executor. Items with an empty id, or with
     * an id already subscribed, are skipped, and onComplete runs once the queue is empty. The
     * constructor starts the first step.
     */
    public static class PendingWatchlistLoader extends WatchlistListenerAdapter {

        public CcpStorageItem current;
        /**
         * The loader's own copy of the items, consumed from the front.
         */
        public final List<CcpStorageItem> pending = new ArrayList<>();
        public final Runnable onComplete;

        public PendingWatchlistLoader(List<? extends CcpStorageItem> toLoad, Runnable onComplete) {
            this.pending.addAll(toLoad);
            this.onComplete = onComplete;
            scheduleNext();
        }

        @Override
        public void onWatchlistUpdate(WatchlistStorageMessage.WatchlistStorageAction action, List<QuotePagePersistentItem> watchlists) {
            scheduleNext();
        }

        @Override
        public void onError(WatchlistStorageMessage.WatchlistStorageAction action, String error) {
            skipCurrent();
        }

        public final void skipCurrent() {
            scheduleNext();
        }

        public final void scheduleNext() {
            AppInstance.instance().execute(new Runnable() {
                @Override
                public void run() {
                    loadNext();
                }
            });
        }

        public final void loadNext() {
            if (Logger2.isEmpty(pending)) {
                onComplete.run();

            } else {
                CcpStorageItem item = pending.remove(0);

                String id = item.getId();
                if (StringUtils.isEmpty(id) || getSubscribedIds().contains(id)) {
                    // Skipped items are handled by direct recursion inside the same executor task.
                    loadNext();
                } else {
                    current = item;

                    // The merged reply reaches onWatchlistUpdate or onError here and moves on to
                    // the next item. A reply with no changes ends in noChangesFound, whose default
                    // calls onError, so it moves on as well.
                    getWatchlistSnapshot(item, this);
                }
            }
        }
    }
}
