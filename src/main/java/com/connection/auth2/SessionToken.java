package com.connection.auth2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The token of the current session, as issued by the server.
 */
public class SessionToken extends TokenEntry {
    private final String m_value;

    public SessionToken(XYZSessionTokenType type, byte[] data) {
        super(type, data);
        m_value = null;
    }

    /**
     * A token given as text (e.g. Base64 of its bytes).
     */
    public SessionToken(XYZSessionTokenType type, String value) {
        super(type, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
        m_value = value;
    }

    /**
     * The token as text: the text it was made with, else Base64 of its bytes.
     */
    public String getValue() {
        if (m_value != null) {
            return m_value;
        }
        return data() == null ? null : Base64.getEncoder().encodeToString(data());
    }
}
