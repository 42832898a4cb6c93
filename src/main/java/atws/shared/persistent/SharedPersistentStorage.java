/*
 * Keeps app-wide persistent state in one key-value prefs store: quote pages, dialog and message
 * flags, data availability, per-domain SSL status, misc server URLs, demo and known users, four
 * token stores, table layouts and intro entries. It also manages files under the app's files
 * directory for web-app content, cached images and videos, and shared images. The constructor
 * loads each collection from the string stored under its key. Each collection serializes itself
 * and is written back under the same key, some on the caller's thread and some on the background
 * executor. One static instance is set and cleared from outside through setInstance and destroy.
 */
package atws.shared.persistent;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import atws.shared.app.BackgroundExecutor;
import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.ConnectionSecurity;
import atws.shared.ui.ScrollablePricePanel;
import atws.shared.ui.table.TableLayouts;

import atws.shared.dialogs.AppSessionController;
import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.ContractKey;

import com.connection.auth2.AuthTokenData;

import d7.NewIntroStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.ContractEntry;

import auth.session.StAccessController;

import l8.StringUtils;

import login.UserCredentialsForDemoEmail;

import utils.Base64Utils;
import utils.BaseUtil;
import utils.ErrorReporter;
import utils.QuoteList;
import utils.UriUtils;

import yb.Loadable;
import yb.PersistentMap;
import yb.Savable;

/**
 * Storage layer for shared persistent data.
 */
public abstract class SharedPersistentStorage extends ContractClarificationLogic implements TwsPersistentStore {

    /**
     * Name of the prefs store that holds every key below.
     */
    private final static String STORAGE_STORAGE_ACCESS = "atws.app.persistance.storage";
    public final Context context;
    public final PrefsStore storage;
    /**
     * Each STORAGE_* constant is the prefs key for one collection's serialized string. Changing a
     * value makes the load step read a different key, so data already stored under the old key is
     * no longer found.
     */
    private final static String STORAGE_QUOTES = "quotes";
    public final FeatureIntroManager featureIntroStorage = FeatureIntroManager.getInstance();
    /**
     * saveWithCallback replaces this list with a sorted copy rather than editing it in place.
     */
    public QuoteList quotes = new QuoteList();
    /**
     * Filled lazily by getContract and keyed by the raw key string. Only clearContractCache
     * empties it. It is a plain HashMap with no locking.
     */
    public final Map<String, ContractEntry> contractCache = new HashMap<>();
    private final static String STORAGE_LAYOUTS = "layouts";
    private final static String STORAGE_MESSAGES = "messages";
    /**
     * The anonymous subclasses exist only to supply mode(). Each of the four PersistentMap fields
     * here returns DEFAULT_MODE.
     */
    public final PersistentMap messages = new PersistentMap() {
        @Override
        public PersistentMap.Mode mode() {
            return PersistentMap.DEFAULT_MODE;
        }
    };
    private final static String STORAGE_DIALOGS = "dialogs";
    public final PersistentMap dialogs = new PersistentMap() {
        @Override
        public PersistentMap.Mode mode() {
            return PersistentMap.DEFAULT_MODE;
        }
    };
    private final static String STORAGE_PRE_CHECKED_DIALOGS = "pre_checked_dialogs";
    public final PersistentMap preCheckedDialogs = new PersistentMap() {
        @Override
        public PersistentMap.Mode mode() {
            return PersistentMap.DEFAULT_MODE;
        }
    };
    public final DataAvailabilityList dataAvailability = new DataAvailabilityList();
    private final static String STORAGE_DATA_AVAILABILITY = "data_availability";
    public final SslStatusStore conmanSsl = new SslStatusStore();
    private final static String STORAGE_CONMAN_SSL = "conman_ssl";
    public final ClientMode miscUrls = new ClientMode();
    private final static String STORAGE_MISC_URLS = "miscUrls";
    public final DemoUsersStorage demo = new DemoUsersStorage();
    private final static String STORAGE_DEMO = "demo";
    public final CryptoUtils knownUsers = new CryptoUtils();
    private final static String STORAGE_KNOWN_USERS = "known_users";
    public final PersistentMap webAppFiles = new PersistentMap() {
        @Override
        public PersistentMap.Mode mode() {
            return PersistentMap.DEFAULT_MODE;
        }
    };
    private final static String STORAGE_WEB_APP_FILES = "web_app_files";

    /**
     * The token store runs this callback to save itself. The callback re-serializes the store and
     * writes it under STORAGE_TST. Using that constant before its declaration is fine because it
     * is a static compile-time constant.
     */
    public final TokenStorage tstStorage = new TokenStorage("TST: ", new Runnable() {
        @Override
        public void run() {
            saveFromNotifier(getTstStorage(SharedPersistentStorage.this), STORAGE_TST);
        }
    });
    private final static String STORAGE_TST = "tst";

