package com.connection.connect;

import atws.shared.util.BuildFlags;

import common.HostPort;

import control.AppController;

import utils.Logger;

/**
 * Where the app connects and the connection's life around logins (the login connection; BaseConnectLogic
 * is the shape of the other connections). The server address comes from
 * the settings (system properties atws.server.host and atws.server.port, 127.0.0.1:4001 when
 * unset) unless set with setServer; a redirect from the server replaces it until cleared.
 */
public class ConnectLogic {
    static final ConnectLogic INSTANCE = new ConnectLogic();

    public static final String HOST_PROPERTY = "atws.server.host";
    public static final String PORT_PROPERTY = "atws.server.port";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 4001;

    protected static final Logger LOG = new Logger("ConnectLogic");

    private volatile String m_host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    private volatile int m_port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    private volatile HostPort m_redirect;
    private volatile boolean m_loggedIn;
    private volatile int m_lostCount;

    public static ConnectLogic getInstance() {
        return INSTANCE;
    }

    /**
     * "host:port" to a HostPort; null for text without a host or a valid port.
     */
    public static HostPort parseHostPort(String text) {
        if (text == null) {
            return null;
        }
        int colon = text.lastIndexOf(':');
        if (colon <= 0 || colon == text.length() - 1) {
            return null;
        }
        String host = text.substring(0, colon).trim();
        try {
            int port = Integer.parseInt(text.substring(colon + 1).trim());
            return host.isEmpty() || port <= 0 || port > 65535 ? null : new HostPort(host, port);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The port to connect to for the params: theirs, else the configured one.
     */
    public static int getPort(ConnectionParams params) {
        return params.port() > 0 ? params.port() : getInstance().port();
    }

    /**
     * The server environment connected to: 0 production, 1 a test one.
     */
    public int environment() {
        return BuildFlags.isTestEnv() ? 1 : 0;
    }

    /**
     * How long a connect may take, in ms.
     */
    public long connectTimeout() {
        return ConnectTask.DEFAULT_TIMEOUT_MS;
    }

    public void setServer(String host, int port) {
        m_host = host;
        m_port = port;
    }

    public String host() {
        HostPort redirect = m_redirect;
        return redirect != null ? redirect.host() : m_host;
    }

    public int port() {
        HostPort redirect = m_redirect;
        return redirect != null ? redirect.port() : m_port;
    }

    public void setRedirect(HostPort redirect) {
        m_redirect = redirect;
    }

    /**
     * Drops a redirect, so the configured server is used again.
     */
    public void clear() {
        m_redirect = null;
    }

    /**
     * Opens a connection to the current server through the controller.
     */
    public void connect() {
        AppController.getInstance().startConnect(new ConnectTask(host(), port()));
    }

    public void disconnect() {
        m_loggedIn = false;
        AppController.getInstance().connectWithDefaults("disconnect", false);
    }

    public void onLoggedIn() {
        m_loggedIn = true;
        m_lostCount = 0;
    }

    /**
     * A drop during login; counted for the status log.
     */
    public void onConnectionLost() {
        m_lostCount++;
        m_loggedIn = false;
    }

    public boolean isLoggedIn() {
        return m_loggedIn;
    }

    public void logStatus() {
        LOG.log("server=" + host() + ":" + port() + (m_redirect != null ? " (redirect)" : "") + ", loggedIn=" + m_loggedIn
                + ", lost=" + m_lostCount + ", connected=" + AppController.getInstance().isConnected(), true);
    }
    /**
     * Connects to "host:port" from now on (until clear); false for text that is not host:port.
     */
    public boolean redirect(String hostPort) {
        HostPort target = parseHostPort(hostPort);
        if (target != null) {
            setRedirect(target);
        }
        return target != null;
    }

    /**
     * A "host:port" preference overrides the server; a redirect is used unless disabled for the
     * session. The connection type key does not change the address.
     */
    public ConnectTask createParams(String typeKey, String pref, boolean redirectDisabled) {
        HostPort override = parseHostPort(pref);
        if (override != null) {
            return new ConnectTask(override.host(), override.port());
        }
        if (redirectDisabled) {
            return new ConnectTask(m_host, m_port);
        }
        return new ConnectTask(host(), port());
    }
}
