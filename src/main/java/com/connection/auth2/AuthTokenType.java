package com.connection.auth2;

/**
 * Stored token kinds: the default (long-lived) tokens and short-term tokens.
 */
public enum AuthTokenType {
    DEFAULT,
    SHORT_TERM
}
