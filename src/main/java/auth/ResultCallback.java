package auth;

import AlvoVik.KeyCallbackError;

/**
 * Outcome of one step of the key's reporting: done (with whether anything was saved), or the error.
 */
public interface ResultCallback {
    void onComplete(boolean saved);

    void onError(KeyCallbackError error);
}
