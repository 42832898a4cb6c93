package com.connection.connect;

/**
 * Life cycle of one connection.
 */
public interface ConnectionListener extends ConnectionCallback {
    void onRestart();

    boolean isActive();

    /**
     * sessionTime is the local time of the connect in ms.
     */
    void onConnected(long sessionTime, boolean timezoneChanged);

    /**
     * error is null for a disconnect that needs no handling.
     */
    void onDisconnected(ConnectionError error, Connection conn);

    void log(String msg);
}
