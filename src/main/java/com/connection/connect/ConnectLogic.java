package com.connection.connect;

/**
 * Builds the connect task of a login.
 */
public class ConnectLogic extends BaseConnectLogic {
    static final ConnectLogic INSTANCE = new ConnectLogic();

    /**
     * Connects to "host:port" from now on (until clear); false for text that is not host:port.
     */
    public boolean redirect(String hostPort) {
        common.HostPort target = parseHostPort(hostPort);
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
        common.HostPort override = parseHostPort(pref);
        if (override != null) {
            return new ConnectTask(override.host(), override.port());
        }
        if (redirectDisabled) {
            clear();
        }
        return new ConnectTask(host(), port());
    }
}
