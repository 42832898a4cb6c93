/*
 * Declares the full settings contract on top of BasePersistentStore and Persistable, so one
 * implementing object serves both roles. Most members come as setters paired with getters or
 * is-checks over booleans, strings, numbers and raw Map, LinkedHashSet, Stream and Class types,
 * whose contents callers must cast. The remaining members include one-time markers,
 * per-SecurityType notification flags, keyed item configs and JSON loading.
 */
package atws.shared.persistent;

import atws.shared.ui.manageitems.ManageableItemConfig;

import atws.shared.sectype.SecurityType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import bulletin.LastBulletin;

import org.json.JSONObject;

import records.Persistable;
import messages.MessagesStore;

public interface PersistentSettings3 extends BasePersistentStore, Persistable {

    /** The user's watchlists (quote pages), in their order. */
    @Override
    List<QuotePagePersistentItem> getEntries();

    boolean isAuthorized();

    void setAutoLogin(boolean value);

    void setAlertsEnabled(boolean flag);

    void setBiometricEnabled(boolean value);

    void setBannerShown(boolean value);

    /**
     * Takes a boolean and returns a boolean, separate from the plain isBiometricEnabled and
     * setBiometricEnabled pair.
     */
    boolean checkBiometricAllowed(boolean value);

    boolean isBiometricEnabled();

    void setCompactMode(boolean compactMode);

    void setCurrency(String currency);

    /**
     * Takes a String key and a raw Map; getMapFor is also keyed by String and returns a raw Map.
     */
    void setCustomSettings(String cacheKey, Map param);

    String getCurrencyCode();

    String defaultAccountId();

    boolean isDemoMode();

    void setUnderlyingTabSelected(boolean value);

    boolean isUnderlyingTabSelected();

    void setDisplayTime(long time);

    void clearDefaults();

    boolean isExpired();

    boolean isExchangeEnabled();

    boolean isFirstRun();

    void setFilter(String filter_);

    void setFilters(Map maps);

    void setGroupOrders(boolean value);

    void resetGrouping();

    void setGatewayUrl(String url);

    void setHighlight(boolean flag);

    boolean isHidden();

    boolean isHistoryEnabled();

    /**
     * Takes a raw LinkedHashSet, like setPinned, while getUsedIndexes and getLayouts return one; a
     * LinkedHashSet keeps insertion order.
     */
    void setIndexes(LinkedHashSet st);

    boolean isInitialized();

    boolean isIncludeInactive();

    void setJournalTime(long time);

    JSONObject getJsonSettings();

    void setJumpToOrder(boolean flag);

    void setJobInterval(long interval);

    /**
     * Takes a Class object; lastActivityClass and lastFragmentClass each return one.
     */
    void setActivityClass(Class cls);

    void setKeepAlive(boolean flag);

    void setKeyboardHidden(boolean flag);

    void setLandscape(boolean flag);

    void setLanguage(String language_);

    String getLastLogin();

    void setMarketData(boolean flag);

    Map getMapFor(String key);

    /**
     * Keyed by SecurityType, and setNotified takes the same type plus a flag.
     */
    boolean isNotified(SecurityType st);

    void setNotifications(boolean flag);

    boolean isNewUser();

    String getOrderType();

    void setOwner(String owner_);

    void setOptIn(boolean flag);

    boolean isPaused();

    boolean isPrimary();

    void setPortrait(boolean flag);

    void setPrecision(float precision);

    String getQuote(String key);

    void setQueueLimit(long limit);

    void setQuoteSource(String quoteSource);

    void setNotified(SecurityType st, boolean flag);

    MessagesStore getRawSettings();

    void reset2();

    boolean isSecure();

    Class lastActivityClass();

    void setTouchEnabled(boolean flag);

    void setTrading(boolean flag);

    void setUpdateEnabled(boolean flag);

    boolean isUsed();

    LinkedHashSet getUsedIndexes();

    boolean isValid();

    boolean isVisible();

    void setWarnings(boolean flag);

    Long getWindowId();

    String getWindowTitle();

    void clearWarnings();

    void setXmlMode(boolean xmlMode_);

    int getXOffset();

    void setXmlPath(String xmlPath_);

    void setDefaultsApplied(boolean applied);

    void refresh();

    long getYOffset();

    String getYield();

