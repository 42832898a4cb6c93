/*
 * Reads and writes named settings in the PrefsStore that a subclass supplies through getPrefStore,
 * using one fixed key per setting; a setter and getter of the same setting share that key. Getters
 * pass fixed defaults: false for booleans and 0 for longs, ints and floats, except
 * IB_BOT_USER_STATE, which starts at 1. Besides single values, clearDefaults and resetGrouping
 * remove keys by pattern, reset2 clears the store, loadJson and loadSettings write whole maps, two
 * getters parse stored JSON text, and flush writes the table layouts under the lower-case key
 * "layouts".
 */
package atws.shared.persistent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;
import app.quotes.page.QuotesPageTracker;
import atws.activity.exercise.OptionFilter;
import atws.shared.activity.base.ChartTimeZoneType;
import atws.shared.activity.quotes.QuotePageType;
import atws.shared.app.AppInstance;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.app.CounterMgr;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;
import atws.shared.ui.manageitems.ManageableItemConfig;
import atws.shared.ui.table.RowFilter;
import atws.shared.ui.table.TableLayouts;
import atws.shared.ui.tooltip.TooltipType;
import atws.shared.util.BaseUIUtil;
import bulletin.LastBulletin;
import ccpcloud.CcpQuotePage;
import control.AppController;
import control.ControlState;
import core.AppEventHub;
import core.ItemConfigCodec;
import fyi.FyiIntroStore;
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
import l8.StringUtils;
import lombok.SneakyThrows;
import melneno.WebSectionsRegistry;
import messages.MessageItem;
import messages.MessagesStore;
import org.json.JSONException;
import org.json.JSONObject;
import quote.QuoteItem;
import trades.TradeSortMethod;
import utils.AppSettings;
import utils.FeaturesHelper;
import utils.Logger2;
import utils.QuoteList;

/**
 * The base of the persistent stores (user and shared): the settings of PersistentSettings3 that
 * are plain values in the store's PrefsStore, each under the upper-case key of its name (e.g.
 * setAutoLogin/isAutoLogin -> AUTO_LOGIN). A store overrides those it keeps otherwise.
 */
public abstract class ContractClarificationLogic {

    /**
     * Marks a screen helper that follows the stores' settings (the navigation menu helper); it
     * declares no callback of its own, the helper hears the changes through ControlAware.onEvent.
     */
    public interface Listener {
    }

    /** The store the settings live in. */
    public abstract PrefsStore getPrefStore();

    // --- plain settings kept in the store

    public boolean isAuthorized() {
        // A store that never held AUTHORIZED reads as not authorized, because the default passed
        // is false.
        return getPrefStore().getBoolean("AUTHORIZED", false);
    }

    /**
     * Writes AUTO_LOGIN. The store keeps the value until reset2, or a bulk load with the same key,
     * replaces it.
     */
    public void setAutoLogin(boolean value) {
        getPrefStore().putBoolean("AUTO_LOGIN", value);
    }

    public void setAlertsEnabled(boolean flag) {
        getPrefStore().putBoolean("ALERTS_ENABLED", flag);
    }

    /**
     * Writes BIOMETRIC_ENABLED, the key isBiometricEnabled reads back with false as its default.
     */
    public void setBiometricEnabled(boolean value) {
        getPrefStore().putBoolean("BIOMETRIC_ENABLED", value);
    }

    public void setBannerShown(boolean v) {
        getPrefStore().putBoolean("BANNER_SHOWN", v);
    }

    public boolean isBiometricEnabled() {
        return getPrefStore().getBoolean("BIOMETRIC_ENABLED", false);
    }

    public void setCompactMode(boolean compactMode) {
        getPrefStore().putBoolean("COMPACT_MODE", compactMode);
    }

    /**
     * DISPLAY_TIME is stored as a long exactly as the caller passes it; no unit is applied here.
     */
    public void setDisplayTime(long l) {
        getPrefStore().putLong("DISPLAY_TIME", l);
    }

    /**
     * Removes each key that starts with the case-sensitive prefix DEFAULT_. For example,
     * DEFAULT_ACCOUNT is removed, while MY_DEFAULT_ACCOUNT and default_account stay.
     */
    public void clearDefaults() {
        for (String k : getPrefStore().getKeys()) {
            if (k.startsWith("DEFAULT_")) {
                getPrefStore().remove(k);
            }
        }
    }

    public void setFilter(String filter_) {
        getPrefStore().putString("FILTER", filter_);
    }

    /**
     * The match is a case-sensitive substring, not a prefix. Besides GROUP and GROUPED it also
     * removes UNLIMITED_TRADES_GROUP_BY_ID, UNLIMITED_TRADES_GROUP_BY_ACCOUNT,
     * ALLOCATION_GROUPS_EXPAND_STATE and ALLOCATION_GROUPS_SECONDARY_EXPAND_STATE, so their
     * getters return their defaults afterwards.
     */
    public void resetGrouping() {
        for (String k : getPrefStore().getKeys()) {
            if (k.contains("GROUP")) {
                getPrefStore().remove(k);
            }
        }
    }

