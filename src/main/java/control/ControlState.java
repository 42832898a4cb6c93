package control;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import atws.app.TwsApp;
import atws.shared.util.DisplayUtil;
import lorvavia.LocalDataStore;

/**
 * App-wide state queries. Build and device flags are set at start (set); session flags come from
 * the features the server granted at login (AuthState), so a flag is on when either says so.
 * Feature flags with a default apply that default while neither names them.
 */
public class ControlState {
    public static final ControlState INSTANCE = new ControlState();

    public static final Flag COST_REPORT_SIMULATION = new Flag("cost_report_simulation");
    public static final Flag FUNDS_ON_HOLD = new Flag("funds_on_hold");
    public static final Flag PERIODIC_TIMERS = new Flag("periodic_timers");
    public static final Flag PHYSICAL_CONTRACTS_FEATURE = new Flag("physical_contracts");
    public static final Flag featureFlags = new Flag("feature_flags");
    /** Debug: a web app's address is shown for editing before it is loaded. */
    public static final Flag mainThreadFlag = new Flag("main_thread");

    private static final Set<String> s_on = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> s_off = Collections.synchronizedSet(new HashSet<>());

    /**
     * Turns a flag on or off for the app, whatever the session says.
     */
    public static void set(String name, boolean on) {
        (on ? s_on : s_off).add(name);
        (on ? s_off : s_on).remove(name);
    }

    /**
     * Whether screens wait for the security types of their rows before showing them ("sec_type_check").
     */
    public static boolean isSecTypeCheckEnabled() {
        return flag("sec_type_check");
    }

    /** Whether the session may use custom chart studies. */
    public boolean allowsCustomStudies() {
        return flag("custom_studies");
    }

    /** Whether the chart settings offer the volume and high/low options. */
    public boolean allowsChartOptions() {
        return flag("chart_options");
    }

    /** Whether the session offers page configuration items (the "config_items" flag). */
    public static boolean hasConfigItems() {
        return flag("config_items");
    }

    /** Whether the user may choose the chart's time zone (local or exchange). */
    public static boolean allowsTimeZoneSelection() {
        return flag("time_zone_selection");
    }

    /** Whether the session offers a stock's dividend history (the "dividend_history" flag). */
    public static boolean isDividendHistoryAllowed() {
        return flag("dividend_history");
    }

    /** Whether the two-factor panels are hidden (the "two_factor_hidden" flag). */
    public static boolean isTwoFactorHidden() {
        return flag("two_factor_hidden");
    }

    /** Whether screens leave out settings that open a sign-in page (the "filtering" flag). */
    public static boolean isFilteringEnabled() {
        return flag("filtering");
    }

    public static boolean flag(String name) {
        if (s_off.contains(name)) {
            return false;
        }
        return s_on.contains(name) || AppController.getInstance().getAuthStateInstance().isFeatureOn(name);
    }

    /**
     * Whether a flag is named anywhere, on or off.
     */
    static boolean isKnown(String name) {
        return s_on.contains(name) || s_off.contains(name)
                || AppController.getInstance().getAuthStateInstance().isFeatureOn(name);
    }

    /**
     * Whether the session lets the app restore the user's preferences from the server.
     */
    public static boolean isPreferencesMigrationAllowed() {
        return flag("preferences_migration");
    }

    /**
     * The session is connected and logged in.
     */
    public static boolean isReady() {
        return AppController.getInstance().isConnected() && AppController.getInstance().isLoggedIn();
    }

    /**
     * The session is logged in: what the user sets may be stored for the user.
     */
    public static boolean isEnabled() {
        return AppController.getInstance().isLoggedIn();
    }

    public static boolean isConnected() {
        return AppController.getInstance().isConnected();
    }

    public static boolean isImpact() {
        return AppType.currentApp() == AppType.IMPACT;
    }

    /** Fees are shown the way of the fee mode "hsbc_fee_mode": no commission, a fees tooltip. */
    public static boolean isHsbcFeeMode() {
        return flag("hsbc_fee_mode");
    }

    /** The web apps' header is the app's own toolbar (flag "native_navigation"). */
    public static boolean isNativeNavigation() {
        return flag("native_navigation");
    }

    public static boolean isImpactMode() {
        return isImpact();
    }

    /** Whether contract details show the contracts picked together as a carousel, one page each (flag "multi_select"). */
    public static boolean isMultiSelect() {
        return flag("multi_select");
    }

    public static boolean isDebugBuild() {
        return AppController.isCompiledDebug();
    }

    /** Whether the device's screen is large or extra large. */
    public static boolean isLargeScreen() {
        return DisplayUtil.isLargeScreen(TwsApp.instance());
    }

    /**
     * The last login attempt ended with an error and no session.
     */
    public static boolean isAuthFailed() {
        return !AppController.getInstance().isLoggedIn() && ConnectionStatus.instance().lastError() != null;
    }

