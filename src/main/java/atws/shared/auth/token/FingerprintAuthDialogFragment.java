/*
 * A dialog fragment that waits for a fingerprint from onStart until onStop. On success it tells
 * AuthDialogManager that the call's uid finished, dismisses itself and calls
 * onFingerprintAuthenticated. The "Use PIN" button and any cancel of the dialog both end in
 * onAuthCancelled. The callback is the one set directly, or else the one AuthDialogManager holds
 * for the uid in the arguments.
 */
package atws.shared.auth.token;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import atws.app.R;

import auth.AuthCallback;
import auth.AuthDialogManager;

/**
 * Waits for a fingerprint while shown. "Use PIN" hands over to the PIN dialog by cancelling this
 * one; the callback decides.
 */
public class FingerprintAuthDialogFragment extends DialogFragment {
    private AuthCallback m_callback;
    private CancellationSignal m_cancel;

    public void setFingerprintAuthCallback(AuthCallback callback) {
        m_callback = callback;
    }

    public long callUid() {
        Bundle args = getArguments();
        // With no arguments the uid is 0.
        return args == null ? 0L : args.getLong("atws.uid");
    }

    private AuthCallback callback() {
        return m_callback != null ? m_callback : AuthDialogManager.callbackFor(callUid());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.auth_title)
                .setMessage(R.string.auth_touch_sensor)
                .setNegativeButton(R.string.auth_use_pin, (d, w) -> cancelled())
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        FingerprintManager fm = (FingerprintManager) requireContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // Without the fingerprint service no authentication starts and the dialog only waits for
        // the button or a cancel.
        if (fm == null) {
            return;
        }
        // A new signal is made on every start, since onStop cancels and drops the old one.
        m_cancel = new CancellationSignal();
        try {
            // Only success is handled here; errors and failed reads leave the dialog open.
            fm.authenticate(null, m_cancel, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    AuthCallback callback = callback();
                    AuthDialogManager.onAuthFinished(callUid(), true);
                    // Allowing state loss lets the dismiss go through even if the result arrives
                    // after the fragment's state was saved.
                    dismissAllowingStateLoss();
                    if (callback != null) {
                        callback.onFingerprintAuthenticated();
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            // The failure is only logged when a log exists, and the dialog stays shown.
            if (AuthDialogManager.log() != null) {
                AuthDialogManager.log().err("fingerprint authenticate failed: " + e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (m_cancel != null) {
            m_cancel.cancel();
            // Cleared so a second onStop doesn't cancel the same signal again.
            m_cancel = null;
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or a touch outside counts as a cancel too, just like "Use PIN".
        cancelled();
    }

    private void cancelled() {
        AuthCallback callback = callback();
        if (callback != null) {
            callback.onAuthCancelled();
        }
    }
}
