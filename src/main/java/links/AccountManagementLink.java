package links;

/**
 * One link the server handed out: its id, URL, display name and whether the page needs the user
 * signed in (SSO) before it opens.
 */
public class AccountManagementLink {
    private final String m_type;
    private final String m_id;
    private final String m_url;
    private final String m_name;
    private final boolean m_ssoNeeded;

    public AccountManagementLink(String type, String id, String url, String name, boolean ssoNeeded) {
        m_type = type;
        m_id = id;
        m_url = url;
        m_name = name;
        m_ssoNeeded = ssoNeeded;
    }

    /**
     * The key of the link type (bb.ConstantsHolder key).
     */
    public String getType() {
        return m_type;
    }

    /**
     * The URL without its query and fragment.
     */
    public String getBaseUrl() {
        if (m_url == null) {
            return null;
        }
        int cut = m_url.length();
        int q = m_url.indexOf('?');
        int h = m_url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        return m_url.substring(0, cut);
    }

    public String getId() {
        return m_id;
    }

    public String getUrl() {
        return m_url;
    }

    public String url() {
        return m_url;
    }

    public String getName() {
        return m_name;
    }

    public boolean isSsoNeeded() {
        return m_ssoNeeded;
    }

    @Override
    public String toString() {
        return "AccountManagementLink[" + m_id + "=" + m_url + "]";
    }
}
