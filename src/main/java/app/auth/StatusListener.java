package app.auth;

import AlvoVik.KeyCallbackError;

/**
 * Result of the authenticator's recovery eligibility check: eligible or not, and whether the key
 * was set up from the standalone app; or the error.
 */
public interface StatusListener {
    void onStatus(boolean eligible, boolean fromStandalone);

    void onError(KeyCallbackError error);
}