    public void setGatewayUrl(String url) {
        getPrefStore().putString("GATEWAY_URL", url);
    }

    public void setHighlight(boolean flag) {
        getPrefStore().putBoolean("HIGHLIGHT", flag);
    }

    public boolean isHidden() {
        return getPrefStore().getBoolean("HIDDEN", false);
    }

    public boolean isHistoryEnabled() {
        return getPrefStore().getBoolean("HISTORY_ENABLED", false);
    }

    public boolean isInitialized() {
        return getPrefStore().getBoolean("INITIALIZED", false);
    }

    public void setJournalTime(long l) {
        getPrefStore().putLong("JOURNAL_TIME", l);
    }

    /**
     * Returns a new JSONObject on each call; changes to it reach the store only through
     * setJsonSettings.
     */
    public JSONObject getJsonSettings() {
        String text = getPrefStore().getString("JSON_SETTINGS");
        // When no text is stored, the result is an empty object.
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setJobInterval(long l) {
        getPrefStore().putLong("JOB_INTERVAL", l);
    }

    public void setKeepAlive(boolean flag) {
        getPrefStore().putBoolean("KEEP_ALIVE", flag);
    }

    public void setLandscape(boolean flag) {
        getPrefStore().putBoolean("LANDSCAPE", flag);
    }

    /**
     * No default is passed, so what a missing LAST_LOGIN returns is decided by
     * PrefsStore.getString.
     */
    public String getLastLogin() {
        return getPrefStore().getString("LAST_LOGIN");
    }

    public void setMarketData(boolean flag) {
        getPrefStore().putBoolean("MARKET_DATA", flag);
    }

    public void setNotifications(boolean flag) {
        getPrefStore().putBoolean("NOTIFICATIONS", flag);
    }

    public boolean isNewUser() {
        return getPrefStore().getBoolean("NEW_USER", false);
    }

    public String getOrderType() {
        return getPrefStore().getString("ORDER_TYPE");
    }

    public void setOwner(String owner_) {
        getPrefStore().putString("OWNER", owner_);
    }

    public void setOptIn(boolean flag) {
        getPrefStore().putBoolean("OPT_IN", flag);
    }

    public boolean isPaused() {
        return getPrefStore().getBoolean("PAUSED", false);
    }

    /**
     * PRECISION is stored as a float; getNumber and getChartZoom read other float keys, not this
     * one.
     */
    public void setPrecision(float float_1) {
        getPrefStore().putFloat("PRECISION", float_1);
    }

    public void setQueueLimit(long l) {
        getPrefStore().putLong("QUEUE_LIMIT", l);
    }

    public void setQuoteSource(String quoteSource) {
        getPrefStore().putString("QUOTE_SOURCE", quoteSource);
    }

    /**
     * Each security type has its own flag under "NOTIFIED_" plus its code. st must not be null,
     * because getCode is called on it.
     */
    public void setNotified(SecurityType st, boolean flag) {
        getPrefStore().putBoolean("NOTIFIED_" + st.getCode(), flag);
    }

    /**
     * Clears the whole store, including keys this class never names, such as the NOTIFIED_ and
     * SEARCH_FILTER_ flags and "layouts".
     */
    public void reset2() {
        getPrefStore().clear();
    }

    public void setTouchEnabled(boolean flag) {
        getPrefStore().putBoolean("TOUCH_ENABLED", flag);
    }

    public void setTrading(boolean flag) {
        getPrefStore().putBoolean("TRADING", flag);
    }

    public void setUpdateEnabled(boolean flag) {
        getPrefStore().putBoolean("UPDATE_ENABLED", flag);
    }

    public boolean isUsed() {
        return getPrefStore().getBoolean("USED", false);
    }

    public boolean isValid() {
        return getPrefStore().getBoolean("VALID", false);
    }

    /**
     * Reads VISIBLE, the key setVisible writes.
     */
    public boolean isVisible() {
        return getPrefStore().getBoolean("VISIBLE", false);
    }

    public void setWarnings(boolean flag) {
        getPrefStore().putBoolean("WARNINGS", flag);
    }

    public String getWindowTitle() {
        return getPrefStore().getString("WINDOW_TITLE");
    }

    /**
     * XML_MODE is a boolean separate from the XML_PATH text that setXmlPath and getXmlPath share.
     */
    public void setXmlMode(boolean xmlMode_) {
        getPrefStore().putBoolean("XML_MODE", xmlMode_);
    }

    public void setXmlPath(String xmlPath_) {
        getPrefStore().putString("XML_PATH", xmlPath_);
    }

    /** What setXmlPath stored (the contract details 4 tab order: the tabs' codes); null when nothing was. */
    public String getXmlPath() {
        return getPrefStore().getString("XML_PATH");
    }

    /**
     * Reads the store's key set and keeps nothing from it.
     */
    public void refresh() {
        getPrefStore().getKeys();
    }

    /**
     * PersistentSettings3's name for the time of the last FYI reset (getLastFyiResetTime).
     */
    public long getYOffset() {
        return getLastFyiResetTime();
    }

    public String getAccountId() {
        return getPrefStore().getString("ACCOUNT_ID");
    }

    public void setAppActive(boolean flag) {
        getPrefStore().putBoolean("APP_ACTIVE", flag);
    }

    public boolean isAccepted() {
        return getPrefStore().getBoolean("ACCEPTED", false);
    }

    public String getAlias() {
        return getPrefStore().getString("ALIAS");
    }

    public void setAnimated(boolean flag) {
        getPrefStore().putBoolean("ANIMATED", flag);
    }

    public void setCustomerId(String customerId) {
        getPrefStore().putString("CUSTOMER_ID", customerId);
    }

    /**
     * DIRTY is only read here, with false as the default.
     */
    public boolean isDirty() {
        return getPrefStore().getBoolean("DIRTY", false);
    }

    public void setDomain(String value) {
        getPrefStore().putString("DOMAIN", value);
    }

    public boolean isDisplayed() {
        return getPrefStore().getBoolean("DISPLAYED", false);
    }

    /**
     * Reads DEBUG, which setDebug writes; setDebugMode writes the separate key DEBUG_MODE, which
     * this getter does not read.
     */
    public boolean isDebug() {
        return getPrefStore().getBoolean("DEBUG", false);
    }

    public void setDebugMode(boolean debugMode_) {
        getPrefStore().putBoolean("DEBUG_MODE", debugMode_);
    }

    /**
     * ENABLED and the ENABLED_EXT key read by isEnabledExt are independent flags.
     */
    public void setEnabled(boolean enabled) {
        getPrefStore().putBoolean("ENABLED", enabled);
    }

    public void setEndpoint(String path) {
        getPrefStore().putString("ENDPOINT", path);
    }

    public void setExtended(boolean flag) {
        getPrefStore().putBoolean("EXTENDED", flag);
    }

    public boolean isEditable() {
        return getPrefStore().getBoolean("EDITABLE", false);
    }

    public boolean isEnabledExt() {
        return getPrefStore().getBoolean("ENABLED_EXT", false);
    }

    public boolean isFirstLaunch() {
        return getPrefStore().getBoolean("FIRST_LAUNCH", false);
    }

    public void setFormat(String value) {
        getPrefStore().putString("FORMAT", value);
    }

    /**
     * Keys are stored exactly as they appear in the object, without upper-casing. For example,
     * {"a":true,"b":5,"c":1.5,"d":{"x":1}} stores boolean a, int b, the text "1.5" under c and the
     * text {"x":1} under d.
     */
    public void loadJson(JSONObject jo) {
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // opt returns the value without throwing; a key whose value is JSON null is skipped,
            // so any value already stored under it stays.
            Object v = jo.opt(k);
            if (v instanceof Boolean) {
                getPrefStore().putBoolean(k, (Boolean) v);
            } else if (v instanceof Integer) {
                getPrefStore().putInt(k, (Integer) v);
            } else if (v instanceof Long) {
                getPrefStore().putLong(k, (Long) v);
            } else if (v != null && v != JSONObject.NULL) {
                getPrefStore().putString(k, v.toString());
            }
        }
    }

