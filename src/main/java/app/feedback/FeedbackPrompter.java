package app.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import d7.FeedbackHelper;

import java.util.Collections;
import java.util.List;

/**
 * The feedback logic of a screen: it knows the screen and the views from which the user can open
 * feedback. Screens with a feedback icon override getFeedbackViews2.
 */
public class FeedbackPrompter {
    private final Activity m_activity;

    public FeedbackPrompter(Activity activity) {
        m_activity = activity;
    }

    public Activity activity() {
        return m_activity;
    }

    /**
     * Opens the feedback form of the screen, from the given place (e.g. "Navigation Menu"); what
     * the user sends is logged with the screen and the place.
     */
    public void submit(final String source) {
        if (m_activity == null || m_activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(m_activity);
        final String screen = m_activity.getClass().getSimpleName();
        FeedbackHelper.logEvent("FEEDBACK_OPENED: " + screen + " from " + source);
        new AlertDialog.Builder(m_activity)
                .setTitle(atws.app.R.string.FEEDBACK)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> FeedbackHelper.logEvent("FEEDBACK: " + screen + " from " + source + ": " + input.getText()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The views that open feedback; none by default.
     */
    public List getFeedbackViews2() {
        return Collections.emptyList();
    }
}
