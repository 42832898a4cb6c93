package com.connection.connect;

import core.LoginEvent;

/**
 * What a connection reports besides its life cycle: server text, timeouts and login events.
 */
public interface ConnectionCallback {
    void onMessage(String msg);

    void onTimeout();

    void onEvent(LoginEvent event);
}