    /**
     * GROUP holds text while GROUPED holds a boolean; resetGrouping removes both.
     */
    public String getGroup() {
        return getPrefStore().getString("GROUP");
    }

    public void setGraphEnabled(boolean graphEnabled) {
        getPrefStore().putBoolean("GRAPH_ENABLED", graphEnabled);
    }

    public boolean isGrouped() {
        return getPrefStore().getBoolean("GROUPED", false);
    }

    /**
     * HASH and KEY are longs that read as 0 when never written.
     */
    public long getHash() {
        return getPrefStore().getLong("HASH", 0L);
    }

    public String getHostName() {
        return getPrefStore().getString("HOST_NAME");
    }

    public boolean isHelpShown() {
        return getPrefStore().getBoolean("HELP_SHOWN", false);
    }

    public boolean isItemShown() {
        return getPrefStore().getBoolean("ITEM_SHOWN", false);
    }

    public String getInstrument() {
        return getPrefStore().getString("INSTRUMENT");
    }

    public boolean isIpv6() {
        return getPrefStore().getBoolean("IPV6", false);
    }

    public void setJurisdiction(String value) {
        getPrefStore().putString("JURISDICTION", value);
    }

    public void setJournal(boolean journalEnabled) {
        getPrefStore().putBoolean("JOURNAL", journalEnabled);
    }

    public long getKey() {
        return getPrefStore().getLong("KEY", 0L);
    }

    public void setKiosk(boolean flag) {
        getPrefStore().putBoolean("KIOSK", flag);
    }

    public void setLocked(boolean value) {
        getPrefStore().putBoolean("LOCKED", value);
    }

    public String getMode() {
        return getPrefStore().getString("MODE");
    }

