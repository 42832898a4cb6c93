package atws.activity.base;

import android.content.Intent;

/**
 * A screen of the program (see BaseActivity).
 */
public interface PageBase {
    /**
     * Whether the toolbar shows the feedback button on this screen.
     */
    boolean showFeedbackButton();

    /**
     * Shows what the intent asks for on the screen already open.
     */
    void onReconfigure(Intent intent);

    /** Opens the feedback form of the screen. */
    void startFeedbackForm();
}
