package control;

import cb.BaseMessage;

import commands.BaseCommand;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * What the current session may do: read-only or read-write mode, the account, and the features
 * the server granted at login (by name). Feature queries read that set; listeners hear of
 * changes.
 */
public class AuthState extends ControlState {
    public static final int READ_ONLY = 0;
    public static final int READ_WRITE = 1;

    public static final String TELEMETRY_TYPE = "TL";
    public static final int TELEMETRY_ACTION_TAG = 9310;
    public static final int TELEMETRY_DATA_TAG = 9311;

    private static volatile boolean s_webSession;

    private final Set<String> m_features = Collections.synchronizedSet(new LinkedHashSet<>());
    private final List<FeatureListener> m_featureListeners = new CopyOnWriteArrayList<>();
    private final List<ControlListener> m_listeners = new CopyOnWriteArrayList<>();
    private volatile int m_mode = READ_ONLY;
    private volatile boolean m_active;
    private volatile String m_accountId;
    private volatile String m_accountType;
    private volatile boolean m_showLegacyMenu;

    /**
     * Whether the session was opened from a web session (SSO) rather than by a login.
     */
    public static boolean isWebSession() {
        return s_webSession;
    }

    public static void setWebSession(boolean webSession) {
        s_webSession = webSession;
    }

    /**
     * Takes the session's grant: mode, account and the comma-separated features. Features that
     * change are reported to the feature listeners, then the state listeners are told.
     */
    public void onLogin(boolean readOnly, String accountId, String accountType, String features) {
        m_mode = readOnly ? READ_ONLY : READ_WRITE;
        m_accountId = accountId;
        m_accountType = accountType;
        Set<String> granted = new LinkedHashSet<>();
        if (features != null) {
            for (String f : features.split(",")) {
                if (!f.trim().isEmpty()) {
                    granted.add(f.trim());
                }
            }
        }
        setFeatures(granted);
        m_active = true;
        notifyListeners();
    }

    public void setFeatures(Set<String> granted) {
        Set<String> old;
        synchronized (m_features) {
            old = new LinkedHashSet<>(m_features);
            m_features.clear();
            m_features.addAll(granted);
        }
        for (String f : granted) {
            if (!old.contains(f)) {
                fireFeature(f, true);
            }
        }
        for (String f : old) {
            if (!granted.contains(f)) {
                fireFeature(f, false);
            }
        }
    }

    public void setFeature(String feature, boolean enabled) {
        boolean changed = enabled ? m_features.add(feature) : m_features.remove(feature);
        if (changed) {
            fireFeature(feature, enabled);
        }
    }

    public boolean isFeatureOn(String feature) {
        return m_features.contains(feature);
    }

    /**
     * Whether the session's grant has arrived: the login gave its features. False before login
     * and after reset().
     */
    public boolean hasItems() {
        return m_active;
    }

    private void fireFeature(String feature, boolean enabled) {
        for (FeatureListener l : m_featureListeners) {
            l.onFeatureChanged(feature, enabled);
        }
    }

    private void notifyListeners() {
        for (ControlListener l : m_listeners) {
            if (l.isEnabled()) {
                l.onStateChanged(ControlState.INSTANCE, m_active);
            }
        }
    }

    /**
     * Back to a read-only session with no features and no account.
     */
    public void reset() {
        m_mode = READ_ONLY;
        m_active = false;
        m_accountId = null;
        m_accountType = null;
        setFeatures(Collections.emptySet());
    }

    public void setMode(int mode) {
        m_mode = mode;
        notifyListeners();
    }

    public int mode() {
        return m_mode;
    }

    public boolean isReadOnly() {
        return m_mode == READ_ONLY;
    }

    public boolean isLoggedIn() {
        return AppController.getInstance().isLoggedIn();
    }

    public boolean isActive() {
        return m_active;
    }

    public String getAccountId() {
        return m_accountId;
    }

    public String getAccountType() {
        return m_accountType;
    }

