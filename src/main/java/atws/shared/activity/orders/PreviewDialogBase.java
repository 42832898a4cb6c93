package atws.shared.activity.orders;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dialogs.OrderDialogBase;

/**
 * The server's order preview shown as a dialog: its header, the preview messages (ids and texts),
 * optional boxes (choices) to pick from and the buttons the server offers. A pressed button goes,
 * by its code, to the callback the subclass creates. (The style and the warning/disclaimer flags
 * of the reply do not change how the dialog is built.)
 */
public abstract class PreviewDialogBase {
    private final String m_title;
    private final List m_messageIds;
    private final List m_messageTexts;
    private final List m_boxLabels;
    private final String m_header;
    private final List m_buttons;
    private final boolean m_cancelable;

    public PreviewDialogBase(String[] style, String title, List messageIds, List messageTexts, List boxLabels,
            String header, boolean hasWarnings, boolean hasDisclaimer, List buttons, boolean cancelable) {
        m_title = title;
        m_messageIds = messageIds != null ? new ArrayList(messageIds) : Collections.emptyList();
        m_messageTexts = messageTexts != null ? new ArrayList(messageTexts) : Collections.emptyList();
        m_boxLabels = boxLabels != null ? new ArrayList(boxLabels) : Collections.emptyList();
        m_header = header;
        m_buttons = buttons != null ? new ArrayList(buttons) : Collections.emptyList();
        m_cancelable = cancelable;
    }

    /**
     * The callback that gets the code of the button pressed in the dialog.
     */
    public abstract OrderDialogBase.SubmitCallback createCallback(OrderDialogBase dialog);

    /**
     * The ids of the preview messages (the reply names them).
     */
    public List messageIds() {
        return m_messageIds;
    }

    /**
     * The labels of the boxes the user picked in the dialog (at most one); empty without boxes.
     */
    public List selections(OrderDialogBase dialog) {
        List result = new ArrayList();
        int selected = dialog != null ? dialog.selectedOption() : -1;
        if (selected >= 0 && selected < m_boxLabels.size()) {
            result.add(m_boxLabels.get(selected));
        }
        return result;
    }

    /**
     * Builds the dialog with the given id: the header (or the title) on top, the messages one per
     * line, the boxes as choices, and one button per button code.
     */
    public Dialog buildDialog(Activity activity, int dialogId, boolean restoring) {
        final String firstId = m_messageIds.isEmpty() ? null : String.valueOf(m_messageIds.get(0));
        final OrderDialogBase dialog = new OrderDialogBase(activity, dialogId, firstId, !m_boxLabels.isEmpty(), false) {
        };
        String title = m_header != null ? m_header : m_title;
        if (title != null) {
            dialog.setTitle(title);
        }
        StringBuilder text = new StringBuilder();
        for (Object line : m_messageTexts) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        dialog.setMessageText(text);
        final OrderDialogBase.SubmitCallback callback = createCallback(dialog);
        if (!m_boxLabels.isEmpty()) {
            String submit = m_buttons.isEmpty() ? null : String.valueOf(m_buttons.get(0));
            dialog.setupOptions(m_boxLabels, submit, null, captcha -> callback.onSubmit(submit));
            for (int i = 1; i < m_buttons.size(); i++) {
                final String code = String.valueOf(m_buttons.get(i));
                dialog.addActionButton(code, () -> callback.onSubmit(code));
            }
        } else {
            for (Object button : m_buttons) {
                final String code = String.valueOf(button);
                dialog.addActionButton(code, () -> callback.onSubmit(code));
            }
        }
        dialog.setCancelable(m_cancelable);
        return dialog;
    }
}
