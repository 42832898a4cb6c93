/*
 * Holds one login's user, credentials, token list and a map from tag to text, and turns those
 * texts into typed values. The constructors copy the option map into an insertion-ordered
 * LinkedHashMap and replace null tokens with an empty list, so no reader ever meets a null
 * container. withReply builds a new instance whose options are this one's plus every field of the
 * server's reply, and leaves this instance as it was. The accessors then read the reply's fields
 * through option, which returns raw text, flag, which returns a boolean, and number, which returns
 * an int.
 */
package login;

import cb.ResponseMessage;
import cb.TagValue;

import com.connection.auth2.LoadedTokenDataList;
import com.connection.auth2.TokenEntry;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One login: the user, credentials and tokens it presents, and options as tagged fields. After
 * the server accepts the login, the options hold the fields of its reply (server name,
 * heartbeat, upgrade, features...), read through the accessors below.
 */
public class LoginInfo {
    /**
     * Keys of the option map: after withReply, each field of the reply sits under its own tag, and
     * the accessors below look fields up by these numbers.
     */
    public static final int USE_HARDWARE_TOKEN_TAG = 9129;
    public static final int USER_NAME_TAG = 9130;
    public static final int SERVER_NAME_TAG = 9131;
    public static final int HEARTBEAT_INTERVAL_TAG = 9132;
    public static final int HEARTBEAT_TIMEOUT_TAG = 9133;
    public static final int RECONNECT_TAG = 9134;
    public static final int WATER_MARK_TAG = 9135;
    public static final int UPGRADE_TYPE_TAG = 9136;
    public static final int UPGRADE_MESSAGE_TAG = 9137;
    public static final int UPGRADE_URL_TAG = 9138;
    public static final int READ_ONLY_TAG = 9139;
    public static final int SNAPSHOT_REFRESH_TIMEOUT_TAG = 9140;
    public static final int REFRESH_TIMEOUT_TAG = 9141;
    public static final int WHITE_LABELED_TAG = 9142;
    public static final int SHORT_NAME_TAG = 9143;
    public static final int NAME_TAG = 9144;
    public static final int LOGO_URL_TAG = 9145;
    public static final int FEATURES_TAG = 9146;
    public static final int SELECT_TAG = 9147;
    public static final int PREDEFINED_WATCHLISTS_TAG = 9148;
    public static final int WATCHLISTS_CONFIG_TAG = 9149;

    private final String m_user;
    private final String m_credentials;
    private final LoadedTokenDataList m_tokens;
    /**
     * Filled once in the constructor and never changed afterwards; toString lists its keys in the
     * order they were inserted.
     */
    private final Map<Integer, String> m_options;

    public LoginInfo(String user, String credentials, LoadedTokenDataList tokens, Map<Integer, String> options) {
        m_user = user;
        m_credentials = credentials;
        // An empty list stands in for null, so hasSessionToken, preferredToken and toString can
        // call it without a null check.
        m_tokens = tokens != null ? tokens : new LoadedTokenDataList();
        // The caller's map is copied, so later changes to it do not reach this login.
        m_options = options != null ? new LinkedHashMap<>(options) : new LinkedHashMap<>();
    }

    public LoginInfo(String user, String credentials, LoadedTokenDataList tokens) {
        this(user, credentials, tokens, null);
    }

    /**
     * The login as the server accepted it: this login's user, credentials and tokens, with the
     * reply's fields added to the options.
     */
    public LoginInfo withReply(ResponseMessage reply) {
        // Copies the options first so this instance is untouched. A reply tag that is already
        // present overwrites the earlier value: options with SERVER_NAME_TAG "a" plus a reply
        // carrying SERVER_NAME_TAG "b" give serverName() "b".
        Map<Integer, String> options = new LinkedHashMap<>(m_options);
        for (TagValue tv : reply.getPacket().tagValues()) {
            options.put(tv.getTag(), tv.getValue());
        }
        // The token list is passed on as is, so the new login and this one share the same list
        // object.
        return new LoginInfo(m_user, m_credentials, m_tokens, options);
    }

    public String user() {
        return m_user;
    }

    public String credentials() {
        return m_credentials;
    }

    public LoadedTokenDataList tokens() {
        return m_tokens;
    }

    public Map<Integer, String> options() {
        // A read-only view: callers cannot add or remove options through it.
        return Collections.unmodifiableMap(m_options);
    }

    public String option(int tag) {
        return m_options.get(tag);
    }

    public boolean hasSessionToken() {
        return m_tokens.sessionToken() != null;
    }

    public boolean hasPermToken() {
        return m_tokens.permToken() != null;
    }

    public boolean hasTstToken() {
        return m_tokens.tstToken() != null;
    }

    /**
     * The first token of the list, or null.
     */
    public TokenEntry preferredToken() {
        // Takes the list's first element and converts it with toEntry; an empty list gives null
        // rather than an exception.
        return m_tokens.isEmpty() ? null : m_tokens.get(0).toEntry();
    }

    public boolean useHardwareToken() {
        return flag(USE_HARDWARE_TOKEN_TAG);
    }

    public String userName() {
        String name = option(USER_NAME_TAG);
        // Falls back to the login's own user when the reply carried no USER_NAME_TAG.
        return name != null ? name : m_user;
    }

    public String serverName() {
        return option(SERVER_NAME_TAG);
    }

    public int heartbeatInterval() {
        // Uses number, so an absent or non-numeric value reads as 0; 0 therefore also means the
        // value was not given.
        return number(HEARTBEAT_INTERVAL_TAG);
    }

    public int heartbeatTimeout() {
        return number(HEARTBEAT_TIMEOUT_TAG);
    }

    public boolean reconnect() {
        return flag(RECONNECT_TAG);
    }

    public String waterMark() {
        return option(WATER_MARK_TAG);
    }

    public String upgradeType() {
        return option(UPGRADE_TYPE_TAG);
    }

    public String upgradeMessage() {
        return option(UPGRADE_MESSAGE_TAG);
    }

    public String upgradeUrl() {
        return option(UPGRADE_URL_TAG);
    }

    public boolean readOnly() {
        return flag(READ_ONLY_TAG);
    }

    public int snapshotRefreshTimeout() {
        return number(SNAPSHOT_REFRESH_TIMEOUT_TAG);
    }

    public int refreshTimeout() {
        return number(REFRESH_TIMEOUT_TAG);
    }

    public boolean whiteLabeledUser() {
        return flag(WHITE_LABELED_TAG);
    }

    public String shortName() {
        return option(SHORT_NAME_TAG);
    }

    public String name() {
        return option(NAME_TAG);
    }

    public String logoUrl() {
        return option(LOGO_URL_TAG);
    }

    /**
     * The features the server granted, comma separated.
     */
    public String features() {
        return option(FEATURES_TAG);
    }

    public String select() {
        return option(SELECT_TAG);
    }

    private boolean flag(int tag) {
        String v = option(tag);
        // True only for "1", "true" or "Y", the last two in any case. Anything else, including
        // null, "0" and "yes", is false.
        return "1".equals(v) || "true".equalsIgnoreCase(v) || "Y".equalsIgnoreCase(v);
    }

    private int number(int tag) {
        String v = option(tag);
        if (v == null) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed, so " 30 " gives 30. "30s", or a value beyond the int
            // range, throws NumberFormatException and yields 0.
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Shows the token count and the option keys, but none of the values.
        return "LoginInfo[user=" + m_user + ", tokens=" + m_tokens.size() + ", options=" + m_options.keySet() + "]";
    }
}
