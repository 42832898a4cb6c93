package com.connection.auth2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The tokens loaded for a login, in preference order.
 */
public class LoadedTokenDataList extends ArrayList<AuthTokenData> {

    /**
     * Where tokens are read from.
     */
    public enum ReadTokensMode {
        UseCacheTokens,
        ReadTokensFromPersistence
    }

    public LoadedTokenDataList() {
    }

    public LoadedTokenDataList(AuthTokenData token) {
        if (token != null) {
            add(token);
        }
    }

    public LoadedTokenDataList(Collection<? extends AuthTokenData> tokens) {
        if (tokens != null) {
            addAll(tokens);
        }
    }

    public AuthTokenData getFirst() {
        return isEmpty() ? null : get(0);
    }

    public LoadedTokenDataList copy() {
        return new LoadedTokenDataList(this);
    }

    /**
     * The first session token (the soft token of a session, kept as the stored "ST", or the push
     * "SST"), or null. A ZENITH_KEY (a sign-in's key) is no session token: a new login offers it
     * as its preferred token.
     */
    public TokenEntry sessionToken() {
        for (AuthTokenData t : this) {
            if (t.type() == XYZSessionTokenType.SOFT_TOKEN || t.type() == XYZSessionTokenType.SST_TOKEN) {
                return t.toEntry();
            }
        }
        return null;
    }

    public TokenEntry permToken() {
        return find(XYZSessionTokenType.PERM_TOKEN);
    }

    /**
     * The first TST or TST PIN token, or null.
     */
    public TokenEntry tstToken() {
        for (AuthTokenData t : this) {
            if (t.type() != null && t.type().isTst()) {
                return t.toEntry();
            }
        }
        return null;
    }

    public TokenEntry find(XYZSessionTokenType type) {
        for (AuthTokenData t : this) {
            if (t.type() == type) {
                return t.toEntry();
            }
        }
        return null;
    }
}
