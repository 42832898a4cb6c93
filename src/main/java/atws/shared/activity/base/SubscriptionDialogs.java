package atws.shared.activity.base;

import android.app.Activity;
import android.app.AlertDialog;

import atws.shared.dialogs.ActivityDialogs;

/**
 * Dialogs a subscription shows on the screen in front.
 */
public final class SubscriptionDialogs {
    private SubscriptionDialogs() {
    }

    /**
     * A question with a confirm and a cancel button; cancelling it by back or outside is a discard.
     */
    public abstract static class ConfirmationDialog {
        private final int m_confirmText;
        private final int m_cancelText;
        private final int m_dialogId;

        public ConfirmationDialog(int confirmText, int cancelText, int dialogId) {
            m_confirmText = confirmText;
            m_cancelText = cancelText;
            m_dialogId = dialogId;
        }

        public abstract void onConfirmed();

        public abstract void onCancelled();

        public abstract void onDiscarded();

        /** Asks the question on the screen in front; without one nothing is shown. */
        public void showMessage(String message) {
            Activity activity = ActivityDialogs.getCurrentActivity();
            if (activity == null) {
                return;
            }
            new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(m_confirmText, (dialog, which) -> onConfirmed())
                    .setNegativeButton(m_cancelText, (dialog, which) -> onCancelled())
                    .setOnCancelListener(dialog -> onDiscarded())
                    .show();
        }
    }
}
