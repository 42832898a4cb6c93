package com.connection.connect;

/** The server environment a connection goes to. */
public enum ServerMode {
    PAID, DEMO
}
