package com.ibpush.service;

/**
 * Stand-in (stubs/) for the push library's helpers.
 */
public final class PushUtils {
    private PushUtils() {
    }

    /** A registration id is valid when it has text. */
    public static boolean isValidId(String id) {
        return id != null && !id.trim().isEmpty();
    }
}
