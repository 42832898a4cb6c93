package com.ibpush.service;

/**
 * Stand-in (stubs/) for the push library's registration helper: with no push server, a device is
 * registered under its own device id.
 */
public final class PushRegistrationUtils {

    private PushRegistrationUtils() {
    }

    public static String constructRegistrationId(String deviceId) {
        return deviceId;
    }
}
