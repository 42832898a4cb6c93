/*
 * An alert page whose content comes wholly from its arguments. createFragmentBundle stores the
 * error code, title, message, icon and two button text ids under fixed keys. onCreateViewGuarded
 * reads them back to fill the layout. The listener is a plain field set from outside and is not
 * kept when the fragment is recreated, so the buttons do nothing until it is set again.
 */
package atws.activity.lorvavia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;

/**
 * An IB Key alert page: icon, title, message, an OK button and an optional cancel button (a text
 * id of 0 hides it). OK asks the listener to show the errors, cancel dismisses; both pass the
 * alert's error code.
 */
public class LorvaViaAlertFragment extends LorvaViaBaseFragment {
    private static final String CODE = "lorvaViaError";
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String ICON = "icon";
    private static final String OK_TEXT = "okText";
    private static final String CANCEL_TEXT = "cancelText";

    private OnLorvaViaAlertFragmentListener m_listener;

    public interface OnLorvaViaAlertFragmentListener {
        void onShowErrors(int lorvaViaErrorCode);

        void onDismiss(int lorvaViaErrorCode);
    }

    /**
     * The icon and both button texts are resource ids rather than strings. A cancel id of 0 tells
     * the view to hide cancel.
     */
    public static Bundle createFragmentBundle(int lorvaViaError, String title, String message, int iconId, int okTextId, int cancelTextId) {
        Bundle args = new Bundle();
        args.putInt(CODE, lorvaViaError);
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putInt(ICON, iconId);
        args.putInt(OK_TEXT, okTextId);
        args.putInt(CANCEL_TEXT, cancelTextId);
        return args;
    }

    public static int warningImage() {
        return R.drawable.lorvavia_warning;
    }

    /**
     * The context is not used; this returns the same drawable for any context.
     */
    public static int successImage(Context context) {
        return R.drawable.lorvavia_success;
    }

    public void setOnLorvaViaAlertFragmentListener(OnLorvaViaAlertFragmentListener listener) {
        m_listener = listener;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Read once and captured by both click handlers, so OK and cancel report the same code.
        int code = args.getInt(CODE);
        View view = inflater.inflate(R.layout.lorvavia_alert, container, false);
        ((ImageView) view.findViewById(R.id.lorvavia_alert_icon)).setImageResource(args.getInt(ICON));
        ((TextView) view.findViewById(R.id.lorvavia_alert_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.lorvavia_alert_message)).setText(args.getString(MESSAGE));
        TextView ok = view.findViewById(R.id.lorvavia_alert_ok);
        ok.setText(args.getInt(OK_TEXT));
        ok.setOnClickListener(v -> {
            if (m_listener != null) {
                m_listener.onShowErrors(code);
            }
        });
        TextView cancel = view.findViewById(R.id.lorvavia_alert_cancel);
        // With 0, cancel is hidden and gets no click listener, so this page never calls onDismiss.
        if (args.getInt(CANCEL_TEXT) == 0) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(args.getInt(CANCEL_TEXT));
            cancel.setOnClickListener(v -> {
                if (m_listener != null) {
                    m_listener.onDismiss(code);
                }
            });
        }
        return view;
    }
}
