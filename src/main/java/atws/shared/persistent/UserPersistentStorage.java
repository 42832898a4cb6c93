/*
 * Keeps one user's settings in a PrefsStore whose name comes from the shared settings key,
 * alongside in-memory stores for quote pages, the last bulletin, ordered sections, messages, nav
 * expansions, FYI intro items, the search filter and settings maps. The constructor builds every
 * store first and then fills each from its own prefs key in a fixed order. One static instance is
 * created by init and cleared by resetInstance. Most accessors read or write a single prefs key
 * with a default. Compound stores are serialized back into their keys, several of them inside a
 * Runnable posted through AppInstance.post, so such writes land after the calling method returns.
 */
package atws.shared.persistent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;

import atws.activity.exercise.OptionFilter;
import atws.shared.activity.base.ChartTimeZoneType;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.CounterMgr;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.ui.manageitems.ManageableItemConfig;
import atws.shared.ui.table.RowFilter;
import atws.shared.ui.table.TableLayouts;
import atws.shared.ui.tooltip.TooltipType;
import atws.shared.util.BaseUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

import trades.TradeSortMethod;

import utils.AppSettings;
import utils.FeaturesHelper;
import utils.Logger2;
import utils.QuoteList;

import bulletin.LastBulletin;
import ccpcloud.CcpQuotePage;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;
import control.AppController;
import control.ControlState;
import core.AppEventHub;
import core.ItemConfigCodec;
import fyi.FyiIntroStore;
import lombok.SneakyThrows;
import settings.PersistableItem;
import messages.MessagesStore;
import app.quotes.page.QuotesPageTracker;
import quote.QuoteItem;
import l8.StringUtils;
import melneno.WebSectionsRegistry;

public class UserPersistentStorage extends ContractClarificationLogic implements PersistentSettings3 {

    /**
     * Set by init when the settings key is non-empty and set to null by resetInstance. getInstance
     * and getInstanceOrNull hand it out as is, possibly null, while getStorage and
     * getInstanceOrThrow throw when it is null.
     */
    public static UserPersistentStorage instance;
    /**
     * Backing key-value store for every per-user value in this class. getGcmRegistrationId also
     * locks on it so that the registration id and its version are read as one pair.
     */
    public final PrefsStore prefs;
    /**
     * Filled by initQuotePages from the "quotes" key and emptied by reset. saveQuotePagesInternal
     * does not edit it in place; its posted task replaces the whole field with a freshly built
     * copy.
     */
    public QuoteList quotePages = new QuoteList();
    /**
     * Built from LAST_READ_BULLETIN_ID in initBulletin. setListener replaces it and persists its
     * id in the same call.
     */
    public LastBulletin lastBulletin;
    /**
     * Memo for getQuoteItem, keyed by the raw contract key string, so repeated lookups of one key
     * return the same QuoteItem object. It has no size limit and is emptied only by reset and
     * clearCache.
     */
    public final Map<String, QuoteItem> filterCache = new HashMap<>();
    /**
     * Eight fixed prefs key names, several of which this class reads itself (initialized,
     * LAST_READ_BULLETIN_ID, TIME_ZONE, LAST_ACTIVE_ACTIVITY, layouts and the two gcm_registration
     * keys). The field is public, static and mutable.
     */
    public static Set reservedKeys = new HashSet<>(
            Arrays.asList(
                    "initialized",
                    "BULLETINS",
                    "LAST_READ_BULLETIN_ID",
                    "TIME_ZONE",
                    "LAST_ACTIVE_ACTIVITY",
                    "layouts",
                    "gcm_registration_id",
                    "gcm_registration_version"
            ));

    /**
     * Loaded from FYI_INTRO_STORAGE_ID_2 by initFyiIntro and written back under that key by
     * saveFyiIntroList.
     */
    public final FyiIntroStore fyiIntroStore = new FyiIntroStore();

    /**
     * SecurityType list parsed by initSearchFilter during construction. isNotified reads it and
     * setSearchFilter changes it, and every change rewrites the whole list to SEARCH_FILTER.
     */
    public List searchFilters;
    /**
     * Holds section items, used indexes and pinned indexes, loaded from ORDERED_CD_SECTIONS.
     * setIndexes and setPinned only change memory; the store reaches prefs when clearWarnings
     * runs, which setFilters calls.
     */
    public final OrderedSectionsStore orderedSectionsStore;
    /**
     * Anonymous subclass whose getKind returns MessagesStore.DEFAULT_KIND. It is loaded from
     * "messages", and clearOverrides writes its serialization back there.
     */
    public final MessagesStore messagesStore;
    /**
     * A plain MessagesStore without the getKind override, loaded from nav_expansions by
     * initNavExpansions.
     */
    public final MessagesStore navExpansionsStore;
    /**
     * Not final, unlike the other stores. Its load and save calls are given getPrefStore(), so the
     * maps live in this user's prefs.
     */
    public SettingsMapStore settingsMapStore;


    /**
     * Order matters: the stores are created before prefs so that each init method has a target,
     * and prefs is created before anything reads it. initMessages runs before initUserDefaults so
     * that defaults are added on top of loaded messages, and initSearchFilter must run before
     * isNotified or setSearchFilter can use searchFilters.
     */
    public UserPersistentStorage(String sharedSettingsKey, Context context) {
        orderedSectionsStore = new OrderedSectionsStore();
        messagesStore = new MessagesStore() {
            @Override
            public KindAttribute getKind() {
                return MessagesStore.DEFAULT_KIND;
            }
        };
        navExpansionsStore = new MessagesStore();
        settingsMapStore = new SettingsMapStore();

        // Example: a settings key "u1" opens the store named "atws.app.persistance.storage.u1", so
        // each user key gets its own prefs.
        prefs = new PrefsStore(storageKey(sharedSettingsKey), context);

        initQuotePages();

        initBulletin();

        Logger2.info("User persistent init!", true);

        // initLayouts resets the global TableLayouts before loading, so layouts from a previous
        // user do not carry over when this user has none stored.
        initLayouts();

        initMessages();

        initUserDefaults();

        initNavExpansions();

        initFyiIntro();

        initSearchFilter();

        initOrderedSections();

        // Loads the settings maps from the prefs that were just opened; getMapFor, getYieldMap and
        // getCache read what is loaded here.
        settingsMapStore.load(getPrefStore());

        // Runs on every construction, but it only fills order-filter keys that are still missing,
        // so values this user already set are kept.
        migrateOrderFilters();

        AppEventHub.bus.register(this);

        // Both steps run only while connected: initChartTimeZone writes the chart time zone only
        // when none is stored, and markExistingUser records the new-user flag for the banner
        // logic.
        if (ControlState.isConnected()) {
            initChartTimeZone();
            markExistingUser();
        }

        // Relies on isLoaded, which stays false until markInitialized or a cloud import has set
        // its key.
        showMfundTooltipIfNew();
        // Done last, so the default of true is written only when ALLOW_SCREENSHOTS was never
        // stored for this user.
        initScreenshotsPermission();
    }

    /**
     * Prefixes the key with a fixed namespace; an empty key would still produce a name, but init
     * never reaches the constructor with one.
     */
    public static String storageKey(String sharedSettingsKey) {
        return "atws.app.persistance.storage." + sharedSettingsKey;
    }

    /**
     * A non-empty key builds a new instance, replacing any earlier one after a warning; an empty
     * key clears the instance instead. migrateWebSections, the first-run step and
     * FeaturesHelper.initFeatures then run in both cases, with the first-run step skipped when no
     * instance exists.
     */
    public static void init(String sharedSettingsKey, Context context) {
        if (StringUtils.isNotEmpty(sharedSettingsKey)) {
            if (instance != null) {
                Logger2.warn("User persistent storage is already initialized!");
            }
            // The earlier instance is overwritten here without resetInstance, so CounterMgr
            // counters are not reset on this path.
            instance = new UserPersistentStorage(sharedSettingsKey, context);

            Logger2.info("SharedPersistentStorage.init(): " + instance, true);
        } else {
            resetInstance();
        }

        // Runs before the first-run handling, so legacy web-section keys are converted as soon as
        // the new prefs are open. When instance is null it changes nothing in this class.
        migrateWebSections();

        PersistentSettings3 storage = getInstance();

        if (instance != null) {
            // isFirstRun reads "userstate", which defaults to true, so this branch repeats on each
            // init until clearNewUserState stores false. setChanged(true) stores true under
            // SIMPLIFIED_ORDER_ENTRY_MODE, the same key isIncludeInactive reads in the else
            // branch.
            if (instance.isFirstRun()) {
                if (AppSettings.getInstance().isDebugEnabled()) {
                    Logger2.info("UserPersistentStorage.init: new user, forced \"Order Entry Simplified view to ON\"", true);
                }
                instance.setChanged(true);
            } else {
                if (AppSettings.getInstance().isDebugEnabled()) {
                    Logger2.info(String.format("UserPersistentStorage.init: \"%s\"", storage.isIncludeInactive() ? "Order Entry Simplified view" : "Order Entry Complex View"), true);
                }
            }
        }

        FeaturesHelper.initFeatures();
    }