    /**
     * The app's resource files are newer than the stored copies: the store (a LocalDataStore) keeps
     * the version they were made from.
     */
    public static boolean needsResourceUpdate(int currentVersion, Object store) {
        return ((LocalDataStore) store).getResourceVersion() < currentVersion;
    }

    public static boolean isHsbc() {
        return flag("hsbc");
    }

    /** Whether the cash rows show one value column (no "more" column): the HSBC cash layout. */
    public static boolean isSingleCashColumn() {
        return isHsbc();
    }

    public static boolean isGlobal() {
        return flag("global");
    }

    public static boolean isDemoAccount() {
        return flag("demo");
    }

    public static boolean isAccountSummary() {
        return flag("account_summary");
    }

    public static boolean isCompactSearch() {
        return flag("compact_search");
    }

    public static boolean isCfdForexAllowed() {
        return flag("cfd_forex");
    }

    public static boolean isCancelDialogV2Enabled() {
        return flag("cancel_dialog_v2");
    }

    public static boolean isDhRestEnabled() {
        return flag("dh_rest");
    }

    public static boolean isLocalTimeZone() {
        return flag("local_time_zone");
    }

    public static boolean isMobileAccess() {
        return flag("mobile_access");
    }

    public static boolean isOfflineAllowed() {
        return flag("offline");
    }

    public static boolean isPresent() {
        return flag("present");
    }

    public static boolean isRestricted() {
        return flag("restricted");
    }

    public static boolean isTrialMode() {
        return flag("trial");
    }

    public static boolean isTstEnabled() {
        return flag("tst");
    }

    public static boolean isZenithMode() {
        return flag("zenith");
    }

    public static boolean forceCancelAllowed() {
        return flag("force_cancel");
    }

    public static boolean useAlternateSubscription() {
        return flag("alternate_subscription");
    }

    public static boolean sellOverlayEnabled() {
        return flag("sell_overlay");
    }

    public static boolean sellOverlaySuppressed() {
        return flag("sell_overlay_suppressed");
    }

    /**
     * Whether the native side takes SSO actions from web pages.
     */
    public static boolean isSsoActionSupported() {
        return flag("sso_action");
    }

    /**
     * Whether the screens use the new visual design (its icons instead of the classic ones).
     */
    public static boolean isNewDesign() {
        return flag("new_design");
    }

    /**
     * A named feature flag.
     */
    public static class Flag {
        private final String m_name;

        public Flag(String name) {
            m_name = name;
        }

        public String name() {
            return m_name;
        }

        /**
         * On or off as set for the app or granted to the session; defaultValue when neither names
         * it.
         */
        public boolean isEnabled(boolean defaultValue) {
            return isKnown(m_name) ? flag(m_name) : defaultValue;
        }

        public boolean isSet() {
            return isEnabled(false);
        }

        public boolean value(boolean defaultValue) {
            return isEnabled(defaultValue);
        }

        public boolean isOn() {
            return isEnabled(false);
        }
    }

    /** Whether order rows show their status as icons (not struck-through texts): the HSBC order rows. */
    public static boolean useStatusIcons() {
        return isHsbc();
    }

    /** Whether lists use the alternate row layouts (the session's "alternate_layout" feature). */
    public static boolean useAlternateLayout() {
        return AppController.getInstance().getAuthStateInstance().isFeatureOn("alternate_layout");
    }

    /** An internal (staff) session (flag "internal_mode"): the page menu offers the debug hot key, not feedback. */
    public static boolean isInternalMode() {
        return flag("internal_mode");
    }

    /** Whether the session offers swapping a holding for another contract (the "swap" flag). */
    public static boolean isSwapEnabled() {
        return flag("swap");
    }

    /** Whether market data requests ask for the extended trading hours fields (the "extended_hours" flag). */
    public static boolean isExtendedFlagEnabled() {
        return flag("extended_hours");
    }

    /** Whether market data requests ask the extended fields too (the "extended_fields" flag). */
    public static boolean useExtendedFields() {
        return flag("extended_fields");
    }

    /** The alternate (partner) branding of the Impact app: the HSBC look. */
    public static boolean isAlternateBranding() {
        return isHsbc();
    }

    /** A restricted session (flag "restricted_mode"): no extra screens open from the order ticket. */
    public static boolean isRestrictedMode() {
        return flag("restricted_mode");
    }

    /** Whether an order of a type this app can't edit opens the "unsupported" sheet instead (the "order_support_check" flag). */
    public static boolean isOrderSupportCheckEnabled() {
        return flag("order_support_check");
    }

    /** Whether the session offers market data upgrades and permission requests (the "market_data_features" flag). */
    public static boolean marketDataFeaturesEnabled() {
        return flag("market_data_features");
    }
}
