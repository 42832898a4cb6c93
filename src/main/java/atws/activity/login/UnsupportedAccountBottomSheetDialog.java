/*
 * Shows a title and a message in a bottom sheet. showDialog packs both into the fragment's
 * arguments and shows the sheet under TAG. onCreateView builds a padded vertical layout from those
 * arguments, and onDismiss passes the close on to a listener set through setDismissListener. The
 * texts sit in the arguments, so they come back when the fragment is recreated. The listener is a
 * plain field, so a recreated fragment starts without one.
 */
package atws.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Tells the user that the account can't be used with this app: a title and a message in a bottom
 * sheet; the dismiss listener learns when it was closed.
 */
public class UnsupportedAccountBottomSheetDialog extends BottomSheetDialogFragment {
    public static final String TAG = "UnsupportedAccountBottomSheetDialog";
    private static final String TITLE_ARG = "title";
    private static final String MESSAGE_ARG = "message";

    private DialogInterface.OnDismissListener m_dismissListener;

    public static UnsupportedAccountBottomSheetDialog showDialog(FragmentManager fragmentManager, String title, String message) {
        UnsupportedAccountBottomSheetDialog dialog = new UnsupportedAccountBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_ARG, title);
        args.putString(MESSAGE_ARG, message);
        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        m_dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels: at a density of 2.0 the padding is 48 px, and the cast drops
        // any fraction.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        Bundle args = getArguments();
        TextView title = new TextView(requireContext());
        // With no arguments both texts are null, which leaves the views blank rather than failing.
        title.setText(args != null ? args.getString(TITLE_ARG) : null);
        title.setTextSize(20);
        TextView message = new TextView(requireContext());
        message.setText(args != null ? args.getString(MESSAGE_ARG) : null);
        content.addView(title);
        content.addView(message);
        return content;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the sheet is dismissed before the listener hears of it.
        super.onDismiss(dialog);
        if (m_dismissListener != null) {
            m_dismissListener.onDismiss(dialog);
        }
    }
}