    /**
     * Same save callback as the TST store, but the log prefix comes from StAccessController and
     * the key is STORAGE_ST.
     */
    public final TokenStorage stStorage = new TokenStorage(StAccessController.logPrefix, new Runnable() {
        @Override
        public void run() {
            saveFromNotifier(getStStorage(SharedPersistentStorage.this), STORAGE_ST);
        }
    });
    private final static String STORAGE_ST = "st_storage";

    /**
     * The protected store saves through the same callback pattern under STORAGE_PST. sessionPrefs,
     * clearAll and initPstStorage all depend on whether it holds a valid token.
     */
    public final ProtectedTokenStorage pstStorage = new ProtectedTokenStorage("PST: ", new Runnable() {
        @Override
        public void run() {
            saveFromNotifier(getPstStorage(SharedPersistentStorage.this), STORAGE_PST);
        }
    });
    private final static String STORAGE_PST = "pst_storage";

    public final TokenStorage sstStorage = new TokenStorage("SST: ", new Runnable() {
        @Override
        public void run() {
            saveFromNotifier(getSstStorage(SharedPersistentStorage.this), STORAGE_SST);
        }
    });
    private final static String STORAGE_SST = "sst_storage";

    /**
     * Null until setInstance is called and again after destroy. Static callers such as
     * getLogUploadUrl must handle null.
     */
    public static SharedPersistentStorage instance;

    /**
     * The order is needed. PersistentSettings2 must be initialized before anything reads
     * PersistentSettings2.registry (initPstStorage, initTradeButton). The prefs store must exist
     * before any init step reads from it. initUpgradeState runs after initMessages and initDialogs
     * because it adds entries and immediately re-serializes those maps. Running it earlier would
     * write storage that holds only the new entries. cleanupSocialShared runs on every
     * construction, so shared images never outlive the previous instance.
     */
    public SharedPersistentStorage(Context context) {
        this.context = context;
        PersistentSettings2.initialize(context);
        storage = new PrefsStore(STORAGE_STORAGE_ACCESS, this.context);
        loadQuotes();
        initMessages();
        initDialogs();
        initUpgradeState();
        initPreChecked();
        initDataAvailability();
        initConmanSsl();
        initLayouts();
        initMiscUrls();
        initDemo();
        initKnownUsers();
        initWebAppFiles();
        initTstStorage();
        initStStorage();
        initPstStorage();
        initSstStorage();
        initTradeButton();
        initNewIntro();
        initFeatureIntro();
        cleanupSocialShared();
    }

    private void initUpgradeState() {
        // A new user gets the dialog "US_STOCKS_IN_SHARES" marked in dialogs and the same key with
        // an empty value in messages. Each overload saves its map right away.
        if (BaseTwsPlatform.getUpgradeState() == BaseTwsPlatform.UpgradeState.NEW_USER) {
            setLegacyCredentials("US_STOCKS_IN_SHARES");
            setLegacyCredentials("US_STOCKS_IN_SHARES", "");
        }
    }

    /**
     * Loads quotes from storage.
     */
    private void loadQuotes() {
        // Clearing first keeps a repeated load from appending duplicates. When nothing is stored,
        // the list stays empty.
        quotes.clear();
        String content = storage.getString(STORAGE_QUOTES);
        if (StringUtils.isEmpty(content)) {
            BaseUtil.logDebug("'" + STORAGE_QUOTES + "' storage is empty", true);
        } else {
            List<QuotePagePersistentItem> items = QuotePagePersistentItem.parseList(content);
            quotes.addAll(items);
            // Sorting here gives the same order that saveWithCallback produces before it stores.
            quotes.sort();
        }
    }

    public static SharedPersistentStorage getInstance() {
        return instance;
    }

    public PrefsStore getPrefStore() {
        return storage;
    }

    /**
     * The address of the page where the user changes an expired password, as the server gave it
     * with the other misc URLs; null when it gave none.
     */
    public String passwordChangePage() {
        return miscUrls.getUrl("password_change");
    }

    public static void setInstance(SharedPersistentStorage instance) {
        BaseUtil.logDebug("SharedPersistentStorage.instance(): " + instance, true);
        SharedPersistentStorage.instance = instance;
    }

    public static void destroy() {
        BaseUtil.logDebug("SharedPersistentStorage.destroy(): " + instance, true);
        instance = null;
    }

    public static DemoUsersStorage getDemo(SharedPersistentStorage store) {
        return store.demo;
    }

    public static CryptoUtils getKnownUsers(SharedPersistentStorage store) {
        return store.knownUsers;
    }

    public static ClientMode getMiscUrls(SharedPersistentStorage store) {
        return store.miscUrls;
    }

