package tokens;

import java.util.Arrays;
import java.util.Base64;

import login.LoginSession;

/**
 * A user's stored session token: its bytes, kept as Base64 in the settings.
 */
public class SessionToken {
    public static final SessionToken EMPTY = new SessionToken(new byte[0]);

    private final byte[] m_bytes;
    private final String m_displayName;

    public SessionToken(byte[] bytes) {
        this(bytes, null);
    }

    /**
     * A token shown under the given name (e.g. the user it was stored for) in account lists.
     */
    public SessionToken(byte[] bytes, String displayName) {
        m_bytes = bytes == null ? new byte[0] : bytes.clone();
        m_displayName = displayName;
    }

    /**
     * The name the token is listed under: the one it was made with, else its description.
     */
    public String getDisplayName() {
        return m_displayName != null ? m_displayName : toString();
    }

    /**
     * The token of Base64 text, read for the given login session; EMPTY for empty text. Throws
     * IllegalArgumentException for text that is not Base64.
     */
    public static SessionToken parse(String base64, LoginSession session) {
        if (base64 == null || base64.isEmpty()) {
            return EMPTY;
        }
        byte[] bytes = Base64.getDecoder().decode(base64);
        return bytes.length == 0 ? EMPTY : new SessionToken(bytes);
    }

    public String serialize() {
        return Base64.getEncoder().encodeToString(m_bytes);
    }

    public byte[] bytes() {
        return m_bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SessionToken && Arrays.equals(((SessionToken) o).m_bytes, m_bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(m_bytes);
    }

    @Override
    public String toString() {
        return "SessionToken[" + m_bytes.length + " bytes]";
    }
}
