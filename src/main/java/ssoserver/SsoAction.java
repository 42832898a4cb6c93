package ssoserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single-sign-on action: which web page to open with the user's session, and its parameters.
 * The SSO links the server sent at login are kept here for all actions.
 */
public class SsoAction implements Serializable {
    public static final String NEW_PASSWORD = "new_password";

    public static final SsoAction LOGIN = new SsoAction("login");
    public static final SsoAction OPEN_ACCOUNT = new SsoAction("open_account");
    /** The service calls of web apps (their X-SERVICE header). */
    public static final SsoAction SERVICE = new SsoAction("service");
    /** The market data subscription page (e.g. to subscribe to a chart study's data). */
    public static final SsoAction SUBSCRIPTION = new SsoAction("subscription");
    /** The crypto-plus page (its intro dialog's learn more). */
    public static final SsoAction CRYPTO_PLUS = new SsoAction("crypto_plus");

    private static volatile List s_links = Collections.emptyList();

    private final String m_name;
    private final Map<String, String> m_params = new LinkedHashMap<>();

    public SsoAction(String name) {
        m_name = name;
    }

    private String m_target;
    private boolean m_withSession;
    private String m_title;

    /**
     * An action on the page of the given target, opened with the user's session when withSession,
     * under the given title.
     */
    public SsoAction(String name, String target, boolean withSession, Map<String, String> params, String title) {
        this(name);
        m_target = target;
        m_withSession = withSession;
        m_title = title;
        params(params);
    }

    /** The account-settings page (its config parameter picks the section). */
    public static SsoAction accountSettings() {
        return new SsoAction("AccountSettings", "AM.LOGIN", true, null, null);
    }

    public SsoAction withParams(Map<String, String> params) {
        return params(params);
    }

    public SsoAction withTitle(String title) {
        m_title = title;
        return this;
    }

    /**
     * A plain action whose parameters are set afterwards.
     */
    public static SsoAction create() {
        return new SsoAction("action");
    }

    /**
     * Keeps the SSO links from the login reply; null clears them.
     */
    public static void setLinks(List links) {
        s_links = links == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList(links));
    }

    public static List getLinks() {
        return s_links;
    }

    public String name() {
        return m_name;
    }

    public void setParams(Map<String, String> params) {
        m_params.clear();
        if (params != null) {
            m_params.putAll(params);
        }
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(m_params);
    }

    /**
     * A copy of this action to which parameters can be added.
     */
    public SsoAction toBuilder() {
        SsoAction copy = new SsoAction(m_name);
        copy.m_params.putAll(m_params);
        return copy;
    }

    public SsoAction params(Map<String, String> params) {
        if (params != null) {
            m_params.putAll(params);
        }
        return this;
    }

    @Override
    public String toString() {
        return m_name;
    }

    /** An action on the page of the given target, opened with the user's session when withSession. */
    public SsoAction(String name, String target, boolean withSession, Map<String, String> params) {
        this(name, target, withSession, params, null);
    }

    /** Puts the market data bundles (the record's bundles SSO value) into the parameters. */
    public static void putBundlesParam(Map<String, String> params, String bundles) {
        params.put("bundles", bundles);
    }

    /** The names and targets of actions. */
    public static final class Types {
        private Types() {
        }

        public static String upgradeMarketData() {
            return "UpgradeMarketData";
        }

        /** The page of the bundles recommended for the contract. */
        public static String recommendedBundles() {
            return "RecommendedBundles";
        }
    }
}
