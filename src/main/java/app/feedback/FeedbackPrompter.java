package app.feedback;

import android.app.Activity;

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
     * The views that open feedback; none by default.
     */
    public List getFeedbackViews2() {
        return Collections.emptyList();
    }
}
