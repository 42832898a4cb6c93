package com.ibpush.service;

/**
 * Stand-in (stubs/) for the push library's listener type: the app keeps a list of them for the push
 * service, which is not part of this build.
 */
public interface PushListener {
}
