package atws.shared.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import atws.shared.app.BaseClient;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.orders.PortfolioOrdersSortType;

import bb.ConstantsHolder;

import com.connection.connect.BaseConnectLogic;

import control.ControlAware;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The global (not per user) settings of the app, kept in shared preferences. There is one
 * instance, {@link #registry}, created by {@link #initialize(Context)} before anything reads it
 * (SharedPersistentStorage does that first). Listeners hear each change as onEvent(key, value).
 */
public class PersistentSettings2 {
    public static final String PREFS_NAME = "atws.global.settings";

    /** The one instance; null until initialize(Context). */
    public static volatile PersistentSettings2 registry;

    /** Whether crash logs are uploaded on the next connect without asking (ReconnectUploadListener). */
    public static final Flag AUTO_CRASH_REPORTING = new Flag("AUTO_CRASH_REPORTING", false);

    /** Whether the diagnostics (report a problem, debug hot keys) are offered in the page menu. */
    public static final Flag diagnosticsEnabled = new Flag("DIAGNOSTICS_ENABLED", false);

    private final SharedPreferences m_prefs;
    private final CopyOnWriteArrayList<ControlAware> m_listeners = new CopyOnWriteArrayList<>();
    private volatile boolean m_loading = true;
    private volatile boolean m_cacheValid;
    private volatile boolean m_pending;

    protected PersistentSettings2(Context context) {
        m_prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        if (registry == null) {
            PersistentSettings2 settings = new PersistentSettings2(context);
            settings.ensureLoaded();
            registry = settings;
        }
    }

    /** Blocks until the stored values are read. */
    public void ensureLoaded() {
        m_prefs.getAll();
        m_loading = false;
        m_cacheValid = true;
    }

    public boolean isInitialized() {
        return !m_loading;
    }

    public boolean isLoading() {
        return m_loading;
    }

    public int getEntryCount() {
        return m_prefs.getAll().size();
    }

    public void setCacheValid(boolean valid) {
        m_cacheValid = valid;
        if (!valid) {
            ensureLoaded();
        }
    }

    // --- generic access

    /** True when the key was ever written (also with the default value). */
    public boolean contains(String key) {
        return m_prefs.contains(key);
    }

    /**
     * Whether watchlists show the note column (user setting).
     */
    /** The web app address a developer set to load instead of the server's; null when none. */
    public String customWebAppUrl() {
        return getString("CUSTOM_WEBAPP_URL", null);
    }

    public String getDisplayText() {
        return getString("DISPLAY_TEXT", null);
    }

    public String getDefaultChartPeriod() {
        return getString("DEFAULT_CHART_PERIOD", "1d");
    }

    public boolean isFlagSet() {
        return getBoolean("WATCHLIST_NOTE_COLUMN");
    }

    /**
     * Whether a symbol cell with no text falls back to the contract's display symbol (user setting, on by default).
     */
    public boolean isUseFallbackSymbol() {
        return getBoolean("USE_FALLBACK_SYMBOL", true);
    }

    /**
     * Whether the search results show their search id (ext-pos) column (user setting, off by default).
     */
    public boolean isExtPosVisible() {
        return getBoolean("EXT_POS_VISIBLE");
    }

    /** Whether precise (fractional-size) FX orders may be switched on (the FX_PRECISE_ORDERS flag). */
    public boolean isFxPreciseOrdersEnabled() {
        return getBoolean("FX_PRECISE_ORDERS", true);
    }

    /** Whether the portfolio shows the forex portfolio (cash balances by currency) (user setting, off by default). */
    public boolean isForexPortfolio() {
        return getBoolean("FOREX_PORTFOLIO");
    }

    /** How the portfolio table is fed (uportfolio.PortfolioControlType's value; 0, snapshot, by default). */
    public int getPortfolioControlType() {
        return m_prefs.getInt("PORTFOLIO_CONTROL_TYPE", 0);
    }

    /** Whether the portfolio's group rows collapse (user setting, off by default). */
    public boolean isCollapsibleRows() {
        return getBoolean("COLLAPSIBLE_ROWS");
    }

    /** Whether the portfolio shows accounts by their long names (user setting, off by default). */
    public boolean isLongAccountNames() {
        return getBoolean("LONG_ACCOUNT_NAMES");
    }

    /** Whether a sort the user chose waits for the next refresh of the portfolio. */
    public boolean isSortPending() {
        return getBoolean("SORT_PENDING");
    }

    public void setSortPending(boolean pending) {
        putBoolean("SORT_PENDING", pending);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return m_prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        m_prefs.edit().putBoolean(key, value).apply();
        fire(key, value);
    }

    public String getString(String key, String def) {
        return m_prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        if (value == null) {
            m_prefs.edit().remove(key).apply();
        } else {
            m_prefs.edit().putString(key, value).apply();
        }
        fire(key, value);
    }

    public int getInt(String key, int def) {
        return m_prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        m_prefs.edit().putInt(key, value).apply();
        fire(key, value);
    }

    public long getLong(String key, long def) {
        return m_prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        m_prefs.edit().putLong(key, value).apply();
        fire(key, value);
    }

    public void registerListener(ControlAware listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void unregisterListener(ControlAware listener) {
        m_listeners.remove(listener);
    }

    private void fire(String key, Object value) {
        for (ControlAware l : m_listeners) {
            l.onEvent(key, value);
        }
    }

    // --- simulations (debug menu) and detected values

    /** The advertising id to report instead of the device's; empty or null clears it. */
    public void setAdidSimulation(String adid) {
        putString("ADID_SIMULATION", adid == null || adid.isEmpty() ? null : adid);
    }

    /** The country to act as if the device were in; null clears it. */
    public void setSimulatedCountry(String country) {
        putString("SIMULATED_COUNTRY", country);
    }

    /** The country detected from the network or SIM; null clears it. */
    public void setDetectedCountry(String country) {
        putString("DETECTED_COUNTRY", country);
    }

    /** Whether pending tasks show in their own screen instead of the bottom sheet. */
    public boolean useStandalonePendingTasks() {
        return getBoolean("STANDALONE_PENDING_TASKS", false);
    }

    // --- login and connection

    /**
     * The client that logs in sets the farm it was redirected to (null: back to the configured
     * one); the next connection params are created for it.
     */
    public void setLoginContext(BaseClient client, String farm) {
        putString("LOGIN_FARM", farm);
    }

    /** The preferred farm/server that the connection params are created for. */
    public String getPreferences() {
        return getString("LOGIN_FARM", null);
    }

    public boolean isRedirectDisabledByConfig() {
        return getBoolean("REDIRECT_DISABLED", false);
    }

    /**
     * Whether the host belongs to a paper-trading farm: listed in PAPER_HOSTS (comma separated),
     * or named so.
     */
    public boolean isPaperAccount(String host) {
        if (host == null) {
            return false;
        }
        String h = host.trim().toLowerCase(Locale.US);
        for (String p : getString("PAPER_HOSTS", "").split(",")) {
            if (!p.trim().isEmpty() && h.equals(p.trim().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return h.contains("paper");
    }

    public void setUseSsl(boolean useSsl) {
        putBoolean("USE_SSL", useSsl);
    }

    public boolean isUseSsl() {
        return getBoolean("USE_SSL", false);
    }

    /** The address for the host over SSL: host:SSL_PORT when a port is set, else the host. */
    public String sslAddress(String host) {
        int port = getInt("SSL_PORT", 0);
        if (host == null || port <= 0) {
            return host;
        }
        int colon = host.indexOf(':');
        String bare = colon < 0 ? host : host.substring(0, colon);
        return bare + ":" + port;
    }

    public void setLastLoginTime(long time) {
        putLong("LAST_LOGIN_TIME", time);
    }

    public void setLastAccount(String account) {
        putString("LAST_ACCOUNT", account);
    }

    public boolean isAccountSet() {
        return contains("DEFAULT_ACCOUNT");
    }

    public void setDefaultAccount(String account) {
        putString("DEFAULT_ACCOUNT", account);
    }

    public void setAccountLabel(String label) {
        putString("ACCOUNT_LABEL", label);
    }

    public void setAccountType(String type) {
        putString("ACCOUNT_TYPE", type);
    }

    public String lastUser() {
        return getString("LAST_USER", null);
    }

    /** A user name is kept for the login under way (login telemetry's end point). */
    public boolean isRememberUser() {
        String user = rememberedUserName();
        return user != null && !user.isEmpty();
    }

    /** The user that the login under way logs in (a regular login), else the last user. */
    public String rememberedUserName() {
        BaseClient client = BaseClient.getInstance();
        String user = client != null ? client.getLoginUserName() : null;
        return user != null ? user : lastUser();
    }

    public String getRoUser() {
        return getString("RO_USER", null);
    }

    public void setPermanentToken(String token) {
        putString("PERMANENT_TOKEN", token);
    }

    public void setPermanentEnabled(boolean enabled) {
        putBoolean("PERMANENT_ENABLED", enabled);
    }

    public boolean isPending() {
        return m_pending;
    }

    public void setPending(boolean pending) {
        m_pending = pending;
    }

    public void setAppOnlyMode(boolean appOnly) {
        putBoolean("APP_ONLY_MODE", appOnly);
    }

    public boolean isAppOnlyMode() {
        return getBoolean("APP_ONLY_MODE", false);
    }

    public boolean isLoginAfterLogoutAllowed() {
        return getBoolean("LOGIN_AFTER_LOGOUT", true);
    }

    public boolean isLogoffAllowed() {
        return getBoolean("LOGOFF_ALLOWED", false);
    }

    public boolean isLandingEnabled() {
        return getBoolean("LANDING_ENABLED", false);
    }

    public int authChallengeCount() {
        return getInt("AUTH_CHALLENGE_COUNT", 0);
    }

    public void setAuthChallengeCount(int count) {
        putInt("AUTH_CHALLENGE_COUNT", count);
    }

    public boolean demoMode() {
        return getBoolean("DEMO_MODE", false);
    }

    public boolean isStoreDemoPassword() {
        return getBoolean("STORE_DEMO_PASSWORD", false);
    }

    // --- versions and upgrade

    public long lastUpgradeCheck() {
        return getLong("LAST_UPGRADE_CHECK", 0L);
    }

    public void setLastUpgradeCheck(long time) {
        putLong("LAST_UPGRADE_CHECK", time);
    }

    public String getLastVersion() {
        return getString("CLIENT_VERSION", null);
    }

    public void setOsVersion(String v) {
        putString("OS_VERSION", v);
    }

    public void setClientName(String v) {
        putString("CLIENT_NAME", v);
    }

    /** The version that this launch runs; the next launch reads it as the last version. */
    public void setClientVersion(String v) {
        putString("CLIENT_VERSION", v);
    }

    public void setBuildDate(String v) {
        putString("BUILD_DATE", v);
    }

    public void setBuildNumber(String v) {
        putString("BUILD_NUMBER", v);
    }

    public void setUpgradeState(String codeName) {
        putString("UPGRADE_STATE", codeName);
    }

    public String getLastUpgradeState() {
        return getString("LAST_UPGRADE_STATE", null);
    }

    public void setLastUpgradeState(String state) {
        putString("LAST_UPGRADE_STATE", state);
    }

    /** Remembers how this launch started; a new or upgraded install is kept for the feature intro. */
    public void setLaunchFlag(BaseTwsPlatform.UpgradeState state) {
        if (state != null && state != BaseTwsPlatform.UpgradeState.NORMAL) {
            setLastUpgradeState(state.codeName());
        }
        putString("LAUNCH_FLAG", state == null ? null : state.codeName());
    }

    /** The SSO login address (setting SSO_BASE_URL); null when SSO login is not offered. */
    public String getSsoUrl() {
        return getString("SSO_BASE_URL", null);
    }

    /** Whether the login goes through SSO: SSO switched on and an SSO address set. */
    public boolean isSsoRequired() {
        return getBoolean("SSO_ENABLED", false) && getSsoUrl() != null;
    }

    public void setSsoEnabled(boolean enabled) {
        putBoolean("SSO_ENABLED", enabled);
    }

    /** Keeps a link the server gave (by its link type). */
    public void saveValue(ConstantsHolder linkType, String value) {
        putString("LINK_" + linkType.key(), value);
    }

    /** Whether the login history (known users) is kept. */
    public boolean isHistoryEnabled() {
        return getBoolean("HISTORY_ENABLED", true);
    }

    /** True on the first launch of the app on this device (no launch recorded yet, or a new install). */
    public boolean isFirstLaunch() {
        String flag = getString("LAUNCH_FLAG", null);
        return flag == null || BaseTwsPlatform.UpgradeState.NEW_USER.codeName().equals(flag);
    }

    /** Keeps the user's (obfuscated) credential for the SSO login; null removes it. */
    public void setUserCredential(String credential) {
        putString("USER_CREDENTIAL", credential);
    }

    /** Whether the CQE (client questionnaire) messages are shown at login. */
    public boolean isCqeEnabled() {
        return getBoolean("CQE_ENABLED", true);
    }

    /** Sets the SSO login address (the debug menu's "SSO base URL"); empty or null removes it. */
    public void setSsoBaseUrl(String url) {
        putString("SSO_BASE_URL", url == null || url.isEmpty() ? null : url);
    }

    /** True once the user dismissed the banner with this id for good (see dismissBanner). */
    public boolean isBannerDismissed(String bannerId) {
        return getBoolean("BANNER_DISMISSED_" + bannerId, false);
    }

    /** Remembers that the banner with this id is not to be shown again. */
    public void dismissBanner(String bannerId) {
        putBoolean("BANNER_DISMISSED_" + bannerId, true);
    }

    public void setStoredMode(int mode) {
        putInt("STORED_MODE", mode);
    }

    public void setNewUserFlag(boolean newUser) {
        putBoolean("NEW_USER", newUser);
    }

    // --- features and display

    public boolean isPushEnabled() {
        return getBoolean("PUSH_ENABLED", true);
    }

    public boolean isPrivacyMode() {
        return getBoolean("PRIVACY_MODE", false);
    }

    public void setPrivacyMode(boolean privacy) {
        putBoolean("PRIVACY_MODE", privacy);
    }

    public void setScreenshotsAllowed(boolean allowed) {
        putBoolean("SCREENSHOTS_ALLOWED", allowed);
    }

    public void setTradeButtonEnabled(boolean enabled) {
        putBoolean("TRADE_BUTTON_SELL_BUY", enabled);
    }

    public boolean openOrderStatusOnSubmit() {
        return getBoolean("OPEN_ORDER_STATUS_ON_SUBMIT", true);
    }

    public boolean isAdsHidden() {
        return getBoolean("ADS_HIDDEN", false);
    }

    public void setAdsHidden(boolean hidden) {
        putBoolean("ADS_HIDDEN", hidden);
    }

    public boolean currencyFallback() {
        return getBoolean("CURRENCY_FALLBACK", false);
    }

    public boolean isSpreadTemplateEnabled() {
        return getBoolean("SPREAD_TEMPLATE", false);
    }

    /** The scanners as stored before the cloud sync (ScannerParser reads them). */
    public String getScanners() {
        return getString("SCANNERS", null);
    }

    /** Whether the trades page offers the switch between the enhanced and the old screen. */
    public boolean isTradesScreenSwitchAllowed() {
        return getBoolean("TRADES_SCREEN_SWITCH_ALLOWED", true);
    }

    public boolean isOldTradesScreen() {
        return getBoolean("OLD_TRADES_SCREEN", false);
    }

    public void setOldTradesScreen(boolean old) {
        putBoolean("OLD_TRADES_SCREEN", old);
    }

    /** Whether the user is to be asked for feedback when leaving the enhanced trades screen. */
    public boolean isTradesFeedbackPending() {
        return getBoolean("TRADES_FEEDBACK_PENDING", false);
    }

    public void setTradesFeedbackPending(boolean pending) {
        putBoolean("TRADES_FEEDBACK_PENDING", pending);
    }

    public void markWatchlistsMigrated() {
        putBoolean("WATCHLISTS_MIGRATED", true);
    }

    /**
     * Settings read by key without an instance at hand. They read the one registry; before
     * initialize they give the defaults.
     */
    public static class PersistentSettingsRegistry {
        /** Whether the logos and links use the base url from the links descriptor. */
        public static final Flag USE_LINK_BASE_URL = new Flag("USE_LINK_BASE_URL", false);

        /** Host of the background push connection: the server's host unless set. */
        public static String getIbPushHost() {
            String host = str("IB_PUSH_HOST");
            return host != null ? host : System.getProperty(BaseConnectLogic.HOST_PROPERTY, BaseConnectLogic.DEFAULT_HOST);
        }

        public static String getString(String key) {
            return str(key);
        }

        /** Whether the order ticket's chart shows ChartTrader (the order's price lines); on unless the user turned it off. */
        public static boolean isChartTraderEnabled() {
            return bool("CHART_TRADER_ENABLED", true);
        }

        public static void putString(String key, String value) {
            PersistentSettings2 r = registry;
            if (r != null) {
                r.putString(key, value);
            }
        }

        public static String getSuppressedPushMessageIds() {
            return str("SUPPRESSED_PUSH_MESSAGE_IDS");
        }

        public static void setSuppressedPushMessageIds(String ids) {
            putString("SUPPRESSED_PUSH_MESSAGE_IDS", ids);
        }

        public static void setIbPushSuspendedUntil(long time) {
            putString("IB_PUSH_SUSPENDED_UNTIL", Long.toString(time));
        }

        public static boolean isPushDebugEnabled() {
            return bool("PUSH_DEBUG", false);
        }

        public static String getPushFallbackServer() {
            return str("PUSH_FALLBACK_SERVER");
        }

        public static String getPushClientId() {
            return str("PUSH_CLIENT_ID");
        }

        private PersistentSettingsRegistry() {
        }

        static boolean bool(String key, boolean def) {
            PersistentSettings2 r = registry;
            return r == null ? def : r.getBoolean(key, def);
        }

        static String str(String key) {
            PersistentSettings2 r = registry;
            return r == null ? null : r.getString(key, null);
        }

        /** Whether contracts show their local symbol where they have no description. */
        public static boolean showLocalSymbol() {
            return bool("SHOW_LOCAL_SYMBOL", false);
        }

        /** Whether a trade without a description shows its alternate description. */
        public static boolean useAlternateDescription() {
            return bool("USE_ALTERNATE_DESCRIPTION", true);
        }

        /** Whether the trades list is not reloaded each time it shows again. */
        public static boolean isTradesRefreshSuppressed() {
            return bool("TRADES_REFRESH_SUPPRESSED", false);
        }

        public static boolean useOptionChain() {
            return bool("USE_OPTION_CHAIN", true);
        }

        public static boolean isFeatureEnabled() {
            return bool("FEATURE_NAVIGATION", true);
        }

        /** The stored user tokens, "user=token" pairs (BaseLoginLogic.readUserTokensFromConfig). */
        public static String getUserTokens() {
            return str("USER_TOKENS");
        }

        public static void setUserTokens(String tokens) {
            PersistentSettings2 r = registry;
            if (r != null) {
                r.putString("USER_TOKENS", tokens);
            }
        }

        public static boolean isGuestBrokerage() {
            return bool("GUEST_BROKERAGE", false);
        }

        public static boolean isStTokenEnabled() {
            return bool("ST_TOKEN_ENABLED", true);
        }

        public static boolean isProdMode() {
            return bool("PROD_MODE", true);
        }

        static void putStr(String key, String value) {
            PersistentSettings2 r = registry;
            if (r != null) {
                r.putString(key, value);
            }
        }

        static void putBool(String key, boolean value) {
            PersistentSettings2 r = registry;
            if (r != null) {
                r.putBoolean(key, value);
            }
        }

        /** How the next chart period is chosen: "FULL_PERIOD_CHANGER", "PARTIAL_PERIOD_CHANGER" or "SUBSCRIPTION_CHANGER". */
        public static String getPeriodChanger() {
            return str("PERIOD_CHANGER");
        }

        public static void setPeriodChanger(String changer) {
            putStr("PERIOD_CHANGER", changer);
        }

        /** The full chart period to go back to after a partial one. */
        public static String getSavedPeriod() {
            return str("SAVED_PERIOD");
        }

        public static void setSavedPeriod(String period) {
            putStr("SAVED_PERIOD", period);
        }

        public static String getChartPeriod() {
            return str("CHART_PERIOD");
        }

        public static void setChartPeriod(String period) {
            putStr("CHART_PERIOD", period);
        }

        public static boolean getForexFlag() {
            return bool("FOREX_FLAG", false);
        }

        /** Whether the user allows screenshots of the app (larger charts then fit the screen). */
        public static boolean isScreenshotsAllowed() {
            UserPersistentStorage storage = UserPersistentStorage.getInstanceOrNull();
            return storage != null && storage.isScreenshotsAllowed();
        }

        /** Whether the user swapped the up (profit) and down (loss) colours. */
        public static boolean isReversedColors() {
            return bool("REVERSED_COLORS", false);
        }

        public static boolean showVolume() {
            return bool("SHOW_VOLUME", true);
        }

        public static void setShowVolume(boolean show) {
            putBool("SHOW_VOLUME", show);
        }

        public static boolean showHighLow() {
            return bool("SHOW_HIGH_LOW", true);
        }

        public static void setShowHighLow(boolean show) {
            putBool("SHOW_HIGH_LOW", show);
        }

        public static void setChartAutoRefresh(boolean on) {
            putBool("CHART_AUTO_REFRESH", on);
        }

        public static void setChartStudies(boolean on) {
            putBool("CHART_STUDIES", on);
        }

        public static void setChartEvents(boolean on) {
            putBool("CHART_EVENTS", on);
        }

        public static boolean chartExtraOptions() {
            return bool("CHART_EXTRA_OPTIONS", false);
        }

        public static void setChartExtraOptions(boolean on) {
            putBool("CHART_EXTRA_OPTIONS", on);
        }

        /** Whether the orders list shows the account column. */
        public static boolean showAccountColumn() {
            return bool("SHOW_ACCOUNT_COLUMN", false);
        }

        /** Whether the orders list shows the outside-regular-hours column. */
        public static boolean showOutsideRthColumn() {
            return bool("SHOW_OUTSIDE_RTH_COLUMN", false);
        }

        /** Whether the post trade experience refreshes its data on its own. */
        public static boolean isRefreshEnabled() {
            return bool("POST_TRADE_REFRESH", true);
        }

        public static void setRefreshEnabled(boolean enabled) {
            putBool("POST_TRADE_REFRESH", enabled);
        }
    }

    /** A named on/off setting. */
    public static class Flag {
        private final String m_key;
        private final boolean m_default;

        public Flag(String key, boolean def) {
            m_key = key;
            m_default = def;
        }

        public boolean isEnabled() {
            return PersistentSettingsRegistry.bool(m_key, m_default);
        }

        public void setEnabled(boolean enabled) {
            PersistentSettings2 r = registry;
            if (r != null) {
                r.putBoolean(m_key, enabled);
            }
        }
    }

    /** Whether the contract details show Sell before Buy (the action menu's switch). */
    public static volatile boolean isBuySellSwapped;

    /** Whether the user took the MTA intro's way to the settings. */
    public void setMtaIntroAccepted(boolean accepted) {
        putBoolean("MTA_INTRO_ACCEPTED", accepted);
    }

    /** Whether the user has saved the MTA alert once. */
    public boolean isMtaAlertSaved() {
        return getBoolean("MTA_ALERT_SAVED", false);
    }

    public void setMtaAlertSaved(boolean saved) {
        putBoolean("MTA_ALERT_SAVED", saved);
    }
    /** Whether option chains open in their legacy form (the action menu's switch). */
    public static volatile boolean isLegacyOptionChain;

    /** Whether the legacy option chain may still be chosen. */
    public static volatile boolean isLegacyOptionChainAvailable;

    /** Whether the user asked for the legacy contract details instead of version 4. */
    public static volatile boolean useLegacyDetails;

    public static void setUseLegacyDetails(boolean value) {
        useLegacyDetails = value;
    }

    /** Whether charts show the back-off price where the contract's chart tables have one. */
    public boolean showBackOffPrice() {
        return getBoolean("SHOW_BACK_OFF_PRICE", false);
    }

    /** Whether the rating prompt is done with for good (rated, or "don't ask again"). */
    public boolean isMessageInfinite() {
        return getBoolean("RATING_MESSAGE_INFINITE");
    }

    public void setMessageInfinite(boolean infinite) {
        putBoolean("RATING_MESSAGE_INFINITE", infinite);
    }

    /** Whether the screens offer the privacy mode toggle (hiding amounts); on unless the setting turns it off. */
    public boolean isPrivacyModeAllowed() {
        return getBoolean("PRIVACY_MODE_ALLOWED", true);
    }

    /** The order of the portfolio's orders tab: the one chosen last, the most recent first unless chosen. */
    public PortfolioOrdersSortType portfolioOrdersSortType() {
        String name = getString("PORTFOLIO_ORDERS_SORT", null);
        for (PortfolioOrdersSortType type : PortfolioOrdersSortType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return PortfolioOrdersSortType.MOST_RECENT;
    }

    public void portfolioOrdersSortType(PortfolioOrdersSortType type) {
        putString("PORTFOLIO_ORDERS_SORT", type.name());
    }
}
