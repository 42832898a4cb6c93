package auth;

/**
 * Receives the result of one PIN or fingerprint authentication. callUid tells the dialogs which
 * request they answer (they keep it in their arguments, see AuthDialogManager.callbackFor).
 */
public interface AuthCallback {
    long callUid();

    void onPinEntered(String pin);

    void onFingerprintAuthenticated();

    void onAuthCancelled();
}