    /**
     * MAX_ITEMS reads as int 0 when it was never written.
     */
    public int getMaxItems() {
        return getPrefStore().getInt("MAX_ITEMS", 0);
    }

    public void setNightMode(boolean value) {
        getPrefStore().putBoolean("NIGHT_MODE", value);
    }

    public float getNumber() {
        return getPrefStore().getFloat("NUMBER", 0f);
    }

    public String getNickname() {
        return getPrefStore().getString("NICKNAME");
    }

    public boolean isOffline() {
        return getPrefStore().getBoolean("OFFLINE", false);
    }

    public long getOffset() {
        return getPrefStore().getLong("OFFSET", 0L);
    }

    public void setPrompt(boolean flag) {
        getPrefStore().putBoolean("PROMPT", flag);
    }

    public long getQueueTime() {
        return getPrefStore().getLong("QUEUE_TIME", 0L);
    }

    public boolean isQuickTrade() {
        return getPrefStore().getBoolean("QUICK_TRADE", false);
    }

    public boolean isQuoting() {
        return getPrefStore().getBoolean("QUOTING", false);
    }

    public void setRealtime(boolean flag) {
        getPrefStore().putBoolean("REALTIME", flag);
    }

    public void setRetry(boolean retry) {
        getPrefStore().putBoolean("RETRY", retry);
    }

    public String getRegion() {
        return getPrefStore().getString("REGION");
    }

    public void setRoute(String routeTo) {
        getPrefStore().putString("ROUTE", routeTo);
    }

    /**
     * STATUS is written as an int.
     */
    public void setStatus(int status_) {
        getPrefStore().putInt("STATUS", status_);
    }

    public void setSession(String session) {
        getPrefStore().putString("SESSION", session);
    }

    public boolean isSubscribed() {
        return getPrefStore().getBoolean("SUBSCRIBED", false);
    }

    public boolean isTablet() {
        return getPrefStore().getBoolean("TABLET", false);
    }

    public boolean isTrusted() {
        return getPrefStore().getBoolean("TRUSTED", false);
    }

    public boolean isUpdated() {
        return getPrefStore().getBoolean("UPDATED", false);
    }

    public boolean isUsingProxy() {
        return getPrefStore().getBoolean("USING_PROXY", false);
    }

    public void setUseWifi(boolean flag) {
        getPrefStore().putBoolean("USE_WIFI", flag);
    }

    /**
     * Writes VISIBLE, the flag isVisible reads with false as its default.
     */
    public void setVisible(boolean flag) {
        getPrefStore().putBoolean("VISIBLE", flag);
    }

    public String getVersionName() {
        return getPrefStore().getString("VERSION_NAME");
    }

    public void setWebUrl(String value) {
        getPrefStore().putString("WEB_URL", value);
    }

    public String getWebPath() {
        return getPrefStore().getString("WEB_PATH");
    }

    public boolean isExportable() {
        return getPrefStore().getBoolean("EXPORTABLE", false);
    }

    public boolean isYieldEnabled() {
        return getPrefStore().getBoolean("YIELD_ENABLED", false);
    }

    public String getYesText() {
        return getPrefStore().getString("YES_TEXT");
    }

    public void setZeroQuotes(boolean value) {
        getPrefStore().putBoolean("ZERO_QUOTES", value);
    }

    public boolean isZipped() {
        return getPrefStore().getBoolean("ZIPPED", false);
    }

    // --- settings the user storage keeps besides PersistentSettings3

    public void setChartExchangeTimeZoneBannerDismissed(boolean value) {
        // The dismissed flag and CHART_EXCHANGE_TIME_ZONE_BANNER_HIDDEN_UNTIL_NEXT_LOGIN are
        // separate keys, and each is read back by its own getter.
        getPrefStore().putBoolean("CHART_EXCHANGE_TIME_ZONE_BANNER_DISMISSED", value);
    }

    public void setUnlimitedTradesGroupById(boolean value) {
        getPrefStore().putBoolean("UNLIMITED_TRADES_GROUP_BY_ID", value);
    }

    public void setQuoteDetailsShowPnlPercent(boolean value) {
        getPrefStore().putBoolean("QUOTE_DETAILS_SHOW_PNL_PERCENT", value);
    }

    public boolean isChartExchangeTimeZoneBannerHiddenUntilNextLogin() {
        return getPrefStore().getBoolean("CHART_EXCHANGE_TIME_ZONE_BANNER_HIDDEN_UNTIL_NEXT_LOGIN", false);
    }

    public void setRecurringInvestment(boolean value) {
        getPrefStore().putBoolean("RECURRING_INVESTMENT", value);
    }

    public String getQuoteDetailsTabs() {
        return getPrefStore().getString("QUOTE_DETAILS_TABS");
    }

    public void setLastShownCqeLoginMessages(long time) {
        getPrefStore().putLong("LAST_SHOWN_CQE_LOGIN_MESSAGES", time);
    }

