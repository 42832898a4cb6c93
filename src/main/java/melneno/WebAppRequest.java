package melneno;

/**
 * A request a web app hands to its host: the URL to load and whether that URL is already loaded.
 */
public class WebAppRequest {
    private String m_url;
    private final boolean m_loaded;

    public WebAppRequest(String url, boolean loaded) {
        m_url = url;
        m_loaded = loaded;
    }

    public String getUrl() {
        return m_url;
    }

    public void setUrl(String url) {
        m_url = url;
    }

    public boolean isLoaded() {
        return m_loaded;
    }
}
