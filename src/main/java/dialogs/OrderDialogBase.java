package dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.ViewGroup;

import atws.app.R;

import java.util.List;

/**
 * The base of the order confirmation dialogs: the server's message, optional choices to pick from
 * and an optional captcha field. The submit button hands the captcha text to the callback.
 */
public class OrderDialogBase extends BaseAlertDialog {
    /**
     * The code of the OK button of a warning (see addButton).
     */
    public static final String OK_BUTTON = "OK";


    public final int orderType;
    public final String messageId;
    public final boolean hasOptions;
    public final boolean captchaEnabled;
    private RadioGroup m_options;
    private EditText m_captcha;

    public OrderDialogBase(Activity activity, int orderType, String messageId, boolean hasOptions,
            boolean captchaEnabled) {
        super(activity, orderType, false, false);
        this.orderType = orderType;
        this.messageId = messageId;
        this.hasOptions = hasOptions;
        this.captchaEnabled = captchaEnabled;
    }

    /**
     * A warning dialog: the warning's layout in the message area and, when the warning has a
     * disclosure, a progress line while the disclosure loads.
     *
     * @param warningId     the id of the warning shown (see warningId)
     * @param restoring     whether the dialog is rebuilt after the activity was recreated
     * @param layoutId      the layout added to the message area, or 0 for none
     * @param title         the title, or null for none
     * @param hasDisclosure whether the warning comes with a disclosure that loads
     */
    public OrderDialogBase(Activity activity, int orderType, String warningId, boolean hasOptions, boolean restoring,
            int layoutId, String title, boolean hasDisclosure) {
        this(activity, orderType, warningId, hasOptions, false);
        this.restoring = restoring;
        this.hasDisclosure = hasDisclosure;
        ViewGroup main = (ViewGroup) getContentView().findViewById(R.id.main);
        if (layoutId != 0) {
            LayoutInflater.from(activity).inflate(layoutId, main, true);
        }
        if (hasDisclosure) {
            m_progress = new TextView(activity);
            m_progress.setVisibility(View.GONE);
            main.addView(m_progress);
        }
        if (title != null) {
            setTitle(title);
        }
    }

    public boolean restoring;
    public boolean hasDisclosure;
    private TextView m_progress;

    /**
     * The id of the message (warning) the dialog shows.
     */
    public String warningId() {
        return messageId;
    }

    /**
     * Shows text as the progress of the disclosure being loaded.
     */
    public void showProgress(String text) {
        if (m_progress != null) {
            m_progress.setText(text);
            m_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the progress line (the disclosure has loaded).
     */
    public void hideProgress() {
        if (m_progress != null) {
            m_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a button for the button code; pressing it closes the dialog and hands the code to
     * callback.
     *
     * @param label the button text, or null for the code's own text (OK for OK_BUTTON)
     * @param description read out by accessibility services, or null
     */
    public void addButton(final String code, String label, String description, final SubmitCallback callback) {
        String text = label != null ? label
                : OK_BUTTON.equals(code) ? getContext().getString(android.R.string.ok) : code;
        addActionButton(text, callback == null ? null : () -> callback.onSubmit(code)).setContentDescription(description);
    }

    /**
     * Adds the choices (their texts) and, when enabled, the captcha field, and the submit and
     * cancel buttons.
     *
     * @param submitLabel the submit button text, or null for "OK"
     * @param cancelLabel the cancel button text, or null for "Cancel"
     */
    public void setupOptions(List options, String submitLabel, String cancelLabel, final Callback callback) {
        ViewGroup main = (ViewGroup) getContentView().findViewById(R.id.main);
        if (hasOptions && options != null && !options.isEmpty()) {
            m_options = new RadioGroup(getContext());
            for (int i = 0; i < options.size(); i++) {
                RadioButton rb = new RadioButton(getContext());
                rb.setId(i + 1);
                rb.setText(String.valueOf(options.get(i)));
                m_options.addView(rb);
            }
            m_options.check(1);
            main.addView(m_options);
        }
        if (captchaEnabled) {
            m_captcha = new EditText(getContext());
            main.addView(m_captcha);
        }
        setPositiveButton(submitLabel != null ? submitLabel : getContext().getString(android.R.string.ok),
                () -> callback.onSubmit(m_captcha != null ? m_captcha.getText().toString() : null));
        setNegativeButton(cancelLabel != null ? cancelLabel : getContext().getString(android.R.string.cancel), null);
    }

    /**
     * The index of the chosen option, or -1.
     */
    public int selectedOption() {
        return m_options == null ? -1 : m_options.getCheckedRadioButtonId() - 1;
    }

    /**
     * Told when the user submits.
     */
    public interface Callback {
        void onSubmit(String captcha);
    }

    /**
     * Told which option button of a server prompt was pressed, by the option's text.
     */
    public interface OptionListener {
        void onOption(String option);
    }

    /**
     * Adds the dialog's own values to the state the dialog saves.
     */
    public interface StateSaver {
        void onSave(Bundle data);
    }

    private StateSaver m_stateSaver;
    private boolean m_shown;

    /**
     * Whether back and an outside touch close the dialog.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    public void setStateSaver(StateSaver saver) {
        m_stateSaver = saver;
    }

    /**
     * The id of the server prompt the dialog shows (see messageId).
     */
    public String getPromptId() {
        return messageId;
    }

    /**
     * The row of the dialog's buttons.
     */
    public ViewGroup getButtonLayout() {
        return (ViewGroup) ((ViewGroup) getContentView()).getChildAt(1);
    }

    /**
     * The text typed in the captcha field, or null when there is none.
     */
    public String getInput() {
        return m_captcha != null ? m_captcha.getText().toString() : null;
    }

    /**
     * Shows the dialog; BaseDialog reports its message id as shown until it is dismissed.
     */
    public void showDialog() {
        m_shown = true;
        BaseDialog.setShown(messageId, true);
        show();
    }

    @Override
    public void dismiss() {
        if (m_shown) {
            BaseDialog.setShown(messageId, false);
        }
        super.dismiss();
    }

    /**
     * Whether the dialog was shown (showDialog) or rebuilt after having been shown.
     */
    public boolean wasShown() {
        return m_shown || restoring;
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle data = super.onSaveInstanceState();
        if (m_stateSaver != null) {
            m_stateSaver.onSave(data);
        }
        return data;
    }

    /**
     * Told which button of a preview dialog was pressed, by the button's code.
     */
    public interface SubmitCallback {
        void onSubmit(String buttonCode);
    }
}
