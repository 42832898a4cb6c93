/*
 * Edits one order field through a popup, wiring the host's primary view, secondary view and edit
 * text to touch-repeat listeners, accessibility click actions and a focus and commit handler. Both
 * repeat listeners report back through onRepeat, which pushes the field's current text to the host
 * and then sets the host's editability. FieldFocusHandler sends typed text to the host as changes
 * or commits, and on focus loss it may post a deferred keyboard hide. keyboardHideEnabled
 * suppresses that hide only once, because every focus loss sets it back to true. bindViews must
 * run once the host's views exist, and dismiss stops both repeaters.
 */
package atws.shared.activity.orders;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import atws.shared.ui.component.EnhancedEditText;
import atws.shared.util.BaseUIUtil;

public abstract class AbstractFieldEditor extends PopupController implements SpinnerRepeatTouchListener.SpinnerListener {

    /**
     * Handles touches on the primary view and is built with false; selectTouchHandler handles the
     * secondary view and is built with true. Both call back into this editor as the
     * SpinnerListener.
     */
    public final SpinnerRepeatTouchListener plainTouchHandler;
    public final SpinnerRepeatTouchListener selectTouchHandler;
    public final FieldFocusHandler focusHandler;
    /**
     * When false, the next focus loss skips posting the keyboard hide. The focus handler resets it
     * to true on that loss, so disableKeyboardHide lasts for a single focus change.
     */
    public boolean keyboardHideEnabled;
    public final FieldHost host2;

    public AbstractFieldEditor(FieldHost paramOrderFieldHost) {
        super(paramOrderFieldHost);
        plainTouchHandler = new SpinnerRepeatTouchListener(false, AbstractFieldEditor.this);
        selectTouchHandler = new SpinnerRepeatTouchListener(true, AbstractFieldEditor.this);
        focusHandler = new FieldFocusHandler();
        keyboardHideEnabled = true;
        host2 = paramOrderFieldHost;
    }

    /**
     * The text is pushed before editability changes, so the host holds the latest typed value when
     * it switches mode. The edit text is not null-checked here, unlike in createDialog.
     */
    @Override
    public void onRepeat(boolean paramBoolean) {
        EditText ef = host2.getEditText();
        FieldFocusHandler.applyText(focusHandler, ef);
        host2.setEditable(paramBoolean);
    }

    @Override
    public void onButtonClick(int paramInt) {
    }

    /**
     * Stops both repeaters after the popup closes, so no repeat callbacks keep firing against a
     * dismissed editor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        plainTouchHandler.stopRepeat();
        selectTouchHandler.stopRepeat();
    }

    /**
     * Text is synced only when an edit text exists. initView runs only while no dialog exists, so
     * a dialog that is shown again keeps its views instead of rebuilding them.
     */
    @Override
    public void createDialog(Activity activity, View contentView) {
        EditText ef = host2.getEditText();
        if (ef != null) {
            FieldFocusHandler.applyText(focusHandler, ef);
        }
        if (getDialog() == null) {
            initView(activity, contentView);
        }
    }

    public abstract void initView(Activity activity, View view);

    public void disableKeyboardHide() {
        keyboardHideEnabled = false;
    }

