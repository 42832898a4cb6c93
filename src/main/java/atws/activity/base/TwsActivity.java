package atws.activity.base;

import atws.shared.app.BaseTwsPlatform;

/**
 * A screen of the running app (BaseActivity).
 */
public interface TwsActivity {

    /**
     * On a paper (simulated trading) session, tells the user once that trades are simulated.
     */
    void showPaperAccountDisclaimerDialogIfNeeded();

    /**
     * The platform the screen runs on.
     */
    BaseTwsPlatform service();
}