    /**
     * Removes the key rather than writing 0. The getter at 1479 then passes 0 as its default.
     */
    public void clearFirstTimeChartExchangeTimeZoneBannerSeen() {
        getPrefStore().remove("FIRST_TIME_CHART_EXCHANGE_TIME_ZONE_BANNER_SEEN");
    }

    public void setContractClarificationTimestamp(String timestamp) {
        getPrefStore().putString("CONTRACT_CLARIFICATION_TIMESTAMP", timestamp);
    }

    public void muteWebMessages() {
        // Stores the current wall-clock time in milliseconds since the epoch; each call moves
        // WEB_MESSAGES_TIME forward.
        getPrefStore().putLong("WEB_MESSAGES_TIME", System.currentTimeMillis());
    }

    public void setCounters(String counters) {
        getPrefStore().putString("COUNTERS", counters);
    }

    public void setUnderlyingTabSelected(boolean value) {
        getPrefStore().putBoolean("UNDERLYING_TAB_SELECTED", value);
    }

    public boolean isImpactWatchlistNotificationShown() {
        return getPrefStore().getBoolean("IMPACT_WATCHLIST_NOTIFICATION_SHOWN", false);
    }

    public boolean isPortfolioRibbonDropdownOpened() {
        return getPrefStore().getBoolean("PORTFOLIO_RIBBON_DROPDOWN_OPENED", false);
    }

    public boolean isPrivacyModeSnackbarMuted() {
        return getPrefStore().getBoolean("PRIVACY_MODE_SNACKBAR_MUTED", false);
    }

    public void setLastShownToastPendingTasks(long time) {
        getPrefStore().putLong("LAST_SHOWN_TOAST_PENDING_TASKS", time);
    }

