/*
 * Collects typed token bytes in insertion order; addSessionToken unpacks a SessionToken into
 * addToken, and tokens() hands out a read-only view.
 */
package com.connection.auth2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tokens a login message presents, in the order added.
 */
public class LoginTokens {
    private final List<TokenEntry> m_tokens = new ArrayList<>();

    public static LoginTokens create() {
        return new LoginTokens();
    }

    public void addToken(XYZSessionTokenType type, byte[] data) {
        // Entries missing a type or bytes are dropped silently, while an empty byte array is still
        // kept.
        if (type != null && data != null) {
            m_tokens.add(new TokenEntry(type, data));
        }
    }

    /**
     * A null token is ignored.
     */
    public void addSessionToken(SessionToken token) {
        if (token != null) {
            addToken(token.type(), token.data());
        }
    }

    public List<TokenEntry> tokens() {
        // The view reflects tokens added later, but callers cannot change it.
        return Collections.unmodifiableList(m_tokens);
    }
}
