/*
 * Lists the web app kinds the server can describe. RestWebAppCache.load looks up each kind's entry
 * in the descriptors by its code name.
 */
package melneno;

/**
 * A web app that the server describes by a link code name.
 */
public enum RestWebAppType {
    HOMEPAGE("HOMEPAGE"),
    DAM_SSO("DAM_SSO"),
    CARBON_OFFSETS("CARBON_OFFSETS"),
    /**
     * The constant name differs from its code name. Lookups go by codeName(), so the descriptor
     * key is "CES_and_RATING".
     */
    CES_and_RATING2("CES_and_RATING"),
    IMPACT_LENS("IMPACT_LENS"),
    PERFORMANCE_DETAILS("PERFORMANCE_DETAILS"),
    PHYSICAL_DELIVERY("PHYSICAL_DELIVERY"),
    SEARCHABLE_NEWS("SEARCHABLE_NEWS"),
    TAX_OPTIMIZER("TAX_OPTIMIZER"),
    TRADE_WORLDWIDE("TRADE_WORLDWIDE"),
    OPTION_EXERCISE("OPTION_EXERCISE");

    private final String m_codeName;

    RestWebAppType(String codeName) {
        m_codeName = codeName;
    }

    public String codeName() {
        return m_codeName;
    }
}
