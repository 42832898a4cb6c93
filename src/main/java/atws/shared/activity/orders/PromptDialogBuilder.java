package atws.shared.activity.orders;

import android.app.Activity;
import android.widget.Button;

import atws.app.R;
import atws.shared.sectype.PromptRequest;

import dialogs.OrderDialogBase;

/**
 * Builds the dialog of a server prompt: its text and a button per option. A pressed button hands
 * its option to the listener of createListener and leaves the dialog open; the listener closes it.
 */
public abstract class PromptDialogBuilder {
    private final PromptRequest m_prompt;

    public PromptDialogBuilder(PromptRequest prompt) {
        m_prompt = prompt;
    }

    public abstract OrderDialogBase.OptionListener createListener(OrderDialogBase dialog);

    /** The id the reply goes back under: the prompt's request id. */
    public String getRequestId() {
        return m_prompt.getRequestId();
    }

    /** The text the user typed in the dialog, or null. */
    public String getInput(OrderDialogBase dialog) {
        return dialog.getInput();
    }

    public OrderDialogBase createDialog(Activity activity, int type, boolean restoring) {
        return buildDialog(activity, type, restoring, false);
    }

    /**
     * @param restoring whether the prompt was shown before (the dialog is rebuilt)
     * @param withOrderTime whether the dialog has the (hidden) order-time field an option opens
     */
    public OrderDialogBase buildDialog(Activity activity, int type, boolean restoring, boolean withOrderTime) {
        OrderDialogBase dialog = new OrderDialogBase(activity, type, m_prompt.getMessageId(), m_prompt.hasOptions(), restoring,
                withOrderTime ? R.layout.ap_prompt_order_time : 0, null, false);
        dialog.setMessage(m_prompt.getText());
        OrderDialogBase.OptionListener listener = createListener(dialog);
        for (String option : m_prompt.getOptionList()) {
            Button button = new Button(activity);
            button.setText(option);
            button.setOnClickListener(v -> listener.onOption(option));
            dialog.getButtonLayout().addView(button);
        }
        return dialog;
    }
}
