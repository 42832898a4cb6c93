package dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import atws.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's alert dialog, created by an activity under a numeric dialog id: a title, a message and
 * up to a positive, a negative and extra action buttons. A pressed button closes the dialog and then
 * runs its action; the close action runs when the dialog is dismissed otherwise, the cancel action when
 * it is cancelled (back key or outside touch).
 */
public class BaseAlertDialog extends AlertDialog {
    private final int m_dialogId;
    private final LinearLayout m_root;
    private final TextView m_message;
    private final LinearLayout m_content;
    private final LinearLayout m_buttons;
    private final List<Button> m_extraButtons = new ArrayList<>();
    private Button m_positive;
    private Button m_negative;
    private Runnable m_closeAction;
    private Runnable m_cancelAction;
    private boolean m_buttonPressed;

    public BaseAlertDialog(Activity activity, int dialogId) {
        this(activity, dialogId, true, false, null);
    }

    public BaseAlertDialog(Activity activity, int dialogId, boolean cancelable, boolean fullWidth) {
        this(activity, dialogId, cancelable, fullWidth, null);
    }

    /**
     * @param cancelable whether back and an outside touch cancel the dialog
     * @param fullWidth  whether the dialog takes the whole screen width
     * @param title      the title, or null for none
     */
    public BaseAlertDialog(Activity activity, int dialogId, boolean cancelable, boolean fullWidth, String title) {
        super(activity);
        setOwnerActivity(activity);
        m_dialogId = dialogId;
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        m_root = new LinearLayout(activity);
        m_root.setOrientation(LinearLayout.VERTICAL);
        m_root.setPadding(pad, pad, pad, pad / 2);
        m_content = new LinearLayout(activity);
        m_content.setOrientation(LinearLayout.VERTICAL);
        m_content.setId(R.id.main);
        m_message = new TextView(activity);
        m_message.setPadding(0, pad / 2, 0, pad / 2);
        m_message.setVisibility(View.GONE);
        m_content.addView(m_message);
        m_root.addView(m_content);
        m_buttons = new LinearLayout(activity);
        m_buttons.setOrientation(LinearLayout.HORIZONTAL);
        m_root.addView(m_buttons);
        setView(m_root);
        if (fullWidth && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (title != null) {
            setTitle(title);
        }
        setOnDismissListener(d -> {
            Runnable r = m_closeAction;
            boolean byButton = m_buttonPressed;
            m_buttonPressed = false;
            if (r != null && !byButton) {
                r.run();
            }
        });
        setOnCancelListener(d -> {
            Runnable r = m_cancelAction;
            if (r != null) {
                r.run();
            }
        });
    }

    public int getDialogId() {
        return m_dialogId;
    }

    /**
     * The key under which the dialog's state is kept: the class and the dialog id.
     */
    public String getDialogKey() {
        return getClass().getName() + ":" + m_dialogId;
    }

    /**
     * The root view of the dialog; the message area has the id R.id.main.
     */
    public View getContentView() {
        return m_root;
    }

    public void setMessageText(CharSequence text) {
        m_message.setText(text);
        m_message.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMessage(CharSequence text) {
        setMessageText(text);
    }

    public void setMessage(int textId) {
        setMessageText(getContext().getText(textId));
    }

    public void setMessageRes(int textId) {
        setMessage(textId);
    }

    public void setPositiveButton(String label, Runnable action) {
        m_positive = replaceButton(m_positive, label, action);
    }

    public void setPositiveAction(String label, Runnable action) {
        setPositiveButton(label, action);
    }

    public void setNegativeButton(String label, Runnable action) {
        m_negative = replaceButton(m_negative, label, action);
    }

    /**
     * Sets the secondary (negative) button; a null label removes it.
     */
    public void setContent(String secondaryLabel, Runnable secondaryAction) {
        setNegativeButton(secondaryLabel, secondaryAction);
    }

    /**
     * Adds a further button; returns it.
     */
    public Button addActionButton(String label, Runnable action) {
        Button b = createButton(label, action);
        m_extraButtons.add(b);
        m_buttons.addView(b);
        return b;
    }

    public void setCloseAction(Runnable action) {
        m_closeAction = action;
    }

    public void setCancelAction(Runnable action) {
        m_cancelAction = action;
    }

    private Button replaceButton(Button old, String label, Runnable action) {
        if (old != null) {
            m_buttons.removeView(old);
        }
        if (label == null) {
            return null;
        }
        Button b = createButton(label, action);
        m_buttons.addView(b);
        return b;
    }

    private Button createButton(String label, final Runnable action) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(v -> {
            m_buttonPressed = true;
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