    /** The stored session, as the login sees it. */
    public interface SessionPrefs {
        boolean hasSession();
    }

    /** A session is stored while the protected token store holds a valid token. */
    public SessionPrefs sessionPrefs() {
        // The lambda checks the token on every call, so a SessionPrefs taken earlier still
        // reflects later token changes.
        return () -> pstStorage.hasValidToken();
    }

    public static ProtectedTokenStorage getPstStorage(SharedPersistentStorage store) {
        return store.pstStorage;
    }

    public static TokenStorage getSstStorage(SharedPersistentStorage store) {
        return store.sstStorage;
    }

    public static TokenStorage getStStorage(SharedPersistentStorage store) {
        return store.stStorage;
    }

    public static TokenStorage getTstStorage(SharedPersistentStorage store) {
        return store.tstStorage;
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Depends on PersistentSettings2 being initialized, which the constructor does first.
        return !PersistentSettings2.registry.isLoading();
    }

    @Override
    public Map<String, String> getItems() {
        return miscUrls.getAll();
    }

    @Override
    public boolean hasItem(String key) {
        // hasItem and getItem read the messages map, while getItems returns the misc URL map.
        return messages.containsKey(key);
    }

    @Override
    public String getItem(String key) {
        return messages.get(key);
    }

    @Override
    public boolean hasAvailability(String secType, String exchange) {
        DataAvailabilityItem availability = findAvailability(secType, exchange);
        // A missing entry counts as not allowed.
        return availability != null ? availability.isAllowed() : false;
    }

    @Override
    public DataAvailabilityItem findAvailability(String secType, String exchange) {
        // There are three outcomes. It returns null when no user storage exists yet. It returns
        // DEFAULT whenever the exchange is enabled, whatever the arguments. Otherwise it looks up
        // the secType and exchange pair in dataAvailability, which may also give null.
        PersistentSettings3 store = UserPersistentStorage.getInstance();
        if (store == null) {
            BaseUtil.logError("Error: no UserPersistentStorage");
            return null;
        }
        if (store.isExchangeEnabled()) {
            return DataAvailabilityItem.DEFAULT;
        }
        return dataAvailability.find(secType, exchange);
    }

    public String getMiscUrlPrimary() {
        return miscUrls.getPrimaryUrl();
    }

    public String getMiscUrlSecondary() {
        return miscUrls.getSecondaryUrl();
    }

    public boolean hasContract(String uri) {
        // Returns true only when an SSL status item exists for the uri and its status reports OK.
        // A null uri returns false before the lookup; findSslStatus below does no such check.
        if (uri == null) {
            return false;
        }
        SslStatusStore.SslStatusItem item = conmanSsl.findItem(uri);
        return item != null && item.getStatus().isOk();
    }

    @Override
    public SslStatusStore.SslStatusItem findSslStatus(String uri) {
        return conmanSsl.findItem(uri);
    }

    @Override
    public TokenStorage getTokenStore() {
        return tstStorage;
    }

    @Override
    public String getLastUser() {
        return storage.getString("LAST_USER");
    }

    @Override
    public void setVersion(int version) {
        // The version is kept under the "SECOND_FACTOR_SMS_DIALOG" key, and getVersion reads the
        // same key.
        storage.putInt("SECOND_FACTOR_SMS_DIALOG", version);
    }

