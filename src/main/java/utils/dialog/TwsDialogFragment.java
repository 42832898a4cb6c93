package utils.dialog;

import android.R;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A message dialog with OK and Cancel whose answer goes back as the fragment result of its request key
 * ("TWS_DIALOG_FRAGMENT_RESULT_CODE": 1 for OK, 0 for Cancel).
 */
public class TwsDialogFragment extends DialogFragment {
    public static final String RESULT_CODE = "TWS_DIALOG_FRAGMENT_RESULT_CODE";
    private static final String MESSAGE = "message";
    private static final String REQUEST_KEY = "requestKey";

    /** Shows the dialog; null when it can't be shown (the fragment manager's state is saved). */
    public static TwsDialogFragment showDialog(FragmentManager fragmentManager, String message, String requestKey) {
        if (fragmentManager.isStateSaved()) {
            return null;
        }
        TwsDialogFragment dialog = new TwsDialogFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(REQUEST_KEY, requestKey);
        dialog.setArguments(args);
        dialog.show(fragmentManager, requestKey);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(MESSAGE))
                .setPositiveButton(R.string.ok, (d, which) -> sendResult(1))
                .setNegativeButton(R.string.cancel, (d, which) -> sendResult(0))
                .create();
    }

    private void sendResult(int code) {
        Bundle result = new Bundle();
        result.putInt(RESULT_CODE, code);
        getParentFragmentManager().setFragmentResult(requireArguments().getString(REQUEST_KEY), result);
    }
}
