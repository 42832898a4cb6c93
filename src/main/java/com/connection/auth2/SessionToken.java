package com.connection.auth2;

/**
 * The token of the current session, as issued by the server.
 */
public class SessionToken extends TokenEntry {
    public SessionToken(XYZSessionTokenType type, byte[] data) {
        super(type, data);
    }
}
