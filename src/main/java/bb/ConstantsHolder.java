package bb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import melneno.RestWebAppType;

/**
 * Link types the server hands out, by key. Types that are kept after login (shouldStore) are
 * stored by LinksCache with their first URL. Each web app has its own link type keyed by the
 * app's code name.
 */
public class ConstantsHolder {
    private static final List<ConstantsHolder> ALL = new ArrayList<>();
    private static final Map<String, ConstantsHolder> BY_KEY = new ConcurrentHashMap<>();

    public static final ConstantsHolder SSO = new ConstantsHolder("sso", false);
    public static final ConstantsHolder TELEMETRY_SERVER = new ConstantsHolder("telemetry_server", false);
    /** The log upload address: kept as the misc URL ClientMode.LOG_UPLOAD. */
    public static final ConstantsHolder LOG_UPLOAD = new ConstantsHolder("log_upload", false);
    public static final ConstantsHolder WATCHLISTS_LINK = new ConstantsHolder("watchlists", true);
    public static final ConstantsHolder COST_REPORT = new ConstantsHolder("cost_report", false);
    public static final ConstantsHolder COST_REPORT_LINKS = new ConstantsHolder("cost_report_links", false);
    public static final ConstantsHolder COST_REPORT_GET = new ConstantsHolder("cost_report_get", false);
    public static final ConstantsHolder COST_REPORT_GET_COMBO = new ConstantsHolder("cost_report_get_combo", false);
    public static final ConstantsHolder COST_REPORT_PUBLISH = new ConstantsHolder("cost_report_publish", false);
    public static final ConstantsHolder COST_REPORT_PUBLISH_COMBO = new ConstantsHolder("cost_report_publish_combo", false);
    public static final ConstantsHolder LINKS_DESCRIPTOR = new ConstantsHolder("links_descriptor", false);
    public static final ConstantsHolder ACCOUNT_PARTITION = new ConstantsHolder("account_partition", true);
    public static final ConstantsHolder DISCOVER = new ConstantsHolder("discover", true);
    public static final ConstantsHolder IMPACT_API = new ConstantsHolder("impact_api", true);
    public static final ConstantsHolder INVESTORS_MARKETPLACE = new ConstantsHolder("investors_marketplace", true);
    public static final ConstantsHolder LEARN_MORE_CRYPTO = new ConstantsHolder("learn_more_crypto", true);
    public static final ConstantsHolder OVERNIGHT_LEARN_MORE = new ConstantsHolder("overnight_learn_more", true);
    /** The pages of the contract details 4 web sections: fundamentals (quote and company) and calendar. */
    public static final ConstantsHolder CD_FUNDAMENTALS = new ConstantsHolder("cd_fundamentals", false);
    public static final ConstantsHolder CD_CALENDAR = new ConstantsHolder("cd_calendar", false);
    public static final ConstantsHolder TRADE = new ConstantsHolder("trade", true);
    /** The recurring investment setup's address: with it, recurring investments are on. */
    public static final ConstantsHolder RECURRING_INVESTMENT = new ConstantsHolder("recurring_investment", true);
    public static final ConstantsHolder WEB_APP_DEV_MODE_KEY = new ConstantsHolder("web_app_dev_mode", false);
    public static final ConstantsHolder WITHDRAW_PAGE = new ConstantsHolder("withdraw_page", true);
    public static final ConstantsHolder TRANSFER_FUNDS = new ConstantsHolder("transfer_funds", true);
    public static final ConstantsHolder BASE_URL = new ConstantsHolder("base_url", true);
    public static final ConstantsHolder WHITE_LABEL_ICON = new ConstantsHolder("white_label_icon", false);

    private final String m_key;
    private final boolean m_store;

    private ConstantsHolder(String key, boolean store) {
        m_key = key;
        m_store = store;
        synchronized (ALL) {
            ALL.add(this);
        }
        BY_KEY.put(key, this);
    }

    public static List<ConstantsHolder> all() {
        synchronized (ALL) {
            return Collections.unmodifiableList(new ArrayList<>(ALL));
        }
    }

    public static ConstantsHolder byKey(String key) {
        return key == null ? null : BY_KEY.get(key);
    }

    /**
     * The link type of a web app, keyed by its code name; created on first use.
     */
    public static ConstantsHolder fromAppType(RestWebAppType type) {
        String key = type.codeName();
        synchronized (ALL) {
            ConstantsHolder existing = BY_KEY.get(key);
            return existing != null ? existing : new ConstantsHolder(key, false);
        }
    }

    public String key() {
        return m_key;
    }

    public String value() {
        return m_key;
    }

    public boolean shouldStore() {
        return m_store;
    }

    @Override
    public String toString() {
        return m_key;
    }
}