    /**
     * Parsed the same way as getJsonSettings: no stored text, or text that is not valid JSON,
     * gives a new empty object.
     */
    public JSONObject getAbFeaturesCache() {
        String text = getPrefStore().getString("AB_FEATURES_CACHE");
        try {
            return text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setLastSuccessCqePortalPendingTasks(long time) {
        getPrefStore().putLong("LAST_SUCCESS_CQE_PORTAL_PENDING_TASKS", time);
    }

    public void setMarketDataPanelExpanded(boolean value) {
        getPrefStore().putBoolean("MARKET_DATA_PANEL_EXPANDED", value);
    }

    /**
     * BOTTOM_MENU_ID and LEGACY_BOTTOM_MENU_ID are separate keys with their own setters and
     * getters.
     */
    public void setBottomMenuId(String id) {
        getPrefStore().putString("BOTTOM_MENU_ID", id);
    }

    public String getAllocationGroupsSecondaryExpandState() {
        return getPrefStore().getString("ALLOCATION_GROUPS_SECONDARY_EXPAND_STATE");
    }

    /**
     * Writes PRIVACY_MODE_SNACKBAR_MUTED, the key isPrivacyModeSnackbarMuted reads.
     */
    public void setPrivacyModeSnackbarMuted(boolean value) {
        getPrefStore().putBoolean("PRIVACY_MODE_SNACKBAR_MUTED", value);
    }

    public void setOptionsToolsOpened(boolean value) {
        getPrefStore().putBoolean("OPTIONS_TOOLS_OPENED", value);
    }

    public boolean isMidpriceHelpShown() {
        return getPrefStore().getBoolean("MIDPRICE_HELP_SHOWN", false);
    }

    public String getLegacyBottomMenuId() {
        return getPrefStore().getString("LEGACY_BOTTOM_MENU_ID");
    }

    public void setPermissionTimestamp(String timestamp) {
        getPrefStore().putString("PERMISSION_TIMESTAMP", timestamp);
    }

    public void setCloudOptIn(boolean value) {
        getPrefStore().putBoolean("CLOUD_OPT_IN", value);
    }

    public boolean isRecurringTransactions() {
        return getPrefStore().getBoolean("RECURRING_TRANSACTIONS", false);
    }

    public void setImpactWatchlistNotificationShown(boolean value) {
        getPrefStore().putBoolean("IMPACT_WATCHLIST_NOTIFICATION_SHOWN", value);
    }

    public void setChartZoom(float zoom) {
        getPrefStore().putFloat("CHART_ZOOM", zoom);
    }

    /**
     * Stores the time as a long under the key that clearFirstTimeChartExchangeTimeZoneBannerSeen
     * removes.
     */
    public void setFirstTimeChartExchangeTimeZoneBannerSeen(long time) {
        getPrefStore().putLong("FIRST_TIME_CHART_EXCHANGE_TIME_ZONE_BANNER_SEEN", time);
    }

    /**
     * Each security type has its own flag under "SEARCH_FILTER_" plus its code; type must not be
     * null.
     */
    public void setSearchFilter(SecurityType type, boolean selected) {
        getPrefStore().putBoolean("SEARCH_FILTER_" + type.getCode(), selected);
    }

    public void setMidpriceHelpShown(boolean value) {
        getPrefStore().putBoolean("MIDPRICE_HELP_SHOWN", value);
    }

    public void setCcpCloudMigrateDone(boolean value) {
        getPrefStore().putBoolean("CCP_CLOUD_MIGRATE_DONE", value);
    }

    public boolean isUnderlyingTabSelected() {
        return getPrefStore().getBoolean("UNDERLYING_TAB_SELECTED", false);
    }

    public boolean isOptionsToolsOpened() {
        return getPrefStore().getBoolean("OPTIONS_TOOLS_OPENED", false);
    }

    public boolean isHomePageShown() {
        return getPrefStore().getBoolean("HOME_PAGE_SHOWN", false);
    }

    public void setUnlimitedTradesGroupByAccount(boolean value) {
        getPrefStore().putBoolean("UNLIMITED_TRADES_GROUP_BY_ACCOUNT", value);
    }

    public String getNewsLanguage() {
        return getPrefStore().getString("NEWS_LANGUAGE");
    }

    public void setChartExchangeTimeZoneBannerHiddenUntilNextLogin(boolean value) {
        getPrefStore().putBoolean("CHART_EXCHANGE_TIME_ZONE_BANNER_HIDDEN_UNTIL_NEXT_LOGIN", value);
    }

    public void setUserAccessRightsData(String data) {
        getPrefStore().putString("USER_ACCESS_RIGHTS_DATA", data);
    }

    public void setQuoteDetailsTabs(String tabs) {
        getPrefStore().putString("QUOTE_DETAILS_TABS", tabs);
    }

    public void decrementIbBotUserState() {
        // Reads with a default of 1 and writes one less. On an empty store the first call stores 0
        // and the second stores -1, because there is no lower bound.
        getPrefStore().putInt("IB_BOT_USER_STATE", getPrefStore().getInt("IB_BOT_USER_STATE", 1) - 1);
    }

    /**
     * getYOffset returns this same value.
     */
    public long getLastFyiResetTime() {
        return getPrefStore().getLong("LAST_FYI_RESET_TIME", 0L);
    }

    public String getPermissionTimestamp() {
        return getPrefStore().getString("PERMISSION_TIMESTAMP");
    }

    public void setDebug(boolean isDebug) {
        getPrefStore().putBoolean("DEBUG", isDebug);
    }

    /**
     * Reads CHART_EXCHANGE_TIME_ZONE_SET_BY_USER, the key setChartExchangeTimeZoneSetByUser
     * writes.
     */
    public boolean isChartExchangeTimeZoneSetByUser() {
        return getPrefStore().getBoolean("CHART_EXCHANGE_TIME_ZONE_SET_BY_USER", false);
    }

    public String getCounters() {
        return getPrefStore().getString("COUNTERS");
    }

    public void setTradingPermissionOptionsTapped(boolean value) {
        getPrefStore().putBoolean("TRADING_PERMISSION_OPTIONS_TAPPED", value);
    }

    public int getQuotePageIndex() {
        return getPrefStore().getInt("QUOTE_PAGE_INDEX", 0);
    }

    public void setLastActiveFragmentExtra(String extra) {
        getPrefStore().putString("LAST_ACTIVE_FRAGMENT_EXTRA", extra);
    }

    /**
     * Reads BOTTOM_MENU_HAS_TRANSACTIONS, the key setBottomMenuHasTransactions writes.
     */
    public boolean hasBottomMenuTransactions() {
        return getPrefStore().getBoolean("BOTTOM_MENU_HAS_TRANSACTIONS", false);
    }

    public void setLastUsedAllocation(String allocation) {
        getPrefStore().putString("LAST_USED_ALLOCATION", allocation);
    }

    public boolean isPricePanelExpanded() {
        return getPrefStore().getBoolean("PRICE_PANEL_EXPANDED", false);
    }

    public boolean isScannerMessageSeen() {
        return getPrefStore().getBoolean("SCANNER_MESSAGE_SEEN", false);
    }

    public void setPricePanelExpanded(boolean value) {
        getPrefStore().putBoolean("PRICE_PANEL_EXPANDED", value);
    }

    public void setScannerMessageSeen(boolean value) {
        getPrefStore().putBoolean("SCANNER_MESSAGE_SEEN", value);
    }

    public void setLegacyBottomMenuId(String id) {
        getPrefStore().putString("LEGACY_BOTTOM_MENU_ID", id);
    }

    public void setHasOptionPermission(boolean value) {
        getPrefStore().putBoolean("HAS_OPTION_PERMISSION", value);
    }

    public boolean isPushNotificationsEnabled() {
        return getPrefStore().getBoolean("PUSH_NOTIFICATIONS_ENABLED", false);
    }

    public boolean hasIbBotUserState() {
        // Uses the same default of 1 as the decrement. A missing key gives true, and after one
        // decrement the stored 0 gives false.
        return getPrefStore().getInt("IB_BOT_USER_STATE", 1) > 0;
    }

    public void setTradeLaunchpadWatchlist(String watchlist) {
        getPrefStore().putString("TRADE_LAUNCHPAD_WATCHLIST", watchlist);
    }

    public void setJsonSettings(JSONObject data) {
        // Null data passes null to putString; otherwise the object is stored as its compact JSON
        // text, which getJsonSettings parses back.
        getPrefStore().putString("JSON_SETTINGS", data == null ? null : data.toString());
    }

    public String getLastActiveFragmentExtra() {
        return getPrefStore().getString("LAST_ACTIVE_FRAGMENT_EXTRA");
    }

    public void setOrdAnyMdSeen(boolean value) {
        getPrefStore().putBoolean("ORD_ANY_MD_SEEN", value);
    }

    public boolean isFeedbackTooltipShown() {
        return getPrefStore().getBoolean("FEEDBACK_TOOLTIP_SHOWN", false);
    }

    /**
     * Reads with a default of 0, so after the key is removed the getter returns 0.
     */
    public long getFirstTimeChartExchangeTimeZoneBannerSeen() {
        return getPrefStore().getLong("FIRST_TIME_CHART_EXCHANGE_TIME_ZONE_BANNER_SEEN", 0L);
    }

    public String getShownTooltips() {
        return getPrefStore().getString("SHOWN_TOOLTIPS");
    }

    public boolean isOrdAnyMdSeen() {
        return getPrefStore().getBoolean("ORD_ANY_MD_SEEN", false);
    }

    public boolean isTradingPermissionOptionsTapped() {
        return getPrefStore().getBoolean("TRADING_PERMISSION_OPTIONS_TAPPED", false);
    }

    public String getContractClarificationTimestamp() {
        return getPrefStore().getString("CONTRACT_CLARIFICATION_TIMESTAMP");
    }

    public void setLastTradeSortId(String id) {
        getPrefStore().putString("LAST_TRADE_SORT_ID", id);
    }

    public void setPaperUserLoggedInAsApplicant(boolean value) {
        getPrefStore().putBoolean("PAPER_USER_LOGGED_IN_AS_APPLICANT", value);
    }

    public long getLastShownCqeLoginMessages() {
        return getPrefStore().getLong("LAST_SHOWN_CQE_LOGIN_MESSAGES", 0L);
    }

    public String getUserAccessRightsData() {
        return getPrefStore().getString("USER_ACCESS_RIGHTS_DATA");
    }

    public String getBottomMenuId() {
        return getPrefStore().getString("BOTTOM_MENU_ID");
    }

    /**
     * BOTTOM_MENU_HINT_COUNTER reads as 0 until setBottomMenuHintCounter writes it.
     */
    public int getBottomMenuHintCounter() {
        return getPrefStore().getInt("BOTTOM_MENU_HINT_COUNTER", 0);
    }

    public void setChartExchangeTimeZoneSetByUser(boolean value) {
        getPrefStore().putBoolean("CHART_EXCHANGE_TIME_ZONE_SET_BY_USER", value);
    }

    public float getChartZoom() {
        return getPrefStore().getFloat("CHART_ZOOM", 0f);
    }

    public String getAllocationGroupsExpandState() {
        return getPrefStore().getString("ALLOCATION_GROUPS_EXPAND_STATE");
    }

    public boolean wasExistingUserBeforeBanner() {
        return getPrefStore().getBoolean("EXISTING_USER_BEFORE_BANNER", false);
    }

    public long getLastShownToastPendingTasks() {
        return getPrefStore().getLong("LAST_SHOWN_TOAST_PENDING_TASKS", 0L);
    }

    public void setPushNotificationsEnabled(boolean value) {
        getPrefStore().putBoolean("PUSH_NOTIFICATIONS_ENABLED", value);
    }

    public void markInitialized() {
        // Writes true to INITIALIZED, the key isInitialized reads.
        getPrefStore().putBoolean("INITIALIZED", true);
    }

    public long getLastSuccessCqePortalPendingTasks() {
        return getPrefStore().getLong("LAST_SUCCESS_CQE_PORTAL_PENDING_TASKS", 0L);
    }

    public boolean isRecurringInvestment() {
        return getPrefStore().getBoolean("RECURRING_INVESTMENT", false);
    }

    public boolean isMarketDataPanelExpanded() {
        return getPrefStore().getBoolean("MARKET_DATA_PANEL_EXPANDED", false);
    }

    public void setBottomMenuEdited(boolean value) {
        getPrefStore().putBoolean("BOTTOM_MENU_EDITED", value);
    }

    public void setFeedbackTooltipShown(boolean value) {
        getPrefStore().putBoolean("FEEDBACK_TOOLTIP_SHOWN", value);
    }

    public String getGcmRegistrationId() {
        return getPrefStore().getString("GCM_REGISTRATION_ID");
    }

    public void setAllocationGroupsSecondaryExpandState(String state) {
        getPrefStore().putString("ALLOCATION_GROUPS_SECONDARY_EXPAND_STATE", state);
    }

    public void setBottomMenuHintCounter(int counter) {
        getPrefStore().putInt("BOTTOM_MENU_HINT_COUNTER", counter);
    }

    public void setAllocationGroupsExpandState(String state) {
        getPrefStore().putString("ALLOCATION_GROUPS_EXPAND_STATE", state);
    }

    /** The quote item of a contract key ("conid@exchange"); null for an empty key. */
    public QuoteItem getQuoteItem(String key) {
        // A null or empty key returns null before any parsing. Otherwise a new QuoteItem is built
        // on each call from the conid and exchange that ContractId takes out of the same key.
        if (key == null || key.isEmpty()) {
            return null;
        }
        return new QuoteItem(new ContractId(ContractId.parseConId(key),
                ContractId.extractExchange(key)));
    }

    public boolean isBottomMenuEdited() {
        return getPrefStore().getBoolean("BOTTOM_MENU_EDITED", false);
    }

    public boolean isQuoteDetailsShowPnlPercent() {
        return getPrefStore().getBoolean("QUOTE_DETAILS_SHOW_PNL_PERCENT", false);
    }

    public boolean isBottomHelpPopupShown() {
        return getPrefStore().getBoolean("BOTTOM_HELP_POPUP_SHOWN", false);
    }

    public boolean isUnlimitedTradesGroupById() {
        return getPrefStore().getBoolean("UNLIMITED_TRADES_GROUP_BY_ID", false);
    }

    public void setBottomMenuHasTransactions(boolean value) {
        getPrefStore().putBoolean("BOTTOM_MENU_HAS_TRANSACTIONS", value);
    }

    /** Stores every entry of the map as text. */
    public void loadSettings(Map mapParam) {
        if (mapParam == null) {
            return;
        }
        // The map is raw, so each entry is cast to Map.Entry.
        for (Object e : mapParam.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            // Keys go through String.valueOf, so an Integer key 7 becomes "7". Values are stored
            // as their toString text, so Boolean true becomes the text "true"; a null value passes
            // null.
            getPrefStore().putString(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    /** The number of stored values. */
    public int size() {
        // Counts every key the store returns, including ones this class never names, such as
        // "layouts" and the per-type flags.
        return getPrefStore().getKeys().size();
    }

    /** Nothing is cached here; stores that cache items drop them. */
    public void clearCache() {
    }

    /** The quote item of an account's key (as getQuoteItem). */
    public QuoteItem getAccount(String name) {
        // Delegates to getQuoteItem, so a null or empty name also gives null.
        return getQuoteItem(name);
    }

    /** Writes what is kept in memory: the table layouts. */
    public void flush() {
        // Only the table layouts are written; the other setters write to the store directly.
        saveLayouts();
    }

    /** Saves the user's table layouts in the store. */
    public void saveLayouts() {
        // Overwrites the lower-case "layouts" key with the layouts' current text on each call.
        // That key neither starts with DEFAULT_ nor contains GROUP, so clearDefaults and
        // resetGrouping leave it alone.
        getPrefStore().putString("layouts", TableLayouts.instance().serialize());
    }

    public void setBottomHelpPopupShown(boolean value) {
        getPrefStore().putBoolean("BOTTOM_HELP_POPUP_SHOWN", value);
    }

    /**
     * Reads LAST_TRADE_SORT_ID, the text setLastTradeSortId writes.
     */
    public String getLastTradeSortId() {
        return getPrefStore().getString("LAST_TRADE_SORT_ID");
    }

    public void setShownTooltips(String tooltips) {
        getPrefStore().putString("SHOWN_TOOLTIPS", tooltips);
    }

    public String getLastUsedAllocation() {
        return getPrefStore().getString("LAST_USED_ALLOCATION");
    }

    public boolean isUnlimitedTradesGroupByAccount() {
        return getPrefStore().getBoolean("UNLIMITED_TRADES_GROUP_BY_ACCOUNT", false);
    }

    public boolean isChartExchangeTimeZoneBannerDismissed() {
        return getPrefStore().getBoolean("CHART_EXCHANGE_TIME_ZONE_BANNER_DISMISSED", false);
    }

    public String getTradeLaunchpadWatchlist() {
        return getPrefStore().getString("TRADE_LAUNCHPAD_WATCHLIST");
    }

    public void setPaperAccountNoLongerPreviewAccepted(boolean value) {
        getPrefStore().putBoolean("PAPER_ACCOUNT_NO_LONGER_PREVIEW_ACCEPTED", value);
    }

    /**
     * Writes PORTFOLIO_RIBBON_DROPDOWN_OPENED, the key isPortfolioRibbonDropdownOpened reads.
     */
    public void setPortfolioRibbonDropdownOpened(boolean value) {
        getPrefStore().putBoolean("PORTFOLIO_RIBBON_DROPDOWN_OPENED", value);
    }

    /**
     * Reads the flag setPaperAccountNoLongerPreviewAccepted writes, with false as the default.
     */
    public boolean isPaperAccountNoLongerPreviewAccepted() {
        return getPrefStore().getBoolean("PAPER_ACCOUNT_NO_LONGER_PREVIEW_ACCEPTED", false);
    }
}
