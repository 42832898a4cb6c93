package atws.shared.persistent;

import atws.app.R;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings of one contract details section as the server describes it: its code name,
 * default title, whether it shows and can expand, and an optional info (title, value, hint).
 */
public class PersistentSettings {
    /** The column users (tables) that re-apply their stored column settings when asked. */
    private static final CopyOnWriteArrayList<Runnable> s_columnsListeners =
            new CopyOnWriteArrayList<>();

    /** The sections of the contract details screen (v2), by their keys and title strings. */
    public static final PersistentSettings MARKET_DATA_SECTION = new PersistentSettings("cd.mkt_data", R.string.MARKET_DATA);
    public static final PersistentSettings ASX_DATA_SECTION = new PersistentSettings("cd.asx_data", R.string.FINANCIAL_INSTRUMENT_DESCRIPTION);
    public static final PersistentSettings COMBO_LEGS_SECTION = new PersistentSettings("cd.combo_legs", R.string.LEGS);
    public static final PersistentSettings MARGIN_SECTION = new PersistentSettings("cd.margin", R.string.MARGIN);
    public static final PersistentSettings ASK_IBOT_SECTION = new PersistentSettings("cd.ask_ibot", R.string.ASK_IBOT);
    /** The sections with a data controller of their own (BaseContractDetailsSubscription.getOrCreateSection): combo legs, margin, ASX data. */
    public static final PersistentSettings FIRST_SECTION = COMBO_LEGS_SECTION;
    public static final PersistentSettings SECOND_SECTION = MARGIN_SECTION;
    public static final PersistentSettings THIRD_SECTION = ASX_DATA_SECTION;

    private final String m_codeName;
    private final String m_defaultTitle;
    private final boolean m_enabled;
    private final boolean m_expandable;
    private final SectionInfo m_sectionInfo;

    public PersistentSettings(String codeName, String defaultTitle, boolean enabled, boolean expandable, SectionInfo sectionInfo) {
        m_codeName = codeName;
        m_defaultTitle = defaultTitle;
        m_enabled = enabled;
        m_expandable = expandable;
        m_sectionInfo = sectionInfo;
    }

    private int m_titleResId;

    private PersistentSettings(String key, int titleResId) {
        this(key, null, true, true, null);
        m_titleResId = titleResId;
    }

    /** The key the section is stored and found under. */
    public String key() {
        return m_codeName;
    }

    /** The section's title string; 0 for a section the server describes (getDefaultTitle). */
    public int titleResId() {
        return m_titleResId;
    }

    public String getCodeName() {
        return m_codeName;
    }

    public String getDefaultTitle() {
        return m_defaultTitle;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    public boolean isExpandable() {
        return m_expandable;
    }

    /** The info of the section; null when it has none. */
    public SectionInfo getSectionInfo() {
        return m_sectionInfo;
    }

    private String m_pageName;
    private UrlHolder m_urls;

    /**
     * Makes the section a web app's: the page it shows and where that page is; returns this.
     */
    public PersistentSettings webApp(String pageName, UrlHolder urls) {
        m_pageName = pageName;
        m_urls = urls;
        return this;
    }

    /** The web app page the section shows (file name without ".html"); null for a native section. */
    public String pageName() {
        return m_pageName;
    }

    /** Where the section's web app is; null for a native section. */
    public UrlHolder urls() {
        return m_urls;
    }

    /** The addresses of a web app section: its base, its page's relative address, its "more" page. */
    public static class UrlHolder {
        private final String m_baseUrl;
        private final String m_relativeUrl;
        private final String m_moreUrl;

        public UrlHolder(String baseUrl, String relativeUrl, String moreUrl) {
            m_baseUrl = baseUrl;
            m_relativeUrl = relativeUrl;
            m_moreUrl = moreUrl;
        }

        public String baseUrl() {
            return m_baseUrl;
        }

        public String relativeUrl() {
            return m_relativeUrl;
        }

        public String moreUrl() {
            return m_moreUrl;
        }
    }

    /** An info line of a section: title, value and hint. */
    public static class SectionInfo {
        private final String m_title;
        private final String m_value;
        private final String m_hint;

        public SectionInfo(String title, String value, String hint) {
            m_title = title;
            m_value = value;
            m_hint = hint;
        }

        public String getTitle() {
            return m_title;
        }

        public String getValue() {
            return m_value;
        }

        public String getHint() {
            return m_hint;
        }
    }

    /**
     * New web app column descriptors were loaded: each registered column user re-applies its
     * stored column settings to them.
     */
    public static void refreshColumns() {
        for (Runnable listener : s_columnsListeners) {
            listener.run();
        }
    }

    /** The performance details section of a contract (its web app, PerformanceDetailsSubscription). */
    public static final PersistentSettings instance = new PersistentSettings("cd.performance", 0);

    /** The base address of the section's web app; for a section without one, its key. */
    public String getBaseUrl() {
        return m_urls != null ? m_urls.baseUrl() : m_codeName;
    }

    /** The key the section is kept under in the session (its subscription and its section view). */
    public String getSessionKey() {
        return m_codeName;
    }
}
