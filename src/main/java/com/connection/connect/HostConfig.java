package com.connection.connect;

/**
 * Default hosts of the connections: all the server's host from the settings (BaseConnectLogic.HOST_PROPERTY).
 */
public enum HostConfig {
    PUSH_PAID, PUSH_DEMO;

    public String getHost() {
        return System.getProperty(BaseConnectLogic.HOST_PROPERTY, BaseConnectLogic.DEFAULT_HOST);
    }
}
