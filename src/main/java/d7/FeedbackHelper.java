package d7;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import atws.app.R;

import utils.Logger2;

/**
 * User feedback: usage events for the log, and the feedback form of the assistant (iBot).
 */
public final class FeedbackHelper {
    private FeedbackHelper() {
    }

    public static void logEvent(String event) {
        Logger2.log("Feedback event: " + event, true);
    }

    /**
     * Asks the user for feedback on the assistant; what they send is logged.
     */
    public static void showIbotFeedback(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.FEEDBACK)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> logEvent("IBOT_FEEDBACK: " + input.getText()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
