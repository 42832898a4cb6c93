package auth.session;

import java.io.Serializable;

/**
 * An authorization code for the OAuth DH login. It is either one that came in through a deeplink
 * (with the code value) or a request for one in a region, which starts the authorization in the
 * browser. Serializable, so it travels in intent extras.
 */
public class DhAuthCode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String m_code;
    private final String m_region;
    private final boolean m_fromDeeplink;

    /**
     * A request for a new code in the region; the user authorizes outside the app.
     */
    public DhAuthCode(String region) {
        this(null, region, false);
    }

    /**
     * A code that came in through a deeplink.
     */
    public DhAuthCode(String code, String region) {
        this(code, region, true);
    }

    private DhAuthCode(String code, String region, boolean fromDeeplink) {
        m_code = code;
        m_region = region;
        m_fromDeeplink = fromDeeplink;
    }

    public String code() {
        return m_code;
    }

    public String region() {
        return m_region;
    }

    public boolean isFromDeeplink() {
        return m_fromDeeplink;
    }

    /**
     * A deeplink code must carry its value; a request needs a region.
     */
    public boolean isValid() {
        return m_fromDeeplink ? m_code != null && !m_code.isEmpty() : m_region != null && !m_region.isEmpty();
    }

    @Override
    public String toString() {
        return "[region=" + m_region + (m_fromDeeplink ? ", deeplink" : "") + "]";
    }
}
