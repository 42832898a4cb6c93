package com.connection.auth2;

import java.util.List;

/**
 * An authentication step with a hardware or software token of the user: its token type and
 * sub-type.
 */
public class TokenProcessor extends AuthProcessor {
    private final String m_user;
    private final String m_tokenType;
    private final int m_tokenSubType;

    public TokenProcessor(String type, List tokens, String user, String tokenType, int tokenSubType) {
        super(type, tokens);
        m_user = user;
        m_tokenType = tokenType;
        m_tokenSubType = tokenSubType;
    }

    public String user() {
        return m_user;
    }

    public String tokenType() {
        return m_tokenType;
    }

    public int tokenSubType() {
        return m_tokenSubType;
    }
}
