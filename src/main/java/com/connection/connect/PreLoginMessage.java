package com.connection.connect;

/**
 * A message that may be sent before the login has completed (login, auth and handshake messages).
 */
public interface PreLoginMessage extends Message {
}