    /**
     * Redeclares BasePersistentStore.getYieldMap with the same signature, as setJoins does further
     * down, so implementers have nothing extra to provide.
     */
    Map getYieldMap();

    void setPair(String key, String value);

    void setZoom(boolean zoom_);

    String getZone();

    String getAccountId();

    void setAppActive(boolean flag);

    boolean isAccepted();

    String getAlias();

    void setAnimated(boolean flag);

    void backup();

    /**
     * Stores a ManageableItemConfig under a String key; getManageableItemConfig takes a key of the
     * same type.
     */
    void putItemConfig(String key, ManageableItemConfig value);

    void setBatchSize(int batchSize);

    void setChanged(boolean flag);

    boolean isCached();

    Map getCache();

    void setCustomerId(String customerId);

    boolean isDirty();

    void setDomain(String value);

    boolean isDisplayed();

    boolean isDebug();

    void setDebugMode(boolean debugMode_);

    void setEnabled(boolean enabled);

    void setEndpoint(String path);

    void setExtended(boolean flag);

    boolean isEditable();

    boolean isPushNotificationsEnabled();

    void setPushNotificationsEnabled(boolean value);

    boolean isEnabledExt();

    boolean isFirstLaunch();

    void setFormat(String value);

    /**
     * Takes a JSONObject, the type that getJsonSettings returns.
     */
    void loadJson(JSONObject jo);

    String getGroup();

    void setGraphEnabled(boolean graphEnabled);

    boolean isGrouped();

    long getHash();

    Map getHeaders();

    void setHost(String ipOrHost);

    String getHostName();

    boolean isHelpShown();

    Stream getItemStream();

    boolean isItemShown();

    String getInstrument();

    boolean isIpv6();

    void setJoinEnabled(boolean value);

    /**
     * Same signature as in BasePersistentStore apart from the parameter name.
     */
    void setJoins(Map joins);

    void setJurisdiction(String value);

    void setJournal(boolean journalEnabled);

    long getKey();

    ManageableItemConfig getManageableItemConfig(String key);

    /**
     * Takes a LastBulletin, the type that getLogger returns.
     */
    void setListener(LastBulletin lastBulletin);

    void setKiosk(boolean flag);

    void setLocked(boolean value);

    LinkedHashSet getLayouts();

    LastBulletin getLogger();

    String getMode();

    boolean isMarket();

    int getMaxItems();

    void setNightMode(boolean value);

    float getNumber();

    String getNickname();

    void putString(String key, String value);

    boolean isOffline();

    void clearOverrides();

    long getOffset();

    void setPinned(LinkedHashSet instruments);

    void setPrompt(boolean flag);

    long getQueueTime();

    boolean isQuickTrade();

    boolean isQuoting();

    void setRealtime(boolean flag);

    void setRetry(boolean retry);

    String getRegion();

    void setRoute(String routeTo);

    void setStatus(int status_);

    void setSession(String session);

    boolean isSubscribed();

    void setServiceClass(Class cls);

    void setTags(Map tags);

    boolean isTablet();

    boolean isTrusted();

    boolean isUpdated();

    boolean isUsingProxy();

    void setUseWifi(boolean flag);

    /**
     * Takes a raw Stream; getItemStream returns one.
     */
    void setStream(Stream stream);

    Class lastFragmentClass();

    void setVisible(boolean flag);

    String getVersionName();

    void setWebUrl(String value);

    boolean isWaiting();

    String getWebPath();

    int getLevel();

    boolean isExportable();

    boolean isYieldEnabled();

    String getYesText();

    void setYieldTime(long time);

    void setZeroQuotes(boolean value);

    void setZeroLimit(boolean value);

    boolean isZipped();

    boolean isCcpCloudMigrateDone();

    /**
     * The region-defaults and reserved-id markers each have an is-check and a matching setter that
     * takes a boolean.
     */
    boolean isRegionDefaultsImported();

    void setRegionDefaultsImported(boolean value);

    boolean isReservedIdImported();

    void setReservedIdImported(boolean value);

    /** Ends the new-user state that isFirstRun reports. */
    void clearNewUserState();

    String lastNewsUser();

    void setResetRequired(boolean value);

    boolean isHomepagePreloadDisabled();

    boolean hasOptionPermission();

    void setHomePageOpened(boolean value);

    String getCounters();
}
