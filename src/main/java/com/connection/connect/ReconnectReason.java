package com.connection.connect;

/**
 * Why the client connects again.
 */
public enum ReconnectReason {
    RELOGIN,
    REDIRECT,
    DROPPED
}
