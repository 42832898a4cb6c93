package app.feedback;

import android.app.Activity;

import atws.activity.melneno.restapiwebapp.feedback.FeedbackWebAppActivity;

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
     * Opens the feedback web app of the screen, from the given place (e.g. "Navigation Menu"),
     * which the web app is told as its source.
     */
    public void submit(final String source) {
        if (m_activity == null || m_activity.isFinishing()) {
            return;
        }
        FeedbackHelper.logEvent("FEEDBACK_OPENED: " + m_activity.getClass().getSimpleName() + " from " + source);
        m_activity.startActivity(FeedbackWebAppActivity.prepareStartIntent(m_activity, source));
    }

    /**
     * The views that open feedback; none by default.
     */
    public List getFeedbackViews2() {
        return Collections.emptyList();
    }
}
