/*
 * Builds a bottom sheet from its arguments. newInstance puts the message, title and cancel flag
 * into a Bundle. When the view is created, those arguments are read back into a padded vertical
 * layout with a bold title above the message. Because everything comes from the arguments, a
 * re-created fragment shows the same text.
 */
package atws.shared.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet that shows a message under its title.
 */
public class AlertBottomSheetDialog extends TwsBottomSheetDialogFragment {
    private static final String MESSAGE = "atws.alert.message";
    private static final String TITLE = "atws.alert.title";
    private static final String CANCELABLE = "atws.alert.cancelable";

    /**
     * The values go in arguments rather than fields, because the framework restores arguments when
     * it re-creates the fragment.
     */
    public static AlertBottomSheetDialog newInstance(String message, String title, boolean cancelable) {
        AlertBottomSheetDialog dialog = new AlertBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        args.putString(TITLE, title);
        args.putBoolean(CANCELABLE, cancelable);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Read each time the view is created, so the flag holds after re-creation too.
        setCancelable(args.getBoolean(CANCELABLE));
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 32 px at density 2.0. The cast truncates any
        // fraction.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString(TITLE));
        // A null title still adds an empty bold row above the message.
        title.setTypeface(null, Typeface.BOLD);
        TextView message = new TextView(inflater.getContext());
        message.setText(args.getString(MESSAGE));
        content.addView(title);
        content.addView(message);
        return content;
    }
}