    public void addListener(ControlListener listener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void removeListener(ControlListener listener) {
        m_listeners.remove(listener);
    }

    public void addFeatureListener(FeatureListener listener) {
        if (!m_featureListeners.contains(listener)) {
            m_featureListeners.add(listener);
        }
    }

    public void removeFeatureListener(FeatureListener listener) {
        m_featureListeners.remove(listener);
    }

    /**
     * Sends a telemetry record on the session (type "TL": action and the JSON text).
     */
    public void upload(String action, BaseCommand callback, JSONObject json) {
        BaseMessage m = new BaseMessage(TELEMETRY_TYPE);
        m.addField(TELEMETRY_ACTION_TAG, action);
        m.addField(TELEMETRY_DATA_TAG, json == null ? null : json.toString());
        AppController.getInstance().sendMessage(m, callback);
    }

    public void setShowLegacyMenu(boolean show) {
        m_showLegacyMenu = show;
    }

    /**
     * Read-write and active.
     */
    public boolean isAuthorized() {
        return m_active && !isReadOnly();
    }

    public boolean isAuthorizedSession() {
        return m_active && isFeatureOn("authorized_session");
    }

    public boolean isAuthorizedWithLive() {
        return isAuthorized() && isFeatureOn("live");
    }

    public boolean allowFyi() {
        return isFeatureOn("fyi");
    }

    public boolean twsPushAllowed() {
        return isFeatureOn("tws_push");
    }

    public boolean allowsTokenFilter() {
        return isFeatureOn("token_filter");
    }

    public boolean hasExtraFeature() {
        return isFeatureOn("extra");
    }

    public boolean allContractsAllowed() {
        return isFeatureOn("all_contracts");
    }

    public boolean allowHomePageConfig() {
        return isFeatureOn("home_page_config");
    }

    public boolean allowsCashConversion() {
        return isFeatureOn("cash_conversion");
    }

    public boolean allowsCloseAllPositions() {
        return isFeatureOn("close_all_positions");
    }

    public boolean iconTextEnabled() {
        return isFeatureOn("icon_text");
    }

    public boolean isAutoAddEnabled() {
        return isFeatureOn("auto_add");
    }

    public boolean isComboFilterEnabled() {
        return isFeatureOn("combo_filter");
    }

    public boolean isEventTrader() {
        return isFeatureOn("event_trader");
    }

    public boolean isExchangeAllowed() {
        return isFeatureOn("exchange");
    }

    public boolean isOptionsEnabled() {
        return isFeatureOn("options");
    }

    public boolean isRestrictedTrading() {
        return isFeatureOn("restricted_trading");
    }

    public boolean optionEditAllowed() {
        return isFeatureOn("option_edit");
    }

    public boolean showFuturesDetails() {
        return isFeatureOn("futures_details");
    }

    public boolean stockDerivativesAllowed() {
        return isFeatureOn("stock_derivatives");
    }

    public boolean supportsCompanySearch() {
        return isFeatureOn("company_search");
    }

    public boolean supportsEventContractWebApp() {
        return isFeatureOn("event_contract_web_app");
    }

    public boolean supportsRoll() {
        return isFeatureOn("roll");
    }

    public boolean supportsTypeAhead() {
        return isFeatureOn("type_ahead");
    }

    /** Whether the session may ask IBot (feature "ibot"): contract details v2 shows its section. */
    public boolean allowIBot() {
        return isFeatureOn("ibot");
    }

    public boolean useContractDetails4() {
        return isFeatureOn("contract_details_4") && !m_legacyDetailsRequested;
    }

    /** Whether the session may ask for a contract's position data split by partitions (feature "partitions"). */
    public boolean partitionsAllowed() {
        return isFeatureOn("partitions");
    }
    public boolean ccpWatchlists() {
        return isFeatureOn("ccp_watchlists");
    }

    /**
     * Whether the session may see position data (the position column of quote pages).
     */
    public boolean isPositionDataAllowed() {
        return isFeatureOn("position_data");
    }

    /**
     * Whether screens use their compact layout ("compact_layout").
     */
    public boolean isCompactLayout() {
        return isFeatureOn("compact_layout");
    }

    /**
     * Whether rows show the extended market data fields ("extended_fields").
     */
    public boolean isExtendedFieldsEnabled() {
        return isFeatureOn("extended_fields");
    }

    /** Whether the trades list offers the tax lots web app ("tax_optimizer"). */
    public boolean isTaxOptimizerAllowed() {
        return isFeatureOn("tax_optimizer");
    }

    /** Whether the trades ask for the renewed commission report field ("renew_commission_report"). */
    public boolean isRenewCommissionReportAllowed() {
        return isFeatureOn("renew_commission_report");
    }

    /** Whether the trades list shows its strip of the last seven days ("seven_days_trades"). */
    public boolean isSevenDaysTradesAllowed() {
        return isFeatureOn("seven_days_trades");
    }

    /**
     * Whether the user has more than one account.
     */
    public boolean isMultiAccount() {
        return AppController.getInstance().getAllocationHolder().accounts().size() > 1;
    }

    public boolean isPnlColoringEnabled() {
        return isFeatureOn("pnl_coloring");
    }

    public boolean isPnlComputationEnabled() {
        return isFeatureOn("pnl_computation");
    }

    public boolean ccpScanners() {
        return isFeatureOn("ccp_scanners");
    }

    public boolean isMidPricePresetEnabled() {
        return isFeatureOn("mid_price_preset");
    }

    public boolean orderStatusEnabled() {
        return isFeatureOn("order_status");
    }

    /**
     * The session is up but its account list has not arrived yet.
     */
    public boolean isAccountsLoading() {
        return m_active && AppController.getInstance().getAllocationHolder().accounts().isEmpty();
    }

    /** Whether the session may trade: a read-write session. */
    public boolean isTradingEnabled() {
        return !isReadOnly();
    }

    /** Whether rows name their account after the symbol ("X@A1"): the user has several accounts. */
    public boolean showAccountSuffix() {
        return isMultiAccount();
    }

    /** Whether lists end with a footer row (the session's "list_footer" feature). */
    public boolean isFooterEnabled() {
        return isFeatureOn("list_footer");
    }
    private volatile boolean m_legacyDetailsRequested;

    /** The user asked for the legacy contract details in this session: version 4 no longer opens. */
    public void setLegacyDetailsRequested(boolean requested) {
        m_legacyDetailsRequested = requested;
    }

    /** The option chain shows inside the contract details screen, not on a screen of its own (feature "option_chain_inline"). */
    public boolean showOptionChainInline() {
        return isFeatureOn("option_chain_inline");
    }

    /** Contract details ask for the extra market data fields (feature "extended_market_data"). */
    public boolean extendedMarketData() {
        return isFeatureOn("extended_market_data");
    }
}
