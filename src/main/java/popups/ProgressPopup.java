package popups;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import atws.app.R;

import utils.MessageData;

/**
 * A popup with a message and, when a left button text is given, one button that closes it. The
 * message and the buttons are set when the popup appears: setupBottomButtons, then setMessage.
 */
public class ProgressPopup extends AppPopup {
    private final int m_leftButtonTextId;
    private final MessageData m_messageData;

    /**
     * @param leftButtonTextId the text of the left button, or -1 for none
     */
    public ProgressPopup(Activity activity, int leftButtonTextId, MessageData messageData) {
        super(activity);
        m_leftButtonTextId = leftButtonTextId;
        m_messageData = messageData;
    }

    @Override
    protected void onShowing() {
        setupBottomButtons(activity(), m_leftButtonTextId, null, null);
        setMessage(m_messageData);
    }

    /**
     * The bottom buttons: a left one with the text resLeftText (none when it is not a string id),
     * running leftRunnable, and a right one running rightRunnable; see setupButtons.
     */
    protected void setupBottomButtons(Activity activity, int resLeftText, Runnable leftRunnable, Runnable rightRunnable) {
        setupButtons(resLeftText, -1, -1, leftRunnable, rightRunnable, null);
    }

    /**
     * Adds a button to the button bar for each text id that is one (> 0 and not
     * Integer.MAX_VALUE): left, right and view-certificate; each runs its listener and closes the
     * popup.
     */
    protected void setupButtons(int leftText, int rightText, int viewCertId, final Runnable leftListener, final Runnable rightListener,
            final Runnable certListener) {
        addButton(leftText, leftListener);
        addButton(viewCertId, certListener);
        addButton(rightText, rightListener);
    }

    private void addButton(int textId, final Runnable listener) {
        if (textId <= 0 || textId == Integer.MAX_VALUE || buttonBar() == null) {
            return;
        }
        Button button = new Button(activity());
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.run();
                }
                dismiss();
            }
        });
        buttonBar().addView(button);
    }

    /**
     * Shows the message's text in the message view (R.id.message).
     */
    public void setMessage(MessageData messageData) {
        View view = contentView().findViewById(R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setText(messageData != null ? messageData.text() : null);
        }
    }
}
