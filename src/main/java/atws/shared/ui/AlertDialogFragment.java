/*
 * Builds an AlertDialog from arguments made by createFragmentBundle. It forwards show, button,
 * cancel and dismiss events to one listener, tagged with the id stored in the arguments. The
 * listener is a plain field, so it is null until the host sets it, and every callback checks for
 * that. The id is re-read from the arguments on each event, so it survives re-creation.
 */
package atws.shared.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A message dialog as a fragment (it survives rotation): id, title, message, positive and negative
 * button labels and whether it can be cancelled come in the arguments (createFragmentBundle). The
 * listener hears shows, button clicks, cancels and dismisses with the dialog id; after a
 * re-creation the host sets it again.
 */
public class AlertDialogFragment extends DialogFragment {
    public static final String ID = "atws.alert.id";
    public static final String TITLE = "atws.alert.title";
    public static final String MESSAGE = "atws.alert.message";
    public static final String POSITIVE = "atws.alert.positive";
    public static final String NEGATIVE = "atws.alert.negative";
    public static final String CANCELLABLE = "atws.alert.cancellable";

    /** Hears the dialog, by its id. */
    public interface AlertDialogListener {
        /**
         * The show and cancel callbacks default to nothing, so hosts only need to handle dismiss
         * and button clicks.
         */
        default void onDialogShown(int dialogId, DialogInterface dialog) {
        }

        void onDialogDismissed(int dialogId, DialogInterface dialog);

        void onDialogButtonClicked(int dialogId, DialogInterface dialog, int which);

        default void onDialogCancelled(int dialogId, DialogInterface dialog) {
        }
    }

    private AlertDialogListener m_listener;

    /**
     * Every value goes into the Bundle so that onCreateDialog can rebuild the dialog the same way
     * after re-creation.
     */
    public static Bundle createFragmentBundle(int id, String title, String message, String positiveLabel,
                                              String negativeLabel, boolean cancellable) {
        Bundle b = new Bundle();
        b.putInt(ID, id);
        b.putString(TITLE, title);
        b.putString(MESSAGE, message);
        b.putString(POSITIVE, positiveLabel);
        b.putString(NEGATIVE, negativeLabel);
        b.putBoolean(CANCELLABLE, cancellable);
        return b;
    }

    /** Cancellable. */
    public static Bundle createFragmentBundle(int id, String title, String message, String positiveLabel,
                                              String negativeLabel) {
        return createFragmentBundle(id, title, message, positiveLabel, negativeLabel, true);
    }

    public void setOnAlertDialogFragmentListener(AlertDialogListener listener) {
        m_listener = listener;
    }

    /**
     * A fragment without arguments reports id 0.
     */
    private int dialogId() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments give a dialog with no title, a null message, no buttons, and
        // cancelling allowed.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        String title = args.getString(TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(MESSAGE));
        // Both buttons share this listener, and the host tells them apart by which (the positive
        // or the negative button constant).
        DialogInterface.OnClickListener click = (d, which) -> {
            if (m_listener != null) {
                m_listener.onDialogButtonClicked(dialogId(), d, which);
            }
        };
        // A null label leaves that button out entirely.
        if (args.getString(POSITIVE) != null) {
            builder.setPositiveButton(args.getString(POSITIVE), click);
        }
        if (args.getString(NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(NEGATIVE), click);
        }
        // Set on the fragment, which applies it to its dialog, with cancelling allowed when the
        // key is absent.
        setCancelable(args.getBoolean(CANCELLABLE, true));
        AlertDialog dialog = builder.create();
        // Fires each time the dialog is shown, not only the first time.
        dialog.setOnShowListener(d -> {
            if (m_listener != null) {
                m_listener.onDialogShown(dialogId(), d);
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog also dismisses it, so the listener hears onDialogCancelled and then
        // onDialogDismissed.
        super.onCancel(dialog);
        if (m_listener != null) {
            m_listener.onDialogCancelled(dialogId(), dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also follows a button click, because AlertDialog buttons dismiss the dialog.
        super.onDismiss(dialog);
        if (m_listener != null) {
            m_listener.onDialogDismissed(dialogId(), dialog);
        }
    }
}
