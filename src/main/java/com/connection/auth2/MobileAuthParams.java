package com.connection.auth2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Authentication parameters of one login or auth message: the masks, the protocol, the tokens
 * offered, and what the server allows (filled from its replies).
 */
public class MobileAuthParams {

    /**
     * How the auth payload travels: as plain bytes or inside an auth message.
     */
    public enum XYZAuthMessageType {
        PLAIN_BYTES,
        AUTH_MESSAGE
    }

    private long m_loginMask;
    private long m_sessionMask;
    private long m_authMask;
    private AuthProtocol m_protocol;
    private boolean m_skipTokens;
    private boolean m_softTokenAllowed;
    private boolean m_softTokenPresent;
    private List<AuthTokenData> m_tokenList = new ArrayList<>();
    private List<TokenEntry> m_tokens = new ArrayList<>();
    private XYZAuthMessageType m_messageType = XYZAuthMessageType.AUTH_MESSAGE;
    private byte[] m_payload;
    private Object m_errorReason;
    private AuthTokenType m_tokenType = AuthTokenType.DEFAULT;

    public MobileAuthParams withLoginMask(long mask) {
        m_loginMask = mask;
        return this;
    }

    public MobileAuthParams withSessionMask(long mask) {
        m_sessionMask = mask;
        return this;
    }

    public MobileAuthParams withPayload(XYZAuthMessageType type, byte[] payload) {
        m_messageType = type;
        m_payload = payload;
        return this;
    }

    public long loginMask() {
        return m_loginMask;
    }

    public long sessionMask() {
        return m_sessionMask;
    }

    public boolean skipsTokens() {
        return m_skipTokens;
    }

    public boolean noAuthProtocol() {
        return m_protocol == null;
    }

    public boolean softTokenAllowed() {
        return m_softTokenAllowed;
    }

    public boolean softTokenPresent() {
        return m_softTokenPresent;
    }

    public void setProtocol(AuthProtocol protocol) {
        m_protocol = protocol;
    }

    public AuthProtocol protocol() {
        return m_protocol;
    }

    public void setAuthMask(long mask) {
        m_authMask = mask;
    }

    public long authMask() {
        return m_authMask;
    }

    /**
     * The flags reported with the login: the auth mask.
     */
    public long authFlags() {
        return m_authMask;
    }

    public void setTokenList(List<AuthTokenData> tokenList) {
        m_tokenList = tokenList == null ? new ArrayList<>() : new ArrayList<>(tokenList);
    }

    public List<AuthTokenData> tokenList() {
        return Collections.unmodifiableList(m_tokenList);
    }

    public void setTokens(List<TokenEntry> tokens) {
        m_tokens = tokens == null ? new ArrayList<>() : new ArrayList<>(tokens);
    }

    public List<TokenEntry> tokens() {
        return Collections.unmodifiableList(m_tokens);
    }

    /**
     * The types of the offered tokens joined by ",", or null when none is offered.
     */
    public String tokenId() {
        if (m_tokens.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (TokenEntry t : m_tokens) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(t.type());
        }
        return sb.toString();
    }

    public XYZAuthMessageType messageType() {
        return m_messageType;
    }

    public byte[] payload() {
        return m_payload;
    }

    /**
     * The reason the server gave for a failed or changed authentication, or null.
     */
    public <T> T getErrorReason() {
        return (T) m_errorReason;
    }

    public void setError(Object reason) {
        m_errorReason = reason;
    }

    /**
     * Which stored tokens this authentication used.
     */
    public AuthTokenType getTokenType() {
        return m_tokenType;
    }

    public void setTokenType(AuthTokenType type) {
        m_tokenType = type;
    }

    /**
     * The tokens whose type bit is set in mask.
     */
    public static List<AuthTokenData> filterTokens(long mask, LoadedTokenDataList tokens) {
        List<AuthTokenData> result = new ArrayList<>();
        if (tokens != null) {
            for (AuthTokenData t : tokens) {
                if (t.type() != null && (t.type().xyzMaskId() & mask) != 0L) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "MobileAuthParams[loginMask=" + m_loginMask + ", sessionMask=" + m_sessionMask + ", authMask=" + m_authMask
                + ", protocol=" + m_protocol + ", tokens=" + tokenId() + ", skipTokens=" + m_skipTokens
                + ", softToken=" + m_softTokenAllowed + "/" + m_softTokenPresent + "]";
    }
}
