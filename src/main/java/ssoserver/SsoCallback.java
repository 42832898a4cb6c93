package ssoserver;

/**
 * Receives the SSO token and client name of a request for the SSO parameters, or why there are none.
 */
public interface SsoCallback {
    void onSuccess(String token, String clientName);

    void onFailure(String message);
}