    /**
     * Returns the instance typed as the interface; the result is null before init and after
     * resetInstance.
     */
    public static PersistentSettings3 getInstance() {
        return instance;
    }

    /**
     * Same as getInstanceOrThrow but typed as PersistentSettings3; a missing instance surfaces as
     * NoUserPersistentStorageException.
     */
    public static PersistentSettings3 getStorage() {
        return getInstanceOrThrow();
    }


    /**
     * If the shared store has no current user, that value is first set from this user's TIME_ZONE
     * entry. Every key starting with CD4_WEB_SECTIONS is then collected into a list before any is
     * migrated, so the removals made by migrateWebSection happen only after the key stream has
     * been fully read. Migrated values go under CD4_WEB_2_SECTIONS_, which does not start with the
     * legacy prefix, so a second run finds nothing to convert.
     */
    public static void migrateWebSections() {
        TwsPersistentStore sharedPersistentStorage = SharedPersistentStorage.getInstance();
        if (StringUtils.isEmpty(sharedPersistentStorage.getCurrentUser()) && instance != null) {
            String currentUser = instance.prefs.getString("TIME_ZONE");
            sharedPersistentStorage.setCurrentUser(currentUser);
        }
        UserPersistentStorage storage = instance;
        if (storage != null) {
            List<String> entries = storage.prefs.getKeys().stream()
                .filter(k -> isWebSectionKey(k))
                .collect(Collectors.toList());
            // nothing to migrate
            if (entries.isEmpty()) {
                return;
            }
            entries.stream()
                .map(UserPersistentStorage::stripWebSectionPrefix)
                .forEach(id -> migrateWebSection(storage, id));
        }
    }

    /**
     * Plain prefix test: "CD4_WEB_SECTIONSquote" matches, while "CD4_WEB_2_SECTIONS_quote" differs
     * at the eighth character and does not.
     */
    public static boolean isWebSectionKey(String key) {
        return key.startsWith("CD4_WEB_SECTIONS");
    }

    /**
     * String.replace removes every occurrence of the text, not only the leading one; for example
     * "CD4_WEB_SECTIONSquote" gives "quote".
     */
    public static String stripWebSectionPrefix(String key) {
        return key.replace("CD4_WEB_SECTIONS", "");
    }

    /**
     * Converts one legacy entry, a comma list of enabled section names, into one "name:1" or
     * "name:0" flag per section that WebSectionsRegistry knows, in registry order. Example: stored
     * "news,chart" with registry sections [chart, news, ideas] gives "chart:1,news:1,ideas:0". The
     * result is written through setPair and then the legacy key is removed. If either input is
     * missing, the legacy key stays in place.
     */
    public static void migrateWebSection(UserPersistentStorage storage, String id) {
        String entries = storage.getWebSectionsRaw(id);
        Collection<String> newSections = WebSectionsRegistry.getSections(id);
        // nothing to migrate without legacy values or current sections
        if (entries == null || newSections == null) {
            return;
        }
        // Matching is by exact string, and split keeps surrounding spaces, so the entry " chart"
        // would not match the section "chart".
        List<String> values = Arrays.asList(entries.split(","));
        String newEntries = newSections.stream()
            .map(key -> formatSectionEntry(values, key))
            .collect(Collectors.joining(","));

        // The new value is written before the legacy key is removed, so a failure between the two
        // steps leaves the old data in place rather than losing it.
        storage.setPair(id, newEntries);

        storage.removeWebSections(
            "CD4_WEB_SECTIONS" + id
        );
    }

    /**
     * Example: values [news] with key "news" gives "news:1"; with key "ideas" it gives "ideas:0".
     */
    public static String formatSectionEntry(List<String> values, String key) {
        return key + ":" + (values.contains(key) ? "1" : "0");
    }

    /**
     * Counters are reset before the instance is cleared, and getInstance returns null from then
     * on.
     */
    public static void resetInstance() {
        Logger2.info("User persistent storage reset! " + instance, true);
        CounterMgr.resetCounters();
        instance = null;
    }

    public static UserPersistentStorage getInstanceOrNull() {
        return instance;
    }

    /**
     * Lombok's SneakyThrows lets the checked exception leave without a throws clause. A caller
     * that wants to handle it must catch Exception or Throwable, because Java rejects a catch
     * clause for this exact type around a call that does not declare it.
     */
    @SneakyThrows
    public static UserPersistentStorage getInstanceOrThrow() {
        if (instance == null) {
            throw new NoUserPersistentStorageException();
        }

        return instance;
    }

    /**
     * Checked exception with no message or cause, thrown only by getInstanceOrThrow when no
     * instance exists.
     */
    public static class NoUserPersistentStorageException extends Exception { }