    /**
     * Each view is optional and a null one is skipped. An accessibility click on the primary view
     * leads to onRepeat(false), and one on the secondary view leads to onRepeat(true).
     */
    public void bindViews() {
        View v = host2.getPrimaryView();
        if (v != null) {
            v.setOnTouchListener(plainTouchHandler);
            ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, null, (view, commandArguments) -> onCancelAccessibility(view, commandArguments));
        }
        v = host2.getSecondaryView();
        if (v != null) {
            v.setOnTouchListener(selectTouchHandler);
            ViewCompat.replaceAccessibilityAction(v, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, null, (view, commandArguments) -> onCommitAccessibility(view, commandArguments));
        }
        EditText ef = host2.getEditText();
        if (ef != null) {
            // Selecting all text on focus makes a new entry replace the old value instead of
            // appending to it.
            ef.setSelectAllOnFocus(true);
            // The same focusHandler receives both text commits and focus changes, so a commit by
            // key and a commit by leaving the field reach the host through one path.
            BaseUIUtil.attachCommitListener(ef, focusHandler, ef.getId(), host2.getContainerView());
            ef.setOnFocusChangeListener(focusHandler);
        }
    }

    /**
     * Returning true reports the accessibility action as handled, so the view's default click does
     * not also run.
     */
    public final boolean onCancelAccessibility(View view, AccessibilityViewCommand.CommandArguments arguments) {
        onRepeat(false);
        return true;
    }

    public final boolean onCommitAccessibility(View view, AccessibilityViewCommand.CommandArguments arguments) {
        onRepeat(true);
        return true;
    }

    /**
     * Turns EditText events into host calls: pushText goes to onTextChanged, onCommit goes to
     * onTextCommitted, and focus changes also call onFocusLost or reload the field.
     */
    public class FieldFocusHandler implements BaseUIUtil.TextCommitListener, View.OnFocusChangeListener {

        private final Handler handler;

        static void applyText(FieldFocusHandler focusHandler, EditText ef) {
            focusHandler.pushText(ef);
        }

        private FieldFocusHandler() {
            // The no-argument Handler binds to the Looper of the thread that builds the editor, so
            // posted hides run on that thread.
            handler = new Handler();
        }

        @Override
        public void onCommit(EditText etextField) {
            getHost(AbstractFieldEditor.this).onTextCommitted(etextField.getText().toString());
        }

        private void pushText(EditText etextField) {
            getHost(AbstractFieldEditor.this).onTextChanged(etextField.getText().toString());
        }

        /**
         * The view is cast to EditText, so this handler must only be set on edit texts. On focus
         * loss it may post a keyboard hide, resets the one-shot flag, commits the text and
         * notifies the host. On focus gain it reloads the field from the host's text and selects
         * it.
         */
        @Override
        public void onFocusChange(View paramView, boolean paramBoolean) {
            EditText textField = (EditText) paramView;
            if (!paramBoolean) {
                if (isKeyboardHideEnabled(AbstractFieldEditor.this)) {
                    // The hide is posted so it runs after focus has moved. It is skipped when the
                    // host has no activity, or when the newly focused view is an EnhancedEditText
                    // that still needs the keyboard.
                    handler.post(new Runnable() {
                        public void run() {
                            Activity activity = getHost(AbstractFieldEditor.this).context();
                            if (activity == null) {
                                return;
                            }
                            View currentFocus = activity.getCurrentFocus();
                            if (currentFocus instanceof EnhancedEditText) {
                                return;
                            }
                            BaseUIUtil.hideKeyboard(getHost(AbstractFieldEditor.this).getRootView().getContext(), textField.getWindowToken());
                        }
                    });
                }
                // Reset whether or not the hide was posted, so a suppression from
                // disableKeyboardHide covers exactly one focus loss.
                setKeyboardHideEnabled(AbstractFieldEditor.this, true);
                onCommit(textField);
                getHost(AbstractFieldEditor.this).onFocusLost();
            } else {
                // Sets the field text back to the host's own value on focus gain, so editing
                // starts from the stored value rather than leftover text.
                getHost(AbstractFieldEditor.this).setFieldText(getHost(AbstractFieldEditor.this).getText());
                textField.selectAll();
            }
        }
    }

    /**
     * Static accessors the inner handler uses to read and write the outer editor's state.
     */
    private static boolean isKeyboardHideEnabled(AbstractFieldEditor fieldHost) {
        return fieldHost.keyboardHideEnabled;
    }

    private static FieldHost getHost(AbstractFieldEditor fieldHost) {
        return fieldHost.host2;
    }

    private static void setKeyboardHideEnabled(AbstractFieldEditor fieldHost, boolean keyboardHideEnabled) {
        fieldHost.keyboardHideEnabled = keyboardHideEnabled;
    }

    /**
     * Supplies everything the editor needs: the views to bind, the edit text, the stored text, and
     * callbacks for editability, text changes, commits and focus loss.
     */
    public interface FieldHost extends PopupController.PopupHost {
        void setEditable(boolean editable);

        EditText getEditText();

        String getText();

        void setFieldText(String text);

        View getContainerView();

        View getPrimaryView();

        View getSecondaryView();

        void onFocusLost();

        void onTextCommitted(String text);

        void onTextChanged(String text);

        View getRootView();
    }
}
