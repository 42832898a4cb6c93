package com.connection.connect;

import client.ClientInfo;

import core.PingParams;

/**
 * A connection other than the login's (the background push connection): to a host of its own at the
 * server's port from the settings, with or without TLS, telling the server the client's info. The
 * subclass names its service, redirect hosts and hooks.
 */
public abstract class BaseConnectLogic extends ConnectLogic {

    /** A server mode's settings key for a redirect and its default host. */
    public static class RedirectHost {
        private final ServerMode m_mode;
        private final String m_key;
        private final String m_defaultHost;

        public RedirectHost(ServerMode mode, String key, String defaultHost) {
            m_mode = mode;
            m_key = key;
            m_defaultHost = defaultHost;
        }

        public ServerMode mode() {
            return m_mode;
        }

        public String key() {
            return m_key;
        }

        public String defaultHost() {
            return m_defaultHost;
        }
    }

    private final boolean m_useTls;
    private final ClientInfo m_clientInfo;
    private volatile String m_redirectHost;

    protected BaseConnectLogic(String host, boolean useTls, ClientInfo clientInfo) {
        m_useTls = useTls;
        m_clientInfo = clientInfo;
        setServer(host, port());
    }

    /** Picks the host: a saved redirect of the first redirect host, else its default, else the given one. */
    public void initialize() {
        String forced = getForcedHost();
        if (forced != null) {
            setServer(forced, port());
            return;
        }
        RedirectHost[] hosts = getRedirectHosts();
        if (hosts != null && hosts.length > 0) {
            ServerMode mode = adjustServerMode(hosts[0].mode());
            String saved = loadRedirectHost(hosts[0].key());
            String host = adjustHost(saved != null ? saved : hosts[0].defaultHost(), mode);
            if (host != null) {
                setServer(host, port());
                onHostChanged(host);
            }
        }
    }

    public boolean useTls() {
        return m_useTls;
    }

    public ClientInfo clientInfo() {
        return m_clientInfo;
    }

    public abstract String getServiceName();

    public String getLogPrefix() {
        return getServiceName() + ": ";
    }

    public abstract RedirectHost[] getRedirectHosts();

    public abstract boolean checkServerVersion(String serverVersionString);

    public abstract void onConnectionInfo(String url, String description);

    public abstract void onRedirect(String redirectHost);

    public abstract boolean useBackupHost();

    public abstract ServerMode adjustServerMode(ServerMode mode);

    public abstract String adjustHost(String host, ServerMode serverMode);

    public abstract String loadRedirectHost(String key);

    public abstract long getTimeout();

    public abstract long getConnectDelay();

    public abstract boolean onPingParams(PingParams params);

    public abstract boolean ignoreErrors();

    public abstract void reportFeature(String feature, String value, long ts);

    public abstract void onPingCompleted();

    public abstract boolean isVerbosePing();

    public abstract boolean isPushConnection();

    public abstract String getForcedHost();

    public abstract boolean acceptsHost(String value);

    public abstract void onHostChanged(String url);

    public abstract boolean isPingEnabled();

    public abstract boolean isReconnectEnabled();

    public abstract boolean isAuthenticated();

    /** A redirect the server sent: the host to connect to from now on. */
    public void setRedirectHost(String redirectHost) {
        m_redirectHost = redirectHost;
        if (redirectHost != null) {
            setServer(redirectHost, port());
        }
    }

    public String redirectHost() {
        return m_redirectHost;
    }

    /** Logs the ping params under the tag when verbose; true: they are taken. */
    public boolean logPingParams(String tag, PingParams params, boolean verbose) {
        if (verbose) {
            LOG.log(getLogPrefix() + tag + " " + params, true);
        }
        return true;
    }
}
