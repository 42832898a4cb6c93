/*
 * Shows a dialog with a numeric password field for a PIN. The request being answered is found by
 * the "atws.uid" argument, which is 0 when there are no arguments. On OK the registered callback
 * is fetched, the request is marked finished, and then the typed PIN is delivered. The Cancel
 * button, or cancelling the dialog, reports onAuthCancelled to the same callback.
 */
package atws.shared.auth.token;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import atws.app.R;

import auth.AuthCallback;
import auth.AuthDialogManager;

/**
 * Asks for the PIN. The request it answers is the one registered under the "atws.uid" argument
 * (AuthDialogManager.callbackFor), so the dialog survives recreation of its activity.
 */
public class PinAuthDialogFragment extends DialogFragment {

    public long callUid() {
        Bundle args = getArguments();
        return args == null ? 0L : args.getLong("atws.uid");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText pin = new EditText(requireContext());
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pin.setHint(R.string.auth_pin_hint);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.auth_title)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The callback is fetched before onAuthFinished runs. If nothing is registered
                    // for the uid, the PIN is dropped, but the request is still marked finished.
                    AuthCallback callback = AuthDialogManager.callbackFor(callUid());
                    AuthDialogManager.onAuthFinished(callUid(), false);
                    if (callback != null) {
                        callback.onPinEntered(pin.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> cancelled())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled();
    }

    private void cancelled() {
        AuthCallback callback = AuthDialogManager.callbackFor(callUid());
        if (callback != null) {
            callback.onAuthCancelled();
        }
    }
}
