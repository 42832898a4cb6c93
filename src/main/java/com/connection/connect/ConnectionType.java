package com.connection.connect;

/**
 * Kinds of connection: a regular login, a demo session, a restricted session; primary and
 * secondary name the two farms a session may use.
 */
public enum ConnectionType {
    REGULAR("regular"),
    DEMO("demo"),
    RESTRICTED("restricted"),
    PRIMARY("primary"),
    SECONDARY("secondary");

    private final String m_key;

    ConnectionType(String key) {
        m_key = key;
    }

    public String key() {
        return m_key;
    }

    /**
     * The key of a type; null gives the regular key.
     */
    public static String getKey(ConnectionType type) {
        return (type == null ? REGULAR : type).m_key;
    }
}
