package com.connection.auth2;

/**
 * Which stored tokens an operation applies to.
 */
public enum KeyStore {
    PERMANENT,
    SESSION,
    ALL
}
