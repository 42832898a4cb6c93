package com.ibpush.service;

import com.connection.auth2.AuthTokenData;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Stand-in (stubs/) for the push library's connect parameters: what the push connection tells the
 * server about the client.
 */
public class PushConnectParams {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private String m_server;
    private AuthTokenData m_token;
    private String m_appName;
    private String m_appVersion;
    private String m_timeZone;
    private String m_clientId;

    public PushConnectParams setServer(String server) {
        m_server = server;
        return this;
    }

    public PushConnectParams setToken(AuthTokenData token) {
        m_token = token;
        return this;
    }

    public PushConnectParams setAppName(String appName) {
        m_appName = appName;
        return this;
    }

    public PushConnectParams setAppVersion(String appVersion) {
        m_appVersion = appVersion;
        return this;
    }

    public PushConnectParams setTimeZone(String timeZone) {
        m_timeZone = timeZone;
        return this;
    }

    public PushConnectParams setClientId(String clientId) {
        m_clientId = clientId;
        return this;
    }

    @Override
    public String toString() {
        return "server=" + m_server + ", app=" + m_appName + " " + m_appVersion + ", tz=" + m_timeZone + ", client=" + m_clientId
                + ", token=" + (m_token != null);
    }
}
