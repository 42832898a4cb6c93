package com.connection.auth2;

/**
 * A stored authentication token of a user.
 */
public class AuthTokenData {
    private final String m_user;
    private final TokenByteData m_data;
    private final XYZSessionTokenType m_type;
    private final long m_timestamp;
    private final long m_flags;
    private final String m_serializedKey;
    private final String m_extraData;

    public AuthTokenData(String user, TokenByteData data, XYZSessionTokenType type, long timestamp, long flags,
            String serializedKey, String extraData) {
        m_user = user;
        m_data = data;
        m_type = type;
        m_timestamp = timestamp;
        m_flags = flags;
        m_serializedKey = serializedKey;
        m_extraData = extraData;
    }

    public AuthTokenData(String user, TokenByteData data, XYZSessionTokenType type, long timestamp, long flags,
            String serializedKey) {
        this(user, data, type, timestamp, flags, serializedKey, null);
    }

    /**
     * A token without flags (no validity limit).
     */
    public AuthTokenData(String user, TokenByteData data, XYZSessionTokenType type, long timestamp, String serializedKey) {
        this(user, data, type, timestamp, 0L, serializedKey, null);
    }

    /**
     * A token without flags and without a serialized key.
     */
    public AuthTokenData(String user, TokenByteData data, XYZSessionTokenType type, long timestamp) {
        this(user, data, type, timestamp, 0L, null, null);
    }

    /**
     * A placeholder token of the given type (or none) with no user and no bytes.
     */
    public static AuthTokenData dummy(XYZSessionTokenType type) {
        return new AuthTokenData(null, TokenByteData.EMPTY, type, 0L, 0L, null, null);
    }

    public boolean isDummy() {
        return m_user == null && (m_data == null || m_data.isEmpty());
    }

    public String getUserId() {
        return m_user;
    }

    /**
     * The stored secret: the serialized key.
     */
    public String encryptedSecret() {
        return m_serializedKey;
    }

    /**
     * How long the token stays valid after its timestamp, in ms: the flags value (0 for no
     * limit).
     */
    public long accessTokenTtl() {
        return m_flags;
    }

    public String getUserName() {
        return m_user;
    }

    public String getUsername() {
        return m_user;
    }

    public String user() {
        return m_user;
    }

    public TokenByteData getData() {
        return m_data;
    }

    public TokenByteData data() {
        return m_data;
    }

    public XYZSessionTokenType getType() {
        return m_type;
    }

    public XYZSessionTokenType type() {
        return m_type;
    }

    public long getTimestamp() {
        return m_timestamp;
    }

    public long timestamp() {
        return m_timestamp;
    }

    public long getFlags() {
        return m_flags;
    }

    public String getSerializedKey() {
        return m_serializedKey;
    }

    public String extraData() {
        return m_extraData;
    }

    /**
     * The same token with its timestamp moved to now.
     */
    public AuthTokenData prolong() {
        return new AuthTokenData(m_user, m_data, m_type, System.currentTimeMillis(), m_flags, m_serializedKey, m_extraData);
    }

    /**
     * The token as offered at login.
     */
    public TokenEntry toEntry() {
        return new TokenEntry(m_type, m_data == null ? null : m_data.bytes());
    }
}
