/*
 * Builds an alert dialog whose message is the BULLETINS_ARG string array joined with a blank line
 * between items. For example, ["A","B"] gives "A\n\nB". Missing arguments or a missing array give
 * an empty message rather than an error.
 */
package atws.activity.bulletin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import atws.app.R;

/**
 * Shows the bulletins (messages of the exchange or the broker) given in the arguments.
 */
public class BulletinFragmentDialog extends DialogFragment {
    /**
     * Key of the String array argument that onCreateDialog reads.
     */
    public static final String BULLETINS_ARG = "atws.bulletins";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String[] bulletins = args != null ? args.getStringArray(BULLETINS_ARG) : null;
        String text = bulletins != null ? String.join("\n\n", bulletins) : "";
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.BULLETINS)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