    @Override
    public void setItems(Map items) {
        // The in-memory URLs change at once, while the prefs write happens later on the background
        // executor. A read right after this call sees the new URLs even if the write has not
        // finished.
        miscUrls.setUrls(items);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveFromNotifier(getMiscUrls(SharedPersistentStorage.this), STORAGE_MISC_URLS);
            }
        });
    }

    @Override
    public int size() {
        return PersistentSettings2.registry.getEntryCount();
    }

    @Override
    public void setMode(int mode) {
        PersistentSettings2.registry.setStoredMode(mode);
    }

    @Override
    public int getVersion() {
        return storage.getInt("SECOND_FACTOR_SMS_DIALOG");
    }

    @Override
    public void saveWithCallback(List quotes, final Runnable runnable) {
        // cloning
        final QuoteList quotesClone = new QuoteList();
        // Each item is copied, so later changes the caller makes to its own items do not reach the
        // stored list. The unchecked cast requires every element to be a QuotePagePersistentItem,
        // or the loop throws ClassCastException.
        for (QuotePagePersistentItem persistentItem : (List<QuotePagePersistentItem>) quotes) {
            QuotePagePersistentItem clone = new QuotePagePersistentItem(persistentItem);
            quotesClone.add(clone);
        }
        quotesClone.sort();
        // The sorted copy is swapped in before the background write, so getEntries returns the new
        // list at once.
        SharedPersistentStorage.this.quotes = quotesClone;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String content = QuotePagePersistentItem.serializeList(quotesClone);
                if (StringUtils.isNotEmpty(content)) {
                    storage.putString(STORAGE_QUOTES, content);
                }
                // The callback runs on the background thread after the write attempt. It runs even
                // when the content was empty and nothing was written.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public List getEntries() {
        return quotes;
    }

    @Override
    public void clearCache() {
        PersistentSettings2.registry.setCacheValid(false);
    }

    @Override
    public ContractEntry getContract(String key) {
        // Returns null for a null or empty key. Otherwise the key is parsed into an id and a name
        // for a new ContractKey. The same key then returns the same cached entry object until
        // clearContractCache.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        ContractEntry entry = contractCache.get(key);
        if (entry == null) {
            int id = ContractKey.parseId(key);
            String name = ContractKey.parseName(key);
            entry = new ContractEntry(new ContractKey(id, name));
            contractCache.put(key, entry);
        }
        return entry;
    }

    @Override
    public void clearContractCache() {
        contractCache.clear();
    }

    public static String getLogUploadUrl() {
        SharedPersistentStorage storage = getInstance();
        // Order of choice: with no instance, ClientMode's default URL; otherwise the "log_upload"
        // misc URL. If either of these is null, the default log upload URL is used.
        String url = storage == null ? ClientMode.getDefaultUrl() : storage.miscUrls.getUrl("log_upload");
        return url != null ? url : getDefaultLogUploadUrl();
    }

    public static String getDefaultLogUploadUrl() {
        // Makes sure the registry is loaded as a side effect before the constant address is
        // returned.
        PersistentSettings2 prefs = PersistentSettings2.registry;
        if (prefs != null) {
            prefs.ensureLoaded();
        }
        return "https://logs.example/java/tws/log/loguploadbundle.pl";
    }

    public String getMiscUrl(String url) {
        return miscUrls.getUrl(url);
    }

    public String getWebAppFileUrl(String file) {
        try {
            File parent = getStorageDir(context, "atws.app.web_app_storage");
            File child = new File(parent, file);
            return child.exists() ? "file://" + child.getAbsolutePath() : null;
        } catch (IOException e) {
            BaseUtil.logException("error loading image: " + e, e);
        }
        return null;
    }

    /**
     * Serializes and writes on the caller's thread. Callers that must not block wrap this call in
     * a BackgroundExecutor task.
     */
    public void saveFromNotifier(Savable notifier, String storageKey) {
        saveValue(notifier.serialize(), storageKey);
    }

    public void saveValue(String content, String storageKey) {
        storage.putString(storageKey, content);
    }

    public void saveWebAppFile(String version, String file, String content) {
        // String.getBytes uses the platform default charset, and readWebAppFile decodes with the
        // same default, so the two match.
        saveWebAppFileBytes(version, file, content.getBytes());
    }

    public void saveWebAppFileBytes(String version, String file, byte[] bytes) {
        try {
            File parent = getStorageDir(context, "atws.app.web_app_storage");
            // The bytes go to a file named by version. Only after that write succeeds is the map
            // entry (key version, value file) added and the whole map re-serialized. If the write
            // throws, the map and prefs are left unchanged.
            writeBytes(bytes, new File(parent, version));
            webAppFiles.put(version, file);
            String content = webAppFiles.serialize();
            storage.putString(STORAGE_WEB_APP_FILES, content);
        } catch (IOException e) {
            BaseUtil.logException("Error saving file: name=" + version + ": " + e, e);
        }
    }

    public String readWebAppFile(String version) throws IOException {
        File parent = getStorageDir(context, "atws.app.web_app_storage");
        // Throws IOException when no file with that name exists.
        byte[] bytes = readFile(new File(parent, version));
        return new String(bytes);
    }

    public String getWebAppFileVersion(String file) {
        return webAppFiles.get(file);
    }

    /*
     * Loads dialogs from storage.
     */
    public final void initDialogs() {
        loadStorage(dialogs, STORAGE_DIALOGS);
    }

    /*
     * Loads checked dialogs from storage.
     */
    public final void initPreChecked() {
        loadStorage(preCheckedDialogs, STORAGE_PRE_CHECKED_DIALOGS);
    }

    /*
    * Loads message items from storage.
    */
    public final void initMessages() {
        loadStorage(messages, STORAGE_MESSAGES);
    }

    /**
     * Loads data availability
     */
    public final void initDataAvailability() {
        loadStorage(dataAvailability, STORAGE_DATA_AVAILABILITY);
    }

    /*
     * Loads conman ssl
     */
    public final void initConmanSsl() {
        loadStorage(conmanSsl, STORAGE_CONMAN_SSL);
    }

    public final void initMiscUrls() {
        loadStorage(miscUrls, STORAGE_MISC_URLS);
    }

    public final void initDemo() {
        loadStorage(demo, STORAGE_DEMO);
    }

    public final void initKnownUsers() {
        loadStorage(knownUsers, STORAGE_KNOWN_USERS);
    }

    public final void initWebAppFiles() {
        // Unlike loadStorage, an exception from load is not caught here, so it propagates out of
        // the constructor.
        String content = storage.getString(STORAGE_WEB_APP_FILES);
        if (StringUtils.isNotEmpty(content)) {
            webAppFiles.load(content);
        }
    }

    public final void initTstStorage() {
        loadStorage(tstStorage, STORAGE_TST);
    }

    public final void initStStorage() {
        loadStorage(stStorage, STORAGE_ST);
    }

    public final void initPstStorage() {
        // The stored state is loaded and flushed first, so the hasValidToken check below sees what
        // was stored.
        loadStorage(pstStorage, STORAGE_PST);
        pstStorage.flush();
        try {
            File rawData = new File(context.getFilesDir().getAbsolutePath() + "/raw_data");
            // A legacy "raw_data" file in the files directory is migrated only while the store has
            // no valid token. It is decrypted for the current RO user and stored as the token.
            // After a successful migration the file stays in place; on the next construction the
            // store holds a valid token, so the else branch deletes it.
            if (rawData.exists() && !pstStorage.hasValidToken()) {
                byte[] bytes = readFile(rawData);
                final String currentUser = PersistentSettings2.registry.getRoUser();
                if (bytes != null && bytes.length > 0 && StringUtils.isNotEmpty(currentUser)) {
                    AuthTokenData data = BaseClient.getInstance().getSessionTokens().decrypt(bytes, currentUser, "");
                    pstStorage.storeToken(data);

                    BaseUtil.logInfo(String.format("SharedPersistentStorage.initPstStorage: successfully migrated \"%s\" into key " +
                            "store.", data));
                } else {
                    BaseUtil.logError(String.format("SharedPersistentStorage.initPstStorage: failed to migrate PST key - %s",
                            StringUtils.isEmpty(currentUser) ? "RO user is missing" : "file exists but data is missing"));
                }
            } else {
                if (rawData.exists()) {
                    rawData.delete();
                }
            }
        } catch (Throwable throwable) {
            BaseUtil.logException("SharedPersistentStorage.initPstStorage: failed to migrate PST key due file " +
                    "reading error", throwable);
        }
    }

    public final void initSstStorage() {
        loadStorage(sstStorage, STORAGE_SST);
    }

    /*
     * Saves dialogs into storage.
     */
    public void saveDialogs() {
        saveFromNotifier(dialogs, STORAGE_DIALOGS);
    }

    /**
     * Retrieves the first stored demo user.
     */
    public UserCredentialsForDemoEmail getDemoEmail() {
        List<UserCredentialsForDemoEmail> users = demo.getUsers();
        // Returns the first user, or null when the list is empty.
        return BaseUtil.isEmptyList(users) ? null : users.get(0);
    }

    public void saveDemoEmail(final UserCredentialsForDemoEmail orig) {
        // Replaces the whole list with at most one user; a null argument clears it. The in-memory
        // list changes now, and the write happens on the background executor.
        List<UserCredentialsForDemoEmail> users = new ArrayList<UserCredentialsForDemoEmail>();
        if (orig != null) {
            users.add(orig);
        }
        demo.setUsers(users);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveFromNotifier(getDemo(SharedPersistentStorage.this), STORAGE_DEMO);
            }
        });
    }

    @Override
    public void storeCredentials(String userName, String accType, boolean keepUser) {
        // The item only changes memory. clearSession is what writes dataAvailability to prefs.
        dataAvailability.add(new DataAvailabilityItem(userName, accType, keepUser));
    }

    public String getDemoValue(String url) {
        return demo.getPasswordByEmail(url);
    }

    @Override
    public void setLegacyCredentials(String email, String msg) {
        // Saves messages on the caller's thread through flushAll.
        messages.put(email, msg);
        flushAll();
    }

    @Override
    public void setLegacyCredentials(String dialog) {
        dialogs.put(dialog, "");
        saveDialogs();
    }

    @Override
    public void clearSession() {
        // Writes the data availability list on the caller's thread, then logs its entries.
        saveFromNotifier(dataAvailability, STORAGE_DATA_AVAILABILITY);
        logDataAvailabilityState("MD Availability delayed data acceptance save:");
    }

    public final void clearUserCaches() {
        // Empty strings are what loadStorage treats as nothing stored, so the next construction
        // leaves these collections as they were created.
        saveValue("", STORAGE_KNOWN_USERS);
        saveValue("", STORAGE_DEMO);
    }

    @Override
    public void resetDemo() {
        logDataAvailabilityState("MD Availability delayed data acceptance state:");
    }

    @Override
    public String getCurrentUser() {
        // The current user name is kept under the "TIME_ZONE" key, and setCurrentUser writes the
        // same key.
        return storage.getString("TIME_ZONE");
    }

    @Override
    public void setCurrentUser(String userName) {
        storage.putString("TIME_ZONE", userName);
    }

    @Override
    public void clearAll() {
        // Only the protected token is touched. The log records whether one was there to clear.
        boolean hasToken = pstStorage.hasValidToken();
        if (hasToken) {
            pstStorage.clearToken();
        }
        BaseUtil.logDebug("Permanent cleared:" + hasToken, true);
    }

    @Override
    public boolean isEmpty() {
        return StringUtils.isNotEmpty(PersistentSettings2.registry.getRoUser());
    }

    @Override
    public void setLastUser(String user) {
        storage.putString("LAST_USER", user);
    }

    public void saveChecked() {
        saveFromNotifier(preCheckedDialogs, STORAGE_PRE_CHECKED_DIALOGS);
    }

    public final void deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth-first before their directory, because a directory must be
        // empty for delete to succeed. listFiles gives null for a plain file, which ends the
        // recursion. File.delete reports failure by returning false, so the catch only covers
        // runtime exceptions such as SecurityException.
        File[] files = fileOrDirectory.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteRecursively(child);
            }
        }

        try {
            fileOrDirectory.delete();
        } catch (Exception e) {
            BaseUtil.logWarning("SharedPersistentStorage.deleteFilesRecursively can't delete file: " + fileOrDirectory +
                    ". Cause: " + e.getMessage());
        }
    }

    public static File getStorageDir(Context context, String dirName) throws IOException {
        return getOrCreateDir(context, dirName, true);
    }

    public static File getOrCreateDir(Context context, String dirName, boolean create) throws IOException {
        // With create false, the returned File may not exist. With create true, a failed mkdirs
        // throws IOException naming the parent directory.
        final File parent = context.getFilesDir();
        final File dir = new File(parent, dirName);
        if (!dir.exists()) {
            if (create) {
                boolean created = dir.mkdirs();
                if (!created) {
                    throw new IOException("unable to create storage dir: " + parent.getCanonicalPath());
                }
            }
        }
        return dir;
    }

    public boolean isWebAppUri(Uri uri) {
        // Non-web schemes return false early. Otherwise the uri path must start with the web-app
        // directory path. Getting that path creates the directory if it is missing.
        if (!UriUtils.isWebScheme(uri.getScheme())) {
            return false;
        }
        try {
            File storageDir = getStorageDir(context, "atws.app.web_app_storage");
            return StringUtils.nullToEmpty(uri.getPath()).startsWith(storageDir.getPath());
        } catch (Throwable e) {
            BaseUtil.logException("Failed to detect webapp storage", e);
            return false;
        }
    }

    public void saveCachedImage(String fileName, byte[] bytes) throws IOException {
        // Image and video caches use separate directories under the files dir, and the file name
        // is the key. Writing a name that already exists overwrites it.
        File parent = getStorageDir(context, "cached_image_storage");
        writeBytes(bytes, new File(parent, fileName));
    }

    public void saveCachedVideo(String name, byte[] bytes) throws IOException {
        File parent = getStorageDir(context, "cached_video_storage");
        writeBytes(bytes, new File(parent, name));
    }

    public byte[] readCachedImage(String fileName) throws IOException {
        File parent = getStorageDir(context, "cached_image_storage");
        return readFile(new File(parent, fileName));
    }

    public boolean deleteCachedVideo(String name) throws IOException {
        File parent = getStorageDir(context, "cached_video_storage");
        // Returns false when the file does not exist or cannot be deleted.
        return new File(parent, name).delete();
    }

    public boolean deleteCachedImage(String fileName) throws IOException {
        File parent = getStorageDir(context, "cached_image_storage");
        return new File(parent, fileName).delete();
    }

    public static byte[] readFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Reads in 128-byte chunks until read returns -1 and keeps the whole file in memory.
            // An empty file gives a zero-length array.
            byte[] buf = new byte[128];
            while (true) {
                int len = in.read(buf);
                if (len == -1) break;
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        // FileOutputStream truncates an existing file. The stream is closed in finally even when
        // the write throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
            out.flush();
        } finally {
            out.close();
        }
    }

    @Override
    public TokenStorage getTokenStorage() {
        return stStorage;
    }

    @Override
    public ProtectedTokenStorage getPstStorage() {
        return pstStorage;
    }

    @Override
    public TokenStorage getSstStorage() {
        return sstStorage;
    }


    /**
     * Updates demo user.
     */
    public void updateDemo(UserCredentialsForDemoEmail demoPwd) {
        // The demo list is saved only when saveUser reports a change. Re-saving through
        // saveDemoEmail(getDemoEmail()) cuts the stored list to the first user.
        if (demo.saveUser(demoPwd)) {
            saveDemoEmail(getDemoEmail());
        }
    }

    @Override
    public PrefsStore getPrefs() {
        return storage;
    }

    public ScrollablePricePanel.State getScrollablePricePanelState() {
        // Without stored values the panel state is expanded at position 0.
        boolean expanded = storage.getBoolean("scrollable_price_panel_expanded", true);
        int position = storage.getInt("scrollable_price_panel_position", 0);
        return new ScrollablePricePanel.State(expanded, position);
    }

    @Override
    public void runOnLoad(Runnable runnable) {
        // Dirty quotes are saved first, and the runnable then runs on the background thread after
        // the write. Otherwise it runs at once on the calling thread.
        if (quotes.isDirty()) {
            saveWithCallback(quotes, runnable);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public void setScrollablePricePanelState(ScrollablePricePanel.State state) {
        storage.putBoolean("scrollable_price_panel_expanded", state.expanded);
        storage.putInt("scrollable_price_panel_position", state.position);
    }

    @Override
    public boolean isUserSaved(String username) {
        // The answer comes from the dialogs map keys.
        return dialogs.containsKey(username);
    }

    @Override
    public void updateSslStatus(long fetchedOn, String domainName, ConnectionSecurity.SslStatus status) {
        // Both the update and the save run on the caller's thread.
        conmanSsl.updateStatus(fetchedOn, domainName, status);
        saveConmanSsl();
    }

    public void resetConmanSsl() {
        conmanSsl.clear();
        saveConmanSsl();
    }

    public void saveKnownUser(KnownUser.Pair knownUser) {
        // The known user is added in memory now and written on the background executor.
        knownUsers.putKnownUser(knownUser);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveFromNotifier(getKnownUsers(SharedPersistentStorage.this), STORAGE_KNOWN_USERS);
            }
        });
    }

    public boolean isKnownUserMissing(KnownUser.Pair user) {
        return knownUsers.findKnownUser(user) == null;
    }

    public void saveConmanSsl() {
        saveFromNotifier(conmanSsl, STORAGE_CONMAN_SSL);
    }

    public void initFeatureIntro() {
        // Loaded and saved under the "feature_intro" key; commit is the matching save.
        loadStorage(featureIntroStorage, "feature_intro");
    }

    @Override
    public void commit() {
        saveFromNotifier(featureIntroStorage, "feature_intro");
    }

    @Override
    public void commitAll() {
        // Clears the protected token, then clears and disables the permanent token in the
        // registry.
        clearAll();
        PersistentSettings2.registry.setPermanentToken(null);
        PersistentSettings2.registry.setPermanentEnabled(false);
    }

    public void clearDemoAndKnownUsers() {
        knownUsers.getAll().clear();
        demo.getUsers().clear();
        // The prefs are emptied on the background executor through clearUserCaches.
        BackgroundExecutor.getInstance().execute(() -> clearUserCaches());
    }

    public void clearAllCaches() {
        try {
            // All three maps are cleared before each is written. Any exception, including from the
            // session controller, is reported instead of thrown, so a failure can leave some maps
            // written and others not.
            messages.clear();
            dialogs.clear();
            preCheckedDialogs.clear();
            flushAll();
            saveDialogs();
            saveChecked();
            AppSessionController controller = NavigationHolder.getSessionController();
            if (controller != null) {
                controller.clearSession();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Saves messages into storage.
     */
    @Override
    public void flushAll() {
        saveFromNotifier(messages, STORAGE_MESSAGES);
    }

    /**
     * Saves table layouts into storage.
     */
    @Override
    public void saveLayouts() {
        String content = TableLayouts.instance().serialize();
        // An empty serialization is not written.
        if (StringUtils.isNotEmpty(content)) {
            storage.putString(STORAGE_LAYOUTS, content);
        }
    }

    public void initLayouts() {
        // Layouts are reset before reading, so with empty storage TableLayouts stays in its reset
        // state.
        TableLayouts.reset();
        String content = storage.getString(STORAGE_LAYOUTS);
        if (StringUtils.isEmpty(content)) {
            BaseUtil.logDebug("'" + STORAGE_LAYOUTS + "' storage is empty", true);
        } else {
            TableLayouts.load(content);
        }
    }

    public void loadStorage(Loadable store, String storageConstant) {
        String content = storage.getString(storageConstant);
        // Empty content is only logged. A decode failure is logged and swallowed, leaving the
        // store in whatever state load reached. This keeps one bad key from stopping construction.
        if (StringUtils.isEmpty(content)) {
            BaseUtil.logDebug("'" + storageConstant + "' storage is empty", true);
        } else {
            try {
                store.load(content);
            } catch (Exception e) {
                BaseUtil.logException(String.format("Failed to decode \"%s\"", storageConstant), e);
            }
        }
    }

    public Uri saveSocialSharedImage(String encodedImage) {
        try {
            // Accepts an optional "prefix,payload" form. For "data:image/jpeg;base64,AAAA",
            // parts[0] is "data:image/jpeg;base64"; the text between "/" and ";" is "jpeg", so the
            // extension is ".jpeg". Without a comma, the whole string is decoded and ".png" is
            // used.
            String[] parts = encodedImage.split(",", 2);
            String extension = ".png";
            String imageEncoded = encodedImage;
            if (parts.length == 2) {
                imageEncoded = parts[1];
                extension = "." + parts[0].substring(parts[0].indexOf("/") + 1, parts[0].indexOf(";"));
            }
            byte[] bytes = Base64Utils.decode(imageEncoded.getBytes());
            File dir = getStorageDir(context, "atws.app.social_shared");
            // The file name is the current time in milliseconds plus the extension. The result is
            // a content URI from the "atws.fileprovider" authority. A prefix without ";", a decode
            // error or a write error gives null.
            File file = new File(dir, System.currentTimeMillis() + extension);
            writeBytes(bytes, file);
            return FileProvider.getUriForFile(context, "atws.fileprovider", file);
        } catch (Exception e) {
            BaseUtil.logException("SharedPersistentStorage.saveDataIntoSocialSharedStorage can't save file", e);
        }
        return null;
    }

    public void cleanupSocialShared() {
        try {
            // getStorageDir creates the directory, so it always exists here and is deleted with
            // everything in it. mkdir then recreates it empty.
            File dir = getStorageDir(context, "atws.app.social_shared");
            if (dir.exists()) {
                deleteRecursively(dir);
            }
            dir.mkdir();
        } catch (Exception e) {
            BaseUtil.logException("SharedPersistentStorage.cleanupSocialSharedStorage can't cleanup directory", e);
        }
    }

    /**
     * Although declared after the constructor, this field is initialized before the constructor
     * body runs, so initNewIntro sees it non-null.
     */
    public final NewIntroStorage newIntro = new NewIntroStorage();
    private final static String STORAGE_NEW_INTRO_ITEMS = "NEW_INTRO_STORAGE_ID";

    public static NewIntroStorage getNewIntro(SharedPersistentStorage store) {
        return store.newIntro;
    }

    public final void initNewIntro() {
        String content = storage.getString(STORAGE_NEW_INTRO_ITEMS);
        BaseUtil.logInfo("UserPersistentStorage.initNewIntro() content=" + content);
        // Nothing is loaded when content is null or empty, and a load exception is not caught.
        if (!StringUtils.isEmpty(content)) {
            newIntro.load(content);
        }
    }

    public void saveNewIntro(List entries) {
        // Replaces the entries in memory and writes them on the background executor.
        // saveNewIntroList below only changes memory.
        newIntro.replaceEntries(entries);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String content = getNewIntro(SharedPersistentStorage.this).serialize();
                BaseUtil.logInfo("Saving saveNewIntro: " + content);
                storage.putString(STORAGE_NEW_INTRO_ITEMS, content);
            }
        });
    }

    public void saveNewIntroList(List entries) {
        newIntro.setEntries(entries);
    }

    public void initTradeButton() {
        // The trade button flag is set only when the registry has no "TRADE_BUTTON_SELL_BUY"
        // entry, so a stored choice is kept. It comes from the platform's version support check.
        if (!PersistentSettings2.registry.contains("TRADE_BUTTON_SELL_BUY")) {
            boolean flag = BaseTwsPlatform.isVersionSupported("830.a-928");
            PersistentSettings2.registry.setTradeButtonEnabled(flag);
        }
        if (BaseTwsPlatform.getUpgradeState() == BaseTwsPlatform.UpgradeState.NEW_USER) {
            PersistentSettings2.registry.setNewUserFlag(true);
        }
    }

    public final void logDataAvailabilityState(String title) {
        // Builds a comma-separated list of item descriptions, or "empty" when there are none. The
        // cast requires getItems to hold DataAvailabilityItem elements.
        StringBuilder sb = new StringBuilder();
        for (DataAvailabilityItem item : (Collection<DataAvailabilityItem>) dataAvailability.getItems()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item.describe());
        }
        BaseUtil.logDebug(title + (sb.length() > 0 ? sb.toString() : "empty"), true);
    }
}
