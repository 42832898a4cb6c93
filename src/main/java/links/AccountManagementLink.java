package links;

/**
 * One link the server handed out: its id, URL and display name.
 */
public class AccountManagementLink {
    private final String m_id;
    private final String m_url;
    private final String m_name;

    public AccountManagementLink(String id, String url, String name) {
        m_id = id;
        m_url = url;
        m_name = name;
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

    @Override
    public String toString() {
        return "AccountManagementLink[" + m_id + "=" + m_url + "]";
    }
}
