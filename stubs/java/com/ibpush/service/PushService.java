package com.ibpush.service;

/**
 * Stand-in (stubs/) for the push library's background service, which is outside this program and can't
 * be had here. The app only holds a reference to it; nothing here connects to a push server.
 */
public interface PushService {
}
