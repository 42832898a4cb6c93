package melneno;

/**
 * A web app that the server describes by a link code name.
 */
public enum RestWebAppType {
    HOMEPAGE("HOMEPAGE"),
    DAM_SSO("DAM_SSO");

    private final String m_codeName;

    RestWebAppType(String codeName) {
        m_codeName = codeName;
    }

    public String codeName() {
        return m_codeName;
    }
}
