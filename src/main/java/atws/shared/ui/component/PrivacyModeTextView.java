package atws.shared.ui.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.shared.persistent.PersistentSettings2;

/**
 * A text view for a private value: while privacy mode is on it shows a mask instead of its text.
 * A change of the mode is broadcast (sendBroadcast) to all of them.
 */
public class PrivacyModeTextView extends AppCompatTextView {
    public static final String ACTION_PRIVACY_MODE_CHANGED = "atws.app.PRIVACY_MODE_CHANGED";

    private CharSequence m_text;
    private PrivacyDisplayMode m_privacyDisplayMode = PrivacyDisplayMode.HIDE;
    private final BroadcastReceiver m_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show();
        }
    };

    public PrivacyModeTextView(Context context) {
        super(context);
    }

    public PrivacyModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tells all privacy mode text views that the mode changed. */
    public static void sendBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PRIVACY_MODE_CHANGED));
    }

    private static boolean privacyOn() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings != null && settings.isPrivacyMode();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        m_text = text == null ? "" : text;
        super.setText(privacyOn() ? (m_privacyDisplayMode != null ? m_privacyDisplayMode : PrivacyDisplayMode.HIDE).getFormattedText(m_text) : m_text, type);
    }

    private void show() {
        setText(m_text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(m_receiver, new IntentFilter(ACTION_PRIVACY_MODE_CHANGED));
        show();
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_receiver);
        super.onDetachedFromWindow();
    }

    /** How the text shows while privacy mode is on (HIDE unless set). */
    public void initPrivacyDisplayMode(PrivacyDisplayMode mode) {
        m_privacyDisplayMode = mode;
        show();
    }

    /** Shows the text again as the current privacy mode wants it. */
    public void setPrivacyText() {
        show();
    }
}