    /**
     * Every entry must be a PersistableItem. Example: texts "a" and "b" with ", "
     * give "a, b". An empty list gives "".
     */
    public static String joinEntries(List entries, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            // The delimiter goes before every entry except the first, so the result never ends
            // with a delimiter.
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            // The cast fails with ClassCastException on the first entry that is not a
            // PersistableItem, after earlier entries have already been appended to the builder.
            sb.append(((PersistableItem) iter.next()).serialize());
        }
        return sb.toString();
    }

    @Override
    public boolean isRegionDefaultsImported() {
        return prefs.getBoolean("WATCHLIST_REGION_DEFAULTS_IMPORTED", false);
    }

    @Override
    public void setChartExchangeTimeZoneBannerDismissed(boolean value) {
        prefs.putBoolean("IS_CHART_EXCHANGE_TIME_ZONE_BANNER_DISMISSED_BY_USER", value);
    }

    @Override
    public void setUnlimitedTradesGroupById(boolean value) {
        prefs.putBoolean("UNLIMITED_TRADES_GROUP_BY_ID", value);
    }

    public void setScreenshotsAllowed(boolean allowed) {
        prefs.putBoolean("ALLOW_SCREENSHOTS", allowed);
    }

    /** The chart defaults were applied once for the user (charts then keep the user's own settings). */
    @Override
    public void setDefaultsApplied(boolean applied) {
        prefs.putBoolean("CHART_DEFAULTS_APPLIED", applied);
    }

    @Override
    public void setRegionDefaultsImported(boolean value) {
        prefs.putBoolean("WATCHLIST_REGION_DEFAULTS_IMPORTED", value);
    }

    @Override
    public void setQuoteDetailsShowPnlPercent(boolean value) {
        prefs.putBoolean("QUOTE_DETAILS_SHOW_PNL_PERC", value);
    }

    /**
     * Reads the quotes_dirty mark and treats the -1 default as no mark. With checkExpired false,
     * any mark counts. With checkExpired true, only a mark at least a minute old counts: a mark
     * made at 100000 ms checked at 130000 ms gives false, and checked at 170000 ms gives true.
     */
    @Override
    public boolean checkBiometricAllowed(boolean checkExpired) {
        long dirtyTime = prefs.getLong("quotes_dirty", -1L);
        return dirtyTime > 0L && (!checkExpired || isQuotesDirtyExpired(dirtyTime));
    }

    @Override
    public boolean isChartExchangeTimeZoneBannerHiddenUntilNextLogin() {
        return prefs.getBoolean("DO_NOT_SHOW_CHART_EXCHANGE_TIME_ZONE_BANNER_UNTIL_NEXT_LOGIN", false);
    }

    public boolean isScreenshotsAllowed() {
        // Defaults to true, matching the value initScreenshotsPermission writes when the key is
        // absent.
        return prefs.getBoolean("ALLOW_SCREENSHOTS", true);
    }

    @Override
    public void setRecurringInvestment(boolean value) {
        prefs.putBoolean("RECURRING_INVESTMENT", value);
    }

    @Override
    public void setCurrency(String filterId) {
        prefs.putString("OPTION_EXERCISE_SELECTED_FILTER_ID", filterId);
    }

    @Override
    public void setCustomSettings(String key, Map settings) {
        settingsMapStore.putMap(getPrefStore(), key, settings);
    }

    @Override
    public String getCurrencyCode() {
        // Falls back to the id of the default OptionFilter when nothing has been stored under
        // OPTION_EXERCISE_SELECTED_FILTER_ID.
        return prefs.getString("OPTION_EXERCISE_SELECTED_FILTER_ID", OptionFilter.Companion.getDefault().getId());
    }

    /**
     * Called from the posted save task before the new list is written. While any page is not
     * read-only, the dirty mark is refreshed if one already exists; otherwise a mark is set only
     * when the new serialization differs from the stored "quotes" value. Once every page is
     * read-only, the mark is cleared.
     */
    public final void onQuotesChanged(String newlySerializedList, List items) {
        if (!allPagesLoaded(items)) {
            if (checkBiometricAllowed(false)) {
                markQuotesDirty();
            } else {
                // This comparison sees the previously saved list, because the caller writes the
                // new value to "quotes" only after this method returns.
                if (!StringUtils.areEqual(newlySerializedList, prefs.getString("quotes"))) {
                    markQuotesDirty();
                }
            }
        } else {
            clearQuotesDirty();
        }
    }

    @Override
    public String getQuoteDetailsTabs() {
        return prefs.getString("QUOTE_DETAILS_TABS");
    }

    @Override
    public boolean isDemoMode() {
        // True only when the auth state allows exchange data and HIDE_EXCHANGE_CODES is not true.
        // setDebug stores the opposite of its argument under that key, so setDebug(true) makes
        // this result depend only on the auth state.
        return AppController.getInstance().getAuthStateInstance().isExchangeAllowed() && !prefs.getBoolean("HIDE_EXCHANGE_CODES", false);
    }

    @Override
    public void setLastShownCqeLoginMessages(long time) {
        prefs.putLong("LAST_SHOWN_CQE_LOGIN_MESSAGES", time);
    }

    @Override
    public void clearFirstTimeChartExchangeTimeZoneBannerSeen() {
        prefs.remove("FIRST_TIME_USER_SEEN_CHART_EXCHANGE_TIME_ZONE_BANNER_UTC_MILLIS");
    }

    public boolean hasValue(String key) {
        // An empty or null key gives false without touching prefs. Otherwise this is a presence
        // test, so a stored false or an empty string still counts as a value.
        return StringUtils.isNotEmpty(key) && prefs.contains(key);
    }

    @Override
    public boolean isExpired() {
        return prefs.getBoolean("SHOW_FILLED_ORDERS_ON_ORDERS_SCREEN", true);
    }

    @Override
    public boolean isExchangeEnabled() {
        return prefs.getBoolean("allow_auto_delayed", false);
    }

    @Override
    public boolean isFirstRun() {
        // Defaults to true, so a user with no stored "userstate" is treated as new until
        // clearNewUserState runs.
        return prefs.getBoolean("userstate", true);
    }

    @Override
    public boolean isLoaded() {
        // True once markInitialized has stored "initialized" or once INITIALIZED_FROM_CLOUD is
        // present; the stored values themselves are not checked.
        return prefs.contains("initialized") || isInitializedFromCloud();
    }

    @Override
    public void setContractClarificationTimestamp(String timestamp) {
        prefs.putString("CONTRACT_CLARIFICATION_TIME_STAMP", timestamp);
    }

    @Override
    public void setFilters(Map map) {
        // The items change in memory at once, while the prefs write happens later in the task that
        // clearWarnings posts.
        orderedSectionsStore.putItems(map);
        clearWarnings();
    }

    // true when the dirty mark is older than a minute or the clock went back
    public final boolean isQuotesDirtyExpired(long dirtyTime) {
        // elapsedRealtime restarts at zero on reboot, so a mark stored before a reboot can be
        // larger than now and give a negative elapsed time. Example: mark 5000, now 70000 gives
        // 65000, which is at least 60000, so expired.
        long elapsed = SystemClock.elapsedRealtime() - dirtyTime;
        return elapsed < 0L || elapsed >= 60000L;
    }

    @Override
    public void setGroupOrders(boolean groupOrders) {
        prefs.putBoolean("SHOW_CANCELLED_ORDERS_ON_ORDERS_SCREEN", groupOrders);
    }

    @Override
    public void muteWebMessages() {
        prefs.putLong("WEB_MSG_MUTE_TIME", System.currentTimeMillis());
    }

    @Override
    public void setCounters(String counters) {
        prefs.putString("COUNTERS", counters);
    }

    @Override
    public void setUnderlyingTabSelected(boolean value) {
        prefs.putBoolean("CD4_MKT_DATA_PANEL_UNDER_LYING_TAB_SELECTED", value);
    }

    @Override
    public boolean isImpactWatchlistNotificationShown() {
        return prefs.getBoolean("SHOWN_IMPACT_WATCHLIST_NOTIFICATION", true);
    }

    @Override
    public boolean isPortfolioRibbonDropdownOpened() {
        return prefs.getBoolean("PORTFOLIO_RIBBON_DROPDOWN_OPENED", false);
    }

    public final void initUserDefaults() {
        // Only for an install in the NEW_USER upgrade state: it adds an empty US_STOCKS_IN_SHARES
        // entry to the messages loaded just before and writes the whole store back through
        // clearOverrides.
        if (BaseTwsPlatform.getUpgradeState() == BaseTwsPlatform.UpgradeState.NEW_USER) {
            messagesStore.put("US_STOCKS_IN_SHARES", "");
            clearOverrides();
        }
    }

    @Override
    public void setIndexes(LinkedHashSet list) {
        orderedSectionsStore.setIndexes(list);
    }

    @Override
    public boolean isPrivacyModeSnackbarMuted() {
        return prefs.getBoolean("PRIVACY_MODE_SNACKBAR_MUTED", false);
    }

    @Override
    public boolean isIncludeInactive() {
        return prefs.getBoolean("SIMPLIFIED_ORDER_ENTRY_MODE", false);
    }

    public final void initBulletin() {
        // The id may be null when nothing was read yet; a LastBulletin is built either way, so
        // getLogger does not return null after construction.
        String id = prefs.getString("LAST_READ_BULLETIN_ID");
        lastBulletin = new LastBulletin(id);
    }

    @Override
    public void setLastShownToastPendingTasks(long time) {
        prefs.putLong("LAST_SHOWN_TOAST_PENDING_TASKS", time);
    }

    @Override
    public JSONObject getAbFeaturesCache() {
        JSONObject cache = null;
        try {
            String raw = prefs.getString("AB_FEATURES_CACHE");
            return StringUtils.isNotEmpty(raw) ? new JSONObject(raw) : cache;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setJumpToOrder(boolean value) {
        prefs.putBoolean("RECURRING_TRANSACTIONS", value);
    }

    @Override
    public void setLastSuccessCqePortalPendingTasks(long time) {
        prefs.putLong("LAST_SUCCESS_CQE_PORTAL_PENDING_TASKS", time);
    }

    public final void initOrderedSections() {
        // An absent or empty value leaves orderedSectionsStore as constructed.
        String rawStr = prefs.getString("ORDERED_CD_SECTIONS");
        if (!StringUtils.isEmpty(rawStr)) {
            orderedSectionsStore.load(rawStr);
        }
    }

    @Override
    public void setActivityClass(Class viewClass) {
        // Stored under LAST_ACTIVE_FRAGMENT, the key lastFragmentClass reads. A null class throws
        // NullPointerException from getName before anything is written.
        prefs.putString("LAST_ACTIVE_FRAGMENT", viewClass.getName());
    }

    @Override
    public void setHomePageOpened(boolean value) {
        prefs.putBoolean("SHOWN_HOME_PAGE", value);
    }

    @Override
    public void setKeyboardHidden(boolean keyboardHidden) {
        prefs.putBoolean("SHOW_FILLED_ORDERS_ON_ORDERS_SCREEN", keyboardHidden);
    }

    /**
     * Writes only when no CHART_TIME_ZONE_TYPE_ID exists yet, so a stored choice survives later
     * logins. A new user gets LOCAL or EXCHANGE according to ControlState.isLocalTimeZone, and an
     * upgrading user gets LOCAL; the id is written through setHost.
     */
    public final void initChartTimeZone() {
        String chartTimeZoneTypeId = getYield();
        if (chartTimeZoneTypeId != null) {
            return; // do not assign value if already assigned
        }

        ChartTimeZoneType newChartTimeZoneType;
        if (BaseTwsPlatform.getUpgradeState() == BaseTwsPlatform.UpgradeState.NEW_USER) {
            newChartTimeZoneType = ControlState.isLocalTimeZone() ? ChartTimeZoneType.LOCAL : ChartTimeZoneType.EXCHANGE;
        } else {
            newChartTimeZoneType = ChartTimeZoneType.LOCAL;
        }

        setHost(newChartTimeZoneType.getId());
    }

    @Override
    public void setMarketDataPanelExpanded(boolean value) {
        prefs.putBoolean("CD4_MKT_DATA_PANEL_EXPANDED", value);
    }

    @Override
    public void setBottomMenuId(String id) {
        prefs.putString("BOTTOM_MENU_ID", id);
    }

    @Override
    public String getAllocationGroupsSecondaryExpandState() {
        return prefs.getString("ALLOCATION_GROUPS_SECONDARY_EXPAND_STATE");
    }

    public final void initFyiIntro() {
        // The raw value is logged before parsing; an absent or empty value leaves fyiIntroStore
        // empty.
        String rawStr = prefs.getString("FYI_INTRO_STORAGE_ID_2");
        Logger2.debug("UserPersistentStorage.initFYIIntro() content=" + rawStr);
        if (!StringUtils.isEmpty(rawStr)) {
            fyiIntroStore.load(rawStr);
        }
    }

    @Override
    public void setPrivacyModeSnackbarMuted(boolean value) {
        prefs.putBoolean("PRIVACY_MODE_SNACKBAR_MUTED", value);
    }

    @Override
    public void reset() {
        filterCache.clear();
        quotePages.clear();
    }

    /**
     * Drops the quote items cached by getQuoteItem; the pages stay.
     */
    @Override
    public void clearCache() {
        filterCache.clear();
    }

    /**
     * The number of stored quote pages.
     */
    @Override
    public int size() {
        return quotePages.size();
    }

    @Override
    public Map getMapFor(String id) {
        return settingsMapStore.getMapFor(id);
    }

    public void initLayouts() {
        TableLayouts.reset();
        String rawStr = prefs.getString("layouts");
        if (!StringUtils.isEmpty(rawStr)) {
            TableLayouts.load(rawStr);
        }
    }

    @Override
    public boolean isNotified(SecurityType securityType) {
        // Uses the list's equals-based contains, so the answer reflects the latest setSearchFilter
        // call even before the posted and synchronous writes differ.
        return searchFilters.contains(securityType);
    }

    /**
     * Writes what isNotified reads: the search filter.
     */
    @Override
    public void setNotified(SecurityType securityType, boolean flag) {
        setSearchFilter(securityType, flag);
    }

    @Override
    public void setOptionsToolsOpened(boolean value) {
        prefs.putBoolean("OPTIONS_TOOLS_OPENED", value);
    }

    @Override
    public boolean isMidpriceHelpShown() {
        return prefs.getBoolean("SHOWN_MIDPRICE_HELP", false);
    }

    public final void initNavExpansions() {
        String rawStr = prefs.getString("nav_expansions");
        if (StringUtils.isNotEmpty(rawStr)) {
            navExpansionsStore.load(rawStr);
        }
    }

    @Override
    public String getLegacyBottomMenuId() {
        return prefs.getString("bottom_menu_id");
    }

    @Override
    public void setPermissionTimestamp(String timestamp) {
        prefs.putString("permission_timestamp", timestamp);
    }

    @Override
    public void setCloudOptIn(boolean value) {
        prefs.putBoolean("ccp_scanners_cloud_migrate_done", value);
    }

    public final void initQuotePages() {
        // The list is cleared first, so calling this again reloads instead of appending. Parsed
        // pages beyond QuotesPageTracker.maxPages are dropped: with a maximum of 10 and 12 stored
        // pages, only the first 10 are kept. A null parse result leaves the list empty, though
        // normalize still runs.
        quotePages.clear();
        String content = prefs.getString("quotes");
        Logger2.debug("UserPersistentStorage.initQuotePages() content=" + content);
        if (!StringUtils.isEmpty(content)) {
            List items = QuotePagePersistentItem.parseList(content);
            Logger2.info("UserPersistentStorage.initQuotePages:pages=" + items, true);
            if (items != null && items.size() > QuotesPageTracker.maxPages) {
                // subList is only a view, but addAll below copies its elements into quotePages.
                items = items.subList(0, QuotesPageTracker.maxPages);
            }
            if (items != null) {
                quotePages.addAll(items);
            }
            quotePages.normalize();
        } else {
            Logger2.info("UserPersistentStorage.initQuotePages:no pages", true);
        }
    }

    @Override
    public boolean isRecurringTransactions() {
        return prefs.getBoolean("RECURRING_TRANSACTIONS", false);
    }

    @Override
    public boolean isPrimary() {
        return prefs.contains("FIRST_TIME_USER_SEEN_CHART_EXCHANGE_TIME_ZONE_BANNER_UTC_MILLIS");
    }

    @Override
    public void setImpactWatchlistNotificationShown(boolean value) {
        prefs.putBoolean("SHOWN_IMPACT_WATCHLIST_NOTIFICATION", value);
    }

    @Override
    public void setChartZoom(float zoom) {
        prefs.putFloat("CHART_ZOOM", zoom);
    }

    public final void initScreenshotsPermission() {
        // Runs only while ALLOW_SCREENSHOTS is absent. It then writes true both here and in
        // PersistentSettings2.registry, so a stored false is never overwritten.
        if (!hasValue("ALLOW_SCREENSHOTS")) {
            setScreenshotsAllowed(true);
            PersistentSettings2.registry.setScreenshotsAllowed(true);
        }
    }

    @Override
    public String getQuote(String id) {
        // Reads the SCANNER_FILTERS-prefixed key that putString writes; null when nothing is
        // stored for that id.
        return prefs.getString("SCANNER_FILTERS" + id);
    }

    @Override
    public void setFirstTimeChartExchangeTimeZoneBannerSeen(long time) {
        prefs.putLong("FIRST_TIME_USER_SEEN_CHART_EXCHANGE_TIME_ZONE_BANNER_UTC_MILLIS", time);
    }

    @Override
    public void setLanguage(String language) {
        prefs.putString("NEWS2_DEFAULT_LANGUAGE", language);
    }

    public final void initSearchFilter() {
        // getZone returns all security types joined when SEARCH_FILTER was never stored, so a
        // fresh user starts with every type selected.
        String filterTypes = getZone();
        Logger2.debug("UserPersistentStorage.initSearchFilter() content=" + filterTypes);
        searchFilters = SecurityType.parseTypes(filterTypes);
    }

    @Override
    public void setSearchFilter(SecurityType type, boolean selected) {
        // Adds only when missing and removes only when present, so the list holds each type at
        // most once. SEARCH_FILTER is rewritten on every call, even when the list did not change.
        if (selected && !searchFilters.contains(type)) {
            searchFilters.add(type);
        }
        if (!selected && searchFilters.contains(type)) {
            searchFilters.remove(type);
        }
        prefs.putString("SEARCH_FILTER", SecurityType.joinTypes(searchFilters));
    }

    @Override
    public MessagesStore getRawSettings() {
        return messagesStore;
    }

    public final void initMessages() {
        // An absent or empty value leaves messagesStore empty; initUserDefaults may add to it
        // afterwards.
        String rawStr = prefs.getString("messages");
        if (StringUtils.isNotEmpty(rawStr)) {
            messagesStore.load(rawStr);
        }
    }

    @Override
    public void clearNewUserState() {
        prefs.putBoolean("userstate", false);
    }

    @Override
    public boolean isSecure() {
        // Reads SHOW_CANCELLED_ORDERS_ON_ORDERS_SCREEN with a default of true, the key that
        // setGroupOrders and migrateOrderFilters write.
        return prefs.getBoolean("SHOW_CANCELLED_ORDERS_ON_ORDERS_SCREEN", true);
    }

    @Override
    public boolean isSynced() {
        return true;
    }

    @Override
    public Class lastActivityClass() {
        // Returns null both when nothing is stored and when the stored name no longer resolves to
        // a class, so callers need only one null check.
        String className = prefs.getString("LAST_ACTIVE_ACTIVITY");
        try {
            return StringUtils.isEmpty(className) ? null : Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger2.warn("last activity class not matched existing class name!" + className);
            return null;
        }
    }

    public final void migrateOrderFilters() {
        // Copies the single legacy SHOW_ALL_ORDERS value from the shared registry into both
        // per-user order-screen keys, each only if that key is still missing. Once both keys
        // exist, this does nothing.
        if (PersistentSettings2.registry.contains("SHOW_ALL_ORDERS")) {
            if (!prefs.contains("SHOW_FILLED_ORDERS_ON_ORDERS_SCREEN")) {
                prefs.putBoolean("SHOW_FILLED_ORDERS_ON_ORDERS_SCREEN", PersistentSettings2.registry.getBoolean("SHOW_ALL_ORDERS"));
            }
            if (!prefs.contains("SHOW_CANCELLED_ORDERS_ON_ORDERS_SCREEN")) {
                prefs.putBoolean("SHOW_CANCELLED_ORDERS_ON_ORDERS_SCREEN", PersistentSettings2.registry.getBoolean("SHOW_ALL_ORDERS"));
            }
        }
    }

    @Override
    public void setMidpriceHelpShown(boolean value) {
        prefs.putBoolean("SHOWN_MIDPRICE_HELP", value);
    }

    @Override
    public void setCcpCloudMigrateDone(boolean value) {
        prefs.putBoolean("ccp_cloud_migrate_done", value);
    }

    public final void showMfundTooltipIfNew() {
        // For storage that was never initialized, the MFUND_EXCHANGE_AD tooltip is recorded as
        // already shown. Storage loaded earlier keeps its own tooltip state.
        if (!isLoaded()) {
            TooltipType.saveAsShown(TooltipType.MFUND_EXCHANGE_AD, this);
        }
    }

    @Override
    public void setReservedIdImported(boolean value) {
        prefs.putBoolean("WATCHLIST_RESERVED_IDS_IMPORTED", value);
    }

    @Override
    public boolean isUnderlyingTabSelected() {
        return prefs.getBoolean("CD4_MKT_DATA_PANEL_UNDER_LYING_TAB_SELECTED", false);
    }

    @Override
    public LinkedHashSet getUsedIndexes() {
        return orderedSectionsStore.getUsedIndexes();
    }

    public final void markExistingUser() {
        // Stores false for a new user. wasExistingUserBeforeBanner defaults to true, so an
        // upgrading user who never reaches this write reads as existing.
        if (BaseTwsPlatform.UpgradeState.isNewUser()) {
            setZoom(false);
        }
    }

    @Override
    public boolean isOptionsToolsOpened() {
        return prefs.getBoolean("OPTIONS_TOOLS_OPENED", false);
    }

    @Override
    public boolean isHomePageShown() {
        return prefs.getBoolean("SHOWN_HOME_PAGE", false);
    }

    public boolean isInitializedFromCloud() {
        return prefs.contains("INITIALIZED_FROM_CLOUD");
    }

    @Override
    public void setUnlimitedTradesGroupByAccount(boolean value) {
        prefs.putBoolean("UNLIMITED_TRADES_GROUP_BY_ACCOUNT", value);
    }

    @Override
    public Long getWindowId() {
        // Returns the time written by muteWebMessages, in currentTimeMillis, or null when messages
        // were never muted, so zero is not used as the "never" value.
        if (prefs.contains("WEB_MSG_MUTE_TIME")) {
            return new Long(prefs.getLong("WEB_MSG_MUTE_TIME", 0L));
        }
        return null;
    }

    @Override
    public String getNewsLanguage() {
        return prefs.getString("NEWS2_DEFAULT_LANGUAGE");
    }

    @Override
    public void clearWarnings() {
        // Serialization happens when the posted task runs, not at call time, so the write holds
        // the section state as it is at that later moment.
        AppInstance.post(new Runnable() {
            @Override
            public void run() {
                String toWrite = orderedSectionsStore.serialize();
                prefs.putString("ORDERED_CD_SECTIONS", toWrite);
            }
        });
    }

    @Override
    public void setChartExchangeTimeZoneBannerHiddenUntilNextLogin(boolean value) {
        prefs.putBoolean("DO_NOT_SHOW_CHART_EXCHANGE_TIME_ZONE_BANNER_UNTIL_NEXT_LOGIN", value);
    }

    @Override
    public int getXOffset() {
        // Read-once value: when present it is returned and removed, and later calls return -1.
        // Example: stored 3 gives 3 and then -1. The presence check comes first because getInt
        // here takes no default.
        if (prefs.contains("OPTION_EXERCISE_SELECTED_FILTER_INDEX")) {
            int count = prefs.getInt("OPTION_EXERCISE_SELECTED_FILTER_INDEX");
            // the stored index is read only once
            prefs.remove("OPTION_EXERCISE_SELECTED_FILTER_INDEX");
            return count;
        }
        return -1;
    }

    @Override
    public void setUserAccessRightsData(String data) {
        prefs.putString("USER_ACCESS_RIGHTS_DATA", data);
    }

    @Override
    public void setQuoteDetailsTabs(String tabs) {
        prefs.putString("QUOTE_DETAILS_TABS", tabs);
    }

    @Override
    public void decrementIbBotUserState() {
        // Starts from a default of 1, so the first call stores 0 and hasIbBotUserState turns
        // false. Further calls keep counting down below zero.
        prefs.putInt("ibbot_userstate", prefs.getInt("ibbot_userstate", 1) - 1);
    }

    @Override
    public long getLastFyiResetTime() {
        return prefs.getLong("LAST_FYI_RESET_TIME", 0L);
    }

    @Override
    public String getYield() {
        return prefs.getString("CHART_TIME_ZONE_TYPE_ID");
    }

    @Override
    public Map getYieldMap() {
        return settingsMapStore.getDefaultMaps();
    }

    @Override
    public void setPair(String key, String value) {
        // Pairs with getWebSections, which reads the same key. The key is the id appended to
        // CD4_WEB_2_SECTIONS_, the migration target of migrateWebSection.
        prefs.putString("CD4_WEB_2_SECTIONS_" + key, value);
    }

    @Override
    public void setZoom(boolean zoom) {
        prefs.putBoolean("WAS_EXISTING_USER_BEFORE_CHART_EXCHANGE_TIME_ZONE_BANNER_ADDED", zoom);
    }

    @Override
    public String getZone() {
        String types = prefs.getString("SEARCH_FILTER");
        // Only null counts as unset; a stored empty string is returned as is, not replaced by all
        // types.
        return types == null ? SecurityType.joinTypes(SecurityType.getAllTypes()) : types;
    }

    @Override
    public String getPermissionTimestamp() {
        return prefs.getString("permission_timestamp");
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Stores the opposite of the argument, which isDemoMode reads back.
        prefs.putBoolean("HIDE_EXCHANGE_CODES", !isDebug);
    }

    @Override
    public boolean isChartExchangeTimeZoneSetByUser() {
        return prefs.getBoolean("IS_CHART_EXCHANGE_TIME_ZONE_SETTING_SET_BY_USER", false);
    }

    @Override
    public String getCounters() {
        return prefs.getString("COUNTERS");
    }

    @Override
    public void setTradingPermissionOptionsTapped(boolean value) {
        prefs.putBoolean("TRADING_PERMISSION_OPTIONS_TAPPED", value);
    }

    @Override
    public void backup() {
        // Empties messagesStore and, through clearOverrides, writes the empty serialization to
        // "messages" at once.
        messagesStore.clear();
        clearOverrides();
    }

    @Override
    public void putItemConfig(String id, ManageableItemConfig itemConfig) {
        // The id is used as the prefs key with no prefix, so it shares the key space with every
        // other key in this store; getManageableItemConfig reads it back.
        prefs.putString(id, ItemConfigCodec.serialize(itemConfig));
    }

    @Override
    public void setBatchSize(int days) {
        prefs.putInt("OPTION_EXERCISE_EXPIRING_IN_DAYS", days);
    }

    @Override
    public int getQuotePageIndex() {
        return prefs.getInt("quote_page_index");
    }

    @Override
    public void setChanged(boolean value) {
        prefs.putBoolean("SIMPLIFIED_ORDER_ENTRY_MODE", value);
    }

    @Override
    public boolean isCached() {
        return prefs.getBoolean("TRADE_ACTIONS_EXPANDED", true);
    }

    @Override
    public Map getCache() {
        return settingsMapStore.getDefaultMaps();
    }

    @Override
    public void setLastActiveFragmentExtra(String extra) {
        prefs.putString("LAST_ACTIVE_FRAGMENT_EXTRA", extra);
    }

    @Override
    public boolean hasBottomMenuTransactions() {
        return prefs.getBoolean("BOTTOM_MENU_HAS_TRANSACTIONS", false);
    }

    @Override
    public void setLastUsedAllocation(String allocation) {
        prefs.putString("ORDER_LAST_USED_ALLOCATION", allocation);
    }

    @Override
    public boolean isPricePanelExpanded() {
        return prefs.getBoolean("IMPACT_ORDER_ENTRY_PRICE_PANEL_EXPANDED", true);
    }

    @Override
    public boolean isScannerMessageSeen() {
        return prefs.getBoolean("SCANNER_MSG_SEEN", false);
    }

    @Override
    public void setPricePanelExpanded(boolean value) {
        prefs.putBoolean("IMPACT_ORDER_ENTRY_PRICE_PANEL_EXPANDED", value);
    }

    @Override
    public void setScannerMessageSeen(boolean value) {
        prefs.putBoolean("SCANNER_MSG_SEEN", value);
    }

    @Override
    public void setLegacyBottomMenuId(String id) {
        prefs.putString("bottom_menu_id", id);
    }

    @Override
    public void setHasOptionPermission(boolean value) {
        prefs.putBoolean("has_option_permission", value);
    }

    @Override
    public boolean isPushNotificationsEnabled() {
        return prefs.getBoolean("push_notifications_enabled", true);
    }

    @Override
    public boolean hasOptionPermission() {
        return prefs.getBoolean("has_option_permission", true);
    }

    public final void savePortfolioPages(StringBuilder items) {
        prefs.putString("PORTFOLIO_PAGES", items.toString());
    }

    @Override
    public void saveWithCallback(List list, Runnable runnable) {
        saveQuotePagesInternal(list, false, runnable);
    }

    @Override
    public void setMode(int index) {
        prefs.putInt("quote_page_index", index);
    }

    @Override
    public boolean hasIbBotUserState() {
        // Same default of 1 as decrementIbBotUserState, so this is true until the first decrement.
        return prefs.getInt("ibbot_userstate", 1) > 0;
    }

    @Override
    public void setTradeLaunchpadWatchlist(String watchlist) {
        prefs.putString("TRADE_LAUNCHPAD_WATCHLIST", watchlist);
    }

    @Override
    public void setJsonSettings(JSONObject data) {
        // A null argument deletes the cache, after which getAbFeaturesCache returns null.
        if (data != null) {
            prefs.putString("AB_FEATURES_CACHE", data.toString());
        } else {
            prefs.remove("AB_FEATURES_CACHE");
        }
    }

    @Override
    public String getLastActiveFragmentExtra() {
        return prefs.getString("LAST_ACTIVE_FRAGMENT_EXTRA");
    }

    @Override
    public void setOrdAnyMdSeen(boolean value) {
        prefs.putBoolean("ORDANYMD_SEEN", value);
    }

    @Override
    public boolean isFeedbackTooltipShown() {
        return prefs.getBoolean("FEED_BACK_TOOLTIP_SHOWN", false);
    }

    public void setFyiIntroList(List list) {
        fyiIntroStore.setList(list);
    }

    @Override
    public long getFirstTimeChartExchangeTimeZoneBannerSeen() {
        return prefs.getLong("FIRST_TIME_USER_SEEN_CHART_EXCHANGE_TIME_ZONE_BANNER_UTC_MILLIS", -1L);
    }

    @Override
    public Map getHeaders() {
        return orderedSectionsStore.getItems();
    }

    @Override
    public void setHost(String name) {
        prefs.putString("CHART_TIME_ZONE_TYPE_ID", name);
    }

    @Override
    public String getShownTooltips() {
        // Never returns null: a missing value comes back as an empty string.
        return StringUtils.nullToEmpty(prefs.getString("SHOWN_TOOLTIPS"));
    }

    @Override
    public boolean isOrdAnyMdSeen() {
        return prefs.getBoolean("ORDANYMD_SEEN", false);
    }

    public void updateWatchListChangeTimestamp() {
        prefs.putLong("WATCH_LIST_CHANGE_TIMESTAMP", System.currentTimeMillis());
    }

    @Override
    public Stream getItemStream() {
        // Reads the "id:flag" entries that setStream writes, for example "a:true,b:false" gives
        // the pairs (a, true) and (b, false). Each entry needs a ':'; the text before it is the id
        // and the text after it becomes a Boolean, with anything other than "true" (ignoring case)
        // giving false. An absent or empty value gives an empty stream.
        String items = prefs.getString("PORTFOLIO_PAGES");
        if (StringUtils.isEmpty(items)) {
            return Stream.empty();
        }

        return Arrays.stream(items.split(","))
                .map(item -> {
                    String[] el = item.split(":");
                    return new Pair<>(el[0], Boolean.valueOf(el[1]));
                });
    }

    @Override
    public boolean isTradingPermissionOptionsTapped() {
        return prefs.getBoolean("TRADING_PERMISSION_OPTIONS_TAPPED", false);
    }

    @Override
    public String getContractClarificationTimestamp() {
        return prefs.getString("CONTRACT_CLARIFICATION_TIME_STAMP");
    }

    @Override
    public boolean isCcpCloudMigrateDone() {
        return prefs.getBoolean("ccp_cloud_migrate_done", false);
    }

    /**
     * The account chosen as default for this user; null when none was chosen.
     */
    @Override
    public String defaultAccountId() {
        return prefs.getString("DEFAULT_ACCOUNT");
    }

    /**
     * The user for whom the news base URL was last set; null when it never was.
     */
    @Override
    public String lastNewsUser() {
        return prefs.getString("NEWS2_LAST_USER");
    }

    /**
     * Whether the stored settings of this user must be reset at the next login.
     */
    @Override
    public void setResetRequired(boolean value) {
        prefs.putBoolean("RESET_REQUIRED", value);
    }

    /**
     * When set, the login goes home at once instead of preloading the home page first.
     */
    @Override
    public boolean isHomepagePreloadDisabled() {
        return prefs.getBoolean("HOMEPAGE_PRELOAD_DISABLED", false);
    }

    @Override
    public void setJoinEnabled(boolean value) {
        prefs.putBoolean("TRADE_ACTIONS_EXPANDED", value);
    }

    @Override
    public void setJoins(Map map) {
        settingsMapStore.saveAll(getPrefStore(), map);
    }

    @Override
    public void setLastTradeSortId(String id) {
        prefs.putString("LAST_TRADE_SORT_ID", id);
    }

    @Override
    public void setPaperUserLoggedInAsApplicant(boolean value) {
        prefs.putBoolean("PAPER_USER_LOGGED_IN_AS_APPLICANT", value);
    }

    public String getWebSections(String key) {
        return prefs.getString("CD4_WEB_2_SECTIONS_" + key);
    }

    @Override
    public long getLastShownCqeLoginMessages() {
        return prefs.getLong("LAST_SHOWN_CQE_LOGIN_MESSAGES", -1L);
    }

    @Override
    public ManageableItemConfig getManageableItemConfig(String id) {
        String cfg = prefs.getString(id);
        // Returns null when no config is stored for this id instead of asking the codec to decode
        // null.
        return cfg == null ? null : ItemConfigCodec.deserialize(cfg);
    }

    @Override
    public void setListener(LastBulletin lastPushMessageId) {
        // The id is persisted before the in-memory bulletin is replaced; a null argument throws
        // before either change.
        String lastPushMessageIdValue = lastPushMessageId.getId();
        prefs.putString("LAST_READ_BULLETIN_ID", lastPushMessageIdValue);
        lastBulletin = lastPushMessageId;
    }

    @Override
    public void setPortrait(boolean displayCashRows) {
        prefs.putBoolean("display_cash_rows", displayCashRows);
    }

    public final String getWebSectionsRaw(String key) {
        // Legacy key form, with no "_2_" and no separator after the prefix, used only to read
        // values for migration.
        return prefs.getString("CD4_WEB_SECTIONS" + key);
    }

    @Override
    public void setZeroLimit(boolean enabled) {
        prefs.putBoolean("allow_auto_delayed", enabled);
    }

    @Override
    public LinkedHashSet getLayouts() {
        return orderedSectionsStore.getPinnedIndexes();
    }

    @Override
    public String getUserAccessRightsData() {
        return prefs.getString("USER_ACCESS_RIGHTS_DATA");
    }

    @Override
    public LastBulletin getLogger() {
        return lastBulletin;
    }

    @Override
    public PrefsStore getPrefStore() {
        return prefs;
    }

    @Override
    public QuoteList<QuotePagePersistentItem> getEntries() {
        return quotePages;
    }

    @Override
    public String getBottomMenuId() {
        return prefs.getString("BOTTOM_MENU_ID");
    }

    @Override
    public boolean isMarket() {
        return prefs.getBoolean("display_cash_rows", true);
    }

    @Override
    public int getBottomMenuHintCounter() {
        return prefs.getInt("BOTTOM_MENU_HINT_COUNTER", 0);
    }

    public void removeWebSections(String key) {
        // Takes the full prefs key, not an id; an empty or absent key is skipped by the hasValue
        // check.
        if (hasValue(key)) {
            prefs.remove(key);
        }
    }

    @Override
    public void setChartExchangeTimeZoneSetByUser(boolean value) {
        prefs.putBoolean("IS_CHART_EXCHANGE_TIME_ZONE_SETTING_SET_BY_USER", value);
    }

    @Override
    public float getChartZoom() {
        return prefs.getFloat("CHART_ZOOM", 1.0F);
    }

    @Override
    public String getAllocationGroupsExpandState() {
        return prefs.getString("ALLOCATION_GROUPS_EXPAND_STATE");
    }

    @Override
    public void putString(String id, String var) {
        // Every id is stored under its own SCANNER_FILTERS-prefixed key, which getQuote reads.
        prefs.putString("SCANNER_FILTERS" + id, var);
    }

    @Override
    public boolean wasExistingUserBeforeBanner() {
        return prefs.getBoolean("WAS_EXISTING_USER_BEFORE_CHART_EXCHANGE_TIME_ZONE_BANNER_ADDED", true);
    }

    @Override
    public void clearOverrides() {
        String toWrite = messagesStore.serialize();
        prefs.putString("messages", toWrite);
    }

    @Override
    public long getLastShownToastPendingTasks() {
        return prefs.getLong("LAST_SHOWN_TOAST_PENDING_TASKS", -1L);
    }

    public void clearQuotesDirty() {
        prefs.remove("quotes_dirty");
    }

    @Override
    public void setPinned(LinkedHashSet list) {
        orderedSectionsStore.setPinnedIndexes(list);
    }

    @Override
    public void setPushNotificationsEnabled(boolean value) {
        prefs.putBoolean("push_notifications_enabled", value);
    }

    public void saveFyiIntroList(List list) {
        // Hands the list to the store and then posts the prefs write. The posted task serializes
        // the store as it is when the task runs.
        fyiIntroStore.saveAsync(list);
        AppInstance.post(new Runnable() {
            @Override
            public void run() {
                String toWrite = fyiIntroStore.serialize();
                Logger2.debug("Saving saveFYIIntro: " + toWrite);
                prefs.putString("FYI_INTRO_STORAGE_ID_2", toWrite);
            }
        });
    }

    @Override
    public void markInitialized() {
        prefs.putBoolean("initialized", true);
    }

    @Override
    public long getLastSuccessCqePortalPendingTasks() {
        return prefs.getLong("LAST_SUCCESS_CQE_PORTAL_PENDING_TASKS", -1L);
    }

    @Override
    public boolean isRecurringInvestment() {
        return prefs.getBoolean("RECURRING_INVESTMENT", false);
    }

    @Override
    public boolean isMarketDataPanelExpanded() {
        return prefs.getBoolean("CD4_MKT_DATA_PANEL_EXPANDED", false);
    }

    /**
     * Copies each page so later edits by the caller do not affect what is saved. Pages in the
     * current list that are missing from the copy are sent for removal: watchlists unless synced
     * from the cloud, scanners always. Dirty pages that are empty watchlists are reset and sent to
     * be saved. The serialized copy is written and swapped in by a posted task, and the callback
     * runs there. Items that are not QuotePagePersistentItem fail the loop's cast.
     */
    public void saveQuotePagesInternal(List items, boolean saveOnUpgrade, Runnable callback) {
        Logger2.debug("  UserPersistentStorage.saveQuotePages(saveOnUpgrade=" + saveOnUpgrade + ")... items=" + items);
        final QuoteList pagesCopy = new QuoteList();
        for (QuotePagePersistentItem item : (List<QuotePagePersistentItem>) items) {
            pagesCopy.add(new QuotePagePersistentItem(item));
        }

        Logger2.debug("   pagesCopy=" + pagesCopy);

        // Compared against quotePages as it is before this save. contains uses equals on the
        // copied items, so a page kept by the caller matches its copy.
        List watchlistsToRemove = BaseUIUtil.filter(quotePages, new RowFilter() {
            public boolean matches(CcpQuotePage ccpQuotePage) {
                return ccpQuotePage.getPageType() == QuotePageType.WATCHLIST && !pagesCopy.contains(ccpQuotePage) && !ccpQuotePage.isSyncedFromCloud();
            }

            @Override
            public boolean accept(Object item) {
                return matches((CcpQuotePage) item);
            }
        });

        List scannersToRemove = BaseUIUtil.filter(quotePages, new RowFilter() {
            public boolean matches(CcpQuotePage ccpQuotePage) {
                return ccpQuotePage.getPageType() == QuotePageType.SCANNER && !pagesCopy.contains(ccpQuotePage);
            }

            @Override
            public boolean accept(Object item) {
                return matches((CcpQuotePage) item);
            }
        });

        List<QuotePagePersistentItem> emptyWatchLists = new ArrayList<>();
        List<QuotePagePersistentItem> emptyScanners = new ArrayList<>();
        for (QuotePagePersistentItem item : (Iterable<QuotePagePersistentItem>) pagesCopy) {
            // Only dirty pages whose watchlist is empty are reset; their type then decides whether
            // they join the watchlist or scanner batch, and other types are reset but sent
            // nowhere.
            if (item.isDirty() && item.isEmptyWatchlist()) {
                item.resetInstruments();
                QuotePageType pageType = item.getPageType();
                if (pageType == QuotePageType.WATCHLIST) {
                    emptyWatchLists.add(item);
                } else if (pageType == QuotePageType.SCANNER) {
                    emptyScanners.add(item);
                }
            }
        }

        // Normalized after the resets and before the copy is serialized, so the stored list
        // reflects both.
        pagesCopy.normalize();

        // The saveOnUpgrade flag is passed only to the watchlist save; scanners and removals
        // ignore it.
        WatchlistToCcpStorageMgr.saveWatchlists(emptyWatchLists, saveOnUpgrade);

        WatchlistToCcpStorageMgr.saveScanners(emptyScanners);

        WatchlistToCcpStorageMgr.removeLocalWatchlists(watchlistsToRemove);
        WatchlistToCcpStorageMgr.sendRemoveScanners(scannersToRemove);

        AppInstance.post(new Runnable() {
            @Override
            public void run() {
                String toWrite = QuotePagePersistentItem.serializeList(pagesCopy);
                Logger2.debug("    saveQuotePages().run() toWrite=" + toWrite);
                // Runs before "quotes" is overwritten, so onQuotesChanged compares the new list
                // with the previously saved one.
                onQuotesChanged(toWrite, pagesCopy);
                prefs.putString("quotes", toWrite);
                updateWatchListChangeTimestamp();
                // Until this line runs, getEntries and runOnLoad still see the old list.
                quotePages = pagesCopy;
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    @Override
    public void setBottomMenuEdited(boolean value) {
        prefs.putBoolean("BOTTOM_MENU_EDITED", value);
    }

    @Override
    public void setFeedbackTooltipShown(boolean value) {
        prefs.putBoolean("FEED_BACK_TOOLTIP_SHOWN", value);
    }

    @Override
    public String getGcmRegistrationId() {
        String registrationId;
        int savedVersion;
        // The id and its version are read together under the prefs lock. An empty id returns null
        // at once. A missing version reads as Integer.MIN_VALUE and so matches no real app
        // version.
        synchronized (prefs) {
            registrationId = prefs.getString("gcm_registration_id", "");
            if (StringUtils.isEmpty(registrationId)) {
                return null;
            }
            savedVersion = prefs.getInt("gcm_registration_version", Integer.MIN_VALUE);
        }
        int appVersion = BaseUIUtil.getAppVersionCode();
        // Example: a saved version of 41 with app version 42 logs the change and returns null, so
        // a new registration is needed.
        if (savedVersion != appVersion) {
            Logger2.info(String.format("UserPersistentStorage: ignoring saved GCM reg ID since App version changed [%s -> %s], is required new registration.",
                    Integer.valueOf(savedVersion), Integer.valueOf(appVersion)), true);
            return null;
        }
        return registrationId;
    }

    @Override
    public void setAllocationGroupsSecondaryExpandState(String state) {
        prefs.putString("ALLOCATION_GROUPS_SECONDARY_EXPAND_STATE", StringUtils.nullToEmpty(state));
    }

    public void markQuotesDirty() {
        // Uses elapsedRealtime, the same clock as isQuotesDirtyExpired, so the two stay comparable
        // within one boot.
        prefs.putLong("quotes_dirty", SystemClock.elapsedRealtime());
    }

    @Override
    public void setBottomMenuHintCounter(int counter) {
        prefs.putInt("BOTTOM_MENU_HINT_COUNTER", counter);
    }

    @Override
    public void setAllocationGroupsExpandState(String state) {
        prefs.putString("ALLOCATION_GROUPS_EXPAND_STATE", StringUtils.nullToEmpty(state));
    }

    @Override
    public boolean isReservedIdImported() {
        return prefs.getBoolean("WATCHLIST_RESERVED_IDS_IMPORTED", false);
    }

    @Override
    public void setServiceClass(Class activityClass) {
        prefs.putString("LAST_ACTIVE_ACTIVITY", activityClass.getName());
    }

    @Override
    public QuoteItem getQuoteItem(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        QuoteItem item = filterCache.get(key);
        if (item == null) {
            int id = ContractId.parseConId(key);
            String suffix = ContractId.extractExchange(key);
            item = new QuoteItem(new ContractId(id, suffix));
            filterCache.put(key, item);
        }
        return item;
    }

    @Override
    public void setTags(Map tagsSettings) {
        settingsMapStore.saveMap(getPrefStore(), tagsSettings);
    }

    @Override
    public boolean isBottomMenuEdited() {
        return prefs.getBoolean("BOTTOM_MENU_EDITED", false);
    }

    @Override
    public boolean isQuoteDetailsShowPnlPercent() {
        return prefs.getBoolean("QUOTE_DETAILS_SHOW_PNL_PERC", false);
    }

    @Override
    public boolean isBottomHelpPopupShown() {
        return prefs.getBoolean("BOTTOM_HELP_POPUP_SHOWN", false);
    }

    @Override
    public boolean isUnlimitedTradesGroupById() {
        return prefs.getBoolean("UNLIMITED_TRADES_GROUP_BY_ID", true);
    }

    @Override
    public void setBottomMenuHasTransactions(boolean value) {
        prefs.putBoolean("BOTTOM_MENU_HAS_TRANSACTIONS", value);
    }

    @Override
    public void setStream(Stream stream) {
        ((Stream<Pair>) stream).map(item -> new StringBuilder().append((String) item.first).append(":").append(item.second))
                .reduce((all, current) -> {
                    all.append(",");
                    all.append(current);
                    return all;
                })
                .ifPresent(this::savePortfolioPages);
    }

    @Override
    public void saveLayouts() {
        // An empty serialization does not overwrite the stored layouts.
        String layouts = TableLayouts.instance().serialize();
        if (StringUtils.isNotEmpty(layouts)) {
            prefs.putString("layouts", layouts);
        }
    }

    /**
     * Same null rules as lastActivityClass, applied to the last fragment.
     */
    @Override
    public Class lastFragmentClass() {
        String className = prefs.getString("LAST_ACTIVE_FRAGMENT");
        try {
            return StringUtils.isEmpty(className) ? null : Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger2.warn("last fragment class not matched existing class name!" + className);
            return null;
        }
    }

    @Override
    public void setBottomHelpPopupShown(boolean value) {
        prefs.putBoolean("BOTTOM_HELP_POPUP_SHOWN", value);
    }

    @Override
    public String getLastTradeSortId() {
        // Falls back to the id of the default TradeSortMethod when no sort id is stored.
        return prefs.getString("LAST_TRADE_SORT_ID", TradeSortMethod.Companion.getDefault().getId());
    }

    @Override
    public void setShownTooltips(String tooltips) {
        prefs.putString("SHOWN_TOOLTIPS", tooltips);
    }

    @Override
    public boolean isWaiting() {
        return prefs.getBoolean("ccp_scanners_cloud_migrate_done", false);
    }

    @Override
    public String getLastUsedAllocation() {
        return prefs.getString("ORDER_LAST_USED_ALLOCATION");
    }

    @Override
    public void runOnLoad(Runnable onLoadRunnable) {
        if (!quotePages.isChanged()) {
            Iterator it = quotePages.iterator();
            boolean hasDirty = false;

            while (it.hasNext()) {
                QuotePagePersistentItem item = (QuotePagePersistentItem) it.next();
                if (item.isDirty()) {
                    hasDirty = true;
                    break;
                }
            }

            if (!hasDirty) {
                if (onLoadRunnable != null) {
                    onLoadRunnable.run();
                }
                return;
            }
        }
        saveWithCallback(quotePages, onLoadRunnable);
    }

    @Override
    public int getLevel() {
        // Defaults to 10 when setBatchSize was never called.
        return prefs.getInt("OPTION_EXERCISE_EXPIRING_IN_DAYS", 10);
    }

    @Override
    public boolean isUnlimitedTradesGroupByAccount() {
        return prefs.getBoolean("UNLIMITED_TRADES_GROUP_BY_ACCOUNT", false);
    }

    @Override
    public boolean isChartExchangeTimeZoneBannerDismissed() {
        return prefs.getBoolean("IS_CHART_EXCHANGE_TIME_ZONE_BANNER_DISMISSED_BY_USER", false);
    }

    @Override
    public String getTradeLaunchpadWatchlist() {
        return prefs.getString("TRADE_LAUNCHPAD_WATCHLIST");
    }

    @Override
    public void setYieldTime(long timestamp) {
        prefs.putLong("LAST_FYI_RESET_TIME", timestamp);
    }

    @Override
    public void setPaperAccountNoLongerPreviewAccepted(boolean value) {
        prefs.putBoolean("PAPER_ACCOUNT_NO_LONGER_PREVIEW_ACCEPTED", value);
    }

    @Override
    public void setPortfolioRibbonDropdownOpened(boolean value) {
        prefs.putBoolean("PORTFOLIO_RIBBON_DROPDOWN_OPENED", value);
    }

    @Override
    public boolean isPaperAccountNoLongerPreviewAccepted() {
        return prefs.getBoolean("PAPER_ACCOUNT_NO_LONGER_PREVIEW_ACCEPTED", false);
    }

    /**
     * True only when every page has its read-only flag set; an empty list gives true, so
     * onQuotesChanged then clears the dirty mark.
     */
    public final boolean allPagesLoaded(List items) {
        for (QuotePagePersistentItem item : (List<QuotePagePersistentItem>) items) {
            if (!item.isReadOnlyFlag()) {
                return false;
            }
        }

        return true;
    }
}
