package app.auth;

import AlvoVik.KeyCallbackError;

/**
 * Result of an authenticator call that answers yes or no (recovery start and completion); or the
 * error.
 */
public interface PushTestCallback {
    void onSuccess(boolean result);

    void onError(KeyCallbackError error);
}
