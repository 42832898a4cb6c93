package com.connection.auth2;

import com.connection.connect.SsoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's request to authenticate with stored permanent tokens: the SSO data of the session
 * and the tokens chosen for it.
 */
public class TokenAuthRequest {
    private final SsoData m_ssoData;
    private volatile List<AuthTokenData> m_selected = Collections.emptyList();

    public TokenAuthRequest(SsoData ssoData) {
        m_ssoData = ssoData;
    }

    public SsoData ssoData() {
        return m_ssoData;
    }

    /**
     * Chooses the tokens to answer with; true when there is at least one.
     */
    public boolean selectTokens(LoadedTokenDataList tokens) {
        m_selected = tokens == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(tokens));
        return !m_selected.isEmpty();
    }
}
