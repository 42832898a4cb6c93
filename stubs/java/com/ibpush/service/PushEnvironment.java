package com.ibpush.service;

/**
 * STAND-IN of the push library (see README, stubs/java): the push service's environment: the protocol of a push endpoint given without a scheme.
 */
public final class PushEnvironment {
    private PushEnvironment() {
    }

    public static String getDefaultProtocol() {
        return "https";
    }
}
