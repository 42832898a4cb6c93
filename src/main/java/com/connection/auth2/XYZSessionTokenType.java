package com.connection.auth2;

/**
 * Kinds of session tokens. Each has a bit in the token mask the server is told it may issue
 * (xyzMaskId) and a bit in the login custom mask naming the tokens a login presents
 * (loginCustomMaskId).
 */
public enum XYZSessionTokenType {
    PERM_TOKEN(1, 1L, 1L),
    TST_TOKEN(2, 2L, 2L),
    SOFT_TOKEN(3, 4L, 4L),
    TST_PIN_TOKEN(4, 8L, 32L),
    ZENITH_KEY(5, 16L, 64L),
    SST_TOKEN(6, 32L, 128L),
    /** Tokens kept obfuscated in memory only (never sent). */
    K_IN_MEMORY(7, 64L, 256L),
    /** No token: data the key store keeps for the app itself (no mask bit). */
    NONE(0, 0L, 0L);

    private final int m_id;
    private final long m_xyzMaskId;
    private final long m_loginCustomMaskId;

    XYZSessionTokenType(int id, long xyzMaskId, long loginCustomMaskId) {
        m_id = id;
        m_xyzMaskId = xyzMaskId;
        m_loginCustomMaskId = loginCustomMaskId;
    }

    public int id() {
        return m_id;
    }

    public long xyzMaskId() {
        return m_xyzMaskId;
    }

    public long loginCustomMaskId() {
        return m_loginCustomMaskId;
    }

    public boolean isPermanentOrTstToken() {
        return this == PERM_TOKEN || this == TST_TOKEN || this == TST_PIN_TOKEN;
    }

    public boolean isSoft() {
        return this == SOFT_TOKEN;
    }

    public boolean isZenith() {
        return this == ZENITH_KEY;
    }

    public boolean isTst() {
        return this == TST_TOKEN || this == TST_PIN_TOKEN;
    }

    public static XYZSessionTokenType byId(int id) {
        for (XYZSessionTokenType t : values()) {
            if (t.m_id == id) {
                return t;
            }
        }
        return null;
    }

    /**
     * The type whose mask bit is the given value, or null.
     */
    public static XYZSessionTokenType byXyzMaskId(long maskId) {
        for (XYZSessionTokenType t : values()) {
            if (maskId != 0L && t.m_xyzMaskId == maskId) {
                return t;
            }
        }
        return null;
    }
}
